/*
 * Extends the custom SwipeRefreshLayout with an inflated header and an optional footer whose
 * arrow, prompt text and progress bar follow a pull-down refresh or a push-up load. Construction
 * builds the header and registers the pull callbacks, and setLoadMoreEnable(true) builds the
 * footer and registers the push callbacks. When a gesture reaches its trigger, the arrow is
 * swapped for a spinner and the event is passed to the OnRefreshListener stored by
 * setOnPullListeter. Callers end each cycle with onRefreshFinish or onLoadMoreFinish, which clear
 * the busy state and hide the spinner.
 */
package com.dream.fuxun.custom

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.dream.fuxun.R

class PullToRefresh2: SwipeRefreshLayout {

    var isPulling = false
    var isLoadEnable = false

    /**
     * Both header setup steps run at construction, so every instance inflated from XML has its
     * header and pull callbacks before any touch arrives.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setHeaderViewBackgroundColor(Color.parseColor("#e3e3e3"))
        initData()
    }

    /**
     * Header child views, filled by createHeaderView and changed by the pull callbacks; they stay
     * null until the header is inflated.
     */
    var image_view:ImageView? = null
    var text_view:TextView? = null
    var pb_view:ProgressBar? = null

    /**
     * Receives onPullListener when a refresh triggers and onPushListener when a load triggers;
     * with none set, the gestures only update the views.
     */
    var onRefresh:OnRefreshListener? = null

    fun setOnPullListeter(refresh:OnRefreshListener) {
        onRefresh = refresh
    }

    /**
     * Only hides the spinner; the arrow is made visible again by the next onPullEnable call.
     */
    fun onRefreshFinish() {
        isRefreshing = false
        pb_view?.visibility = View.GONE
    }

    /**
     * footer_pb_view stays null until load-more has been enabled, so before that this call only
     * resets the load state.
     */
    fun onLoadMoreFinish() {
        setLoadMore(false)
        footer_pb_view?.visibility = View.GONE
    }

    fun setRefreshEnable(refresh:Boolean) {
        isRefreshing = refresh
    }

    /**
     * Passing false only records the flag; a footer and listener installed by an earlier true call
     * are left in place.
     */
    fun setLoadMoreEnable(isLoad: Boolean) {
        isLoadEnable = isLoad
       if (isLoad) {
            footerView = createFooterView()
            setOnPushLoadMoreListener(object :SwipeRefreshLayout.OnPushLoadMoreListener {
                override fun onPushDistance(distance: Int) {

                }

                // true shows the release prompt with the arrow at 0 degrees, and false shows the
                // pull prompt at 180 degrees, which matches the 180 set in createFooterView.
                override fun onPushEnable(enable: Boolean) {
                    footer_image_view?.visibility = View.VISIBLE
                    if (enable) {
                        footer_text_view?.text = "释放立即加载!"
                        footer_image_view?.rotation = 0.toFloat()
                    } else {
                        footer_text_view?.text = "上拉加载"
                        footer_image_view?.rotation = 180.toFloat()
                    }

                }

                // Enters the loading state: the prompt changes, the arrow is hidden and the
                // spinner shown, then onPushListener lets the owner start the actual load.
                override fun onLoadMore() {
                   footer_text_view?.text = "正在加载"
                    footer_image_view?.visibility = View.GONE
                    footer_pb_view?.visibility = View.VISIBLE
                    onRefresh?.onPushListener()
                }

            })
        }
    }

    fun initData() {
        headerView = createHeaderView()
        // 监听下拉刷新事件
        setOnPullRefreshListener(object : OnPullRefreshListener {
            override fun onPullDistance(distance: Int) {
            }

            override fun onPullEnable(enable: Boolean) {
                image_view?.visibility = View.VISIBLE
                if (enable) {
                    // The Html.fromHtml overload that takes flags exists from API 24 (N), so older
                    // devices use the single-argument form; both add the smaller hint text after
                    // the prompt.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        text_view?.text = Html.fromHtml("释放立即刷新<font><small><small>(滑动顶部展开其他)</small></small></font>",Html.FROM_HTML_MODE_COMPACT)
                    }
                    else
                    {
                        text_view?.text = Html.fromHtml("释放立即刷新<font><small><small>(滑动顶部展开其他)</small></small></font>")
                    }
                    // The header arrow turns to 180 degrees once a release would trigger and back
                    // to 0 otherwise, the reverse of the footer's orientation.
                    image_view?.rotation = (180).toFloat()
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        text_view?.text = Html.fromHtml("下拉刷新<font><small><small>(滑动顶部展开其他)</small></small></font>",Html.FROM_HTML_MODE_COMPACT)
                    }
                    else
                    {
                        text_view?.text = Html.fromHtml("下拉刷新<font><small><small>(滑动顶部展开其他)</small></small></font>")
                    }
                    image_view?.rotation = (0).toFloat()
                }
            }

            // Same hand-off as the footer's onLoadMore: the spinner replaces the arrow, then
            // onPullListener starts the reload.
            override fun onRefresh() {
                text_view?.text = "正在刷新"
                image_view?.visibility = View.GONE
                pb_view?.visibility = View.VISIBLE
                onRefresh?.onPullListener()
            }
        })
    }

    var footer_image_view: ImageView? = null
    var footer_text_view: TextView? = null
    var footer_pb_view:ProgressBar? = null

    fun createHeaderView(): View {
        // Inflated with a null parent, so layout params come from whatever attaches it; the child
        // lookups are kept in fields for the pull callbacks.
        val view = LayoutInflater.from(context).inflate(R.layout.swipe_head_view, null)
        image_view = view.findViewById(R.id.image_view)
        text_view = view.findViewById(R.id.text_view)
        pb_view = view.findViewById(R.id.pb_view)
        text_view?.text = "下拉刷新"
        image_view?.visibility = View.VISIBLE
        pb_view?.visibility = View.GONE
        image_view?.setImageResource(R.drawable.bottom)
        return view
    }

    fun createFooterView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.swipe_footer_view, null)
        footer_image_view = view.findViewById(R.id.footer_image_view)
        footer_text_view = view.findViewById(R.id.footer_text_view)
        footer_pb_view = view.findViewById(R.id.footer_pb_view)
        footer_text_view?.text = "上拉加载"
        footer_image_view?.visibility = View.VISIBLE
        footer_pb_view?.visibility = View.GONE
        footer_image_view?.setImageResource(R.drawable.bottom)
        // Starts at 180 degrees, so the same drawable the header uses points the opposite way.
        footer_image_view?.rotation = (180).toFloat()
        return view
    }


}
