/*
 * Pull-to-refresh layout that inflates its own header and footer and drives their arrow, text and
 * spinner from the base layout's callbacks. init inflates the header and registers the pull
 * callback, while setLoadMoreEnable(true) inflates the footer and registers the push callback.
 * Both callbacks forward to the one OnRefreshListener set by setOnPullListeter. Callers end each
 * cycle with onRefreshFinish or onLoadMoreFinish, which hide only the spinner; the arrow and text
 * reset when the next enable callback fires.
 */
package com.dream.fuxun.custom

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.dream.fuxun.R

//自定义下拉刷新组件
class PullToRefresh constructor(context: Context?, attrs: AttributeSet?) :  SwipeRefreshLayout(context, attrs){
    var image_view: ImageView? = null
    var text_view: TextView? = null
    var pb_view: ProgressBar? = null
    var footer_image_view: ImageView? = null
    var footer_text_view: TextView? = null
    var footer_pb_view: ProgressBar? = null
    var isLoadEnable: Boolean = false
    var isPulling: Boolean = false
    /**
     * If null, gestures only update the header or footer views.
     */
    var onRefresh: OnRefreshListener? = null
    /**
     * Runs after the property initializers above, so the widgets createHeaderView assigns are not
     * reset to null afterwards.
     */
    init {
        setHeaderViewBackgroundColor(Color.parseColor("#e3e3e3"))
        initData()
    }

    fun setOnPullListeter(refresh: OnRefreshListener) {
        onRefresh  = refresh
    }
    //刷新完成
    fun onRefreshFinish() {
        // The header arrow stays hidden until the next onPullEnable callback shows it again.
        isRefreshing = false
        pb_view?.visibility = View.GONE
    }

    //加载完成
    fun onLoadMoreFinish() {
        //结束底部刷新状态
        setLoadMore(false)
        // Footer text keeps its loading message until onPushEnable rewrites it.
        footer_pb_view?.visibility = View.GONE
    }

   //加载刷新
    fun setRefreshEnable(refresh: Boolean) {
        // Changes only the refreshing state, leaving the header arrow and text as they were.
        isRefreshing = refresh
    }

    //上拉加载
    fun setLoadMoreEnable(isLoad: Boolean) {
        // Passing false only stores the flag; a footer and listener installed by an earlier true
        // call stay in place.
        isLoadEnable = isLoad
        if (isLoad) {
            // Each true call inflates a fresh footer and rebinds the footer_ fields to it.
            footerView = createFooterView()
            setOnPushLoadMoreListener(object : OnPushLoadMoreListener {
                override fun onLoadMore() {
                    footer_text_view?.text = "正在加载"
                    footer_image_view?.visibility =  View.GONE
                    footer_pb_view?.visibility =  View.VISIBLE
                    if (onRefresh != null)  onRefresh?.onPushListener()
                }

                override fun onPushEnable(enable: Boolean) {
                    footer_image_view?.visibility = View.VISIBLE
                    // True means releasing now would load, so the arrow turns to 0 degrees;
                    // otherwise it returns to its starting 180.
                    if (enable) {
                        footer_text_view?.text = "释放立即加载!"
                        footer_image_view?.rotation = 0f
                    } else {
                        footer_text_view?.text = "上拉加载"
                        footer_image_view?.rotation = 180f
                    }
                }

                override fun onPushDistance(distance: Int) {

                }
            })
        }
    }

    //初始化
    fun initData()  {
        // The header must exist first, because the pull callback below updates its widgets.
        headerView = createHeaderView()
        setOnPullRefreshListener(object : OnPullRefreshListener{
            override fun onRefresh() {
                text_view?.text = "正在刷新"
                image_view?.visibility = View.GONE
                pb_view?.visibility = View.VISIBLE
                if (onRefresh != null)  onRefresh?.onPullListener()
            }

            override fun onPullEnable(enable: Boolean) {
                image_view?.visibility = View.VISIBLE
                // Header arrow is the inverse of the footer: 180 degrees when release will
                // refresh, otherwise its starting 0.
                if (enable) {
                    text_view?.text = "释放立即刷新!"
                    image_view?.rotation = 180f
                } else {
                    text_view?.text = "下拉刷新"
                    image_view?.rotation = 0f
                }
            }

            override fun onPullDistance(distance: Int) {

            }

        })

    }

    //创建头部视图
    fun createHeaderView() : View {
        // Inflated without a parent, so the XML root's layout attributes are not applied.
        val view = LayoutInflater.from(context)?.inflate(R.layout.swipe_head_view, null)
        image_view = view?.findViewById(R.id.image_view)
        text_view = view?.findViewById(R.id.text_view)
        pb_view = view?.findViewById(R.id.pb_view)
        text_view?.text = "下拉刷新"
        image_view?.visibility= View.VISIBLE
        pb_view?.visibility= View.GONE
        image_view?.setImageResource(R.drawable.bottom)
        return view!!
    }

    //创建底部视图
    fun createFooterView() : View {
        val view = LayoutInflater.from(context).inflate(R.layout.swipe_footer_view, null)
        footer_image_view = view.findViewById(R.id.footer_image_view)
        footer_text_view = view.findViewById(R.id.footer_text_view)
        footer_pb_view = view.findViewById(R.id.footer_pb_view)
        footer_text_view?.text = "上拉加载"
        footer_image_view?.visibility= View.VISIBLE
        footer_pb_view?.visibility= View.GONE
        footer_image_view?.setImageResource(R.drawable.bottom)
        // The footer uses the same drawable as the header but starts flipped to 180 degrees.
        footer_image_view?.rotation = 180f
        return view!!
    }
}
