/*
 * Pull-to-refresh and push-to-load-more layout under PullToRefresh and PullToRefresh2. It holds
 * one content child from the layout file (a RecyclerView or another list), with headerView above
 * it and footerView below it. Dragging down while the content is at its top pulls the header in:
 * onPullEnable(false) when the pull starts, onPullDistance with each move, onPullEnable again
 * whenever letting go would start or stop refreshing (the header fully shown), and letting go
 * then calls onRefresh and keeps the header shown until isRefreshing is set false. Pushing up
 * while the content is at its bottom does the same with the footer and OnPushLoadMoreListener,
 * until setLoadMore(false). Each needs its view and its listener.
 */
package com.dream.fuxun.custom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup

open class SwipeRefreshLayout(context: Context?, attrs: AttributeSet?) : ViewGroup(context, attrs) {

    interface OnPullRefreshListener {
        fun onRefresh()
        fun onPullDistance(distance: Int)
        fun onPullEnable(enable: Boolean)
    }

    interface OnPushLoadMoreListener {
        fun onLoadMore()
        fun onPushDistance(distance: Int)
        fun onPushEnable(enable: Boolean)
    }

    private val touchSlop = ViewConfiguration.get(getContext()).scaledTouchSlop
    private var headerBackgroundColor: Int? = null
    private var onPullRefreshListener: OnPullRefreshListener? = null
    private var onPushLoadMoreListener: OnPushLoadMoreListener? = null
    private var loadMore = false
    private var downY = 0f
    private var pulling = false
    private var pushing = false
    // how far the finger has pulled or pushed, half the finger's way
    private var distance = 0
    private var enable = false

    var headerView: View? = null
        set(value) {
            field?.let { removeView(it) }
            field = value
            if (value != null) {
                headerBackgroundColor?.let { value.setBackgroundColor(it) }
                addView(value, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            }
        }

    var footerView: View? = null
        set(value) {
            field?.let { removeView(it) }
            field = value
            if (value != null) {
                addView(value, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            }
        }

    var isRefreshing = false
        set(value) {
            field = value
            requestLayout()
        }

    fun setHeaderViewBackgroundColor(color: Int) {
        headerBackgroundColor = color
        headerView?.setBackgroundColor(color)
    }

    fun setOnPullRefreshListener(listener: OnPullRefreshListener) {
        onPullRefreshListener = listener
    }

    fun setOnPushLoadMoreListener(listener: OnPushLoadMoreListener) {
        onPushLoadMoreListener = listener
    }

    //true keeps the footer shown as loading, false hides it
    fun setLoadMore(loadMore: Boolean) {
        this.loadMore = loadMore
        requestLayout()
    }

    private fun content(): View? {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child != headerView && child != footerView) {
                return child
            }
        }
        return null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        val height = getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        setMeasuredDimension(width, height)
        val innerWidth = MeasureSpec.makeMeasureSpec(width - paddingLeft - paddingRight, MeasureSpec.EXACTLY)
        content()?.measure(innerWidth, MeasureSpec.makeMeasureSpec(height - paddingTop - paddingBottom, MeasureSpec.EXACTLY))
        headerView?.measure(innerWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        footerView?.measure(innerWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // how much of the header and of the footer is shown
        val pull = if (pulling) distance else if (isRefreshing) headerView?.measuredHeight ?: 0 else 0
        val push = if (pushing) distance else if (loadMore) footerView?.measuredHeight ?: 0 else 0
        val right = width - paddingRight
        val top = paddingTop + pull - push
        content()?.layout(paddingLeft, top, right, top + height - paddingTop - paddingBottom)
        headerView?.let { it.layout(paddingLeft, paddingTop + pull - it.measuredHeight, right, paddingTop + pull) }
        footerView?.let {
            val footerTop = height - paddingBottom - push
            it.layout(paddingLeft, footerTop, right, footerTop + it.measuredHeight)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                pulling = false
                pushing = false
            }
            MotionEvent.ACTION_MOVE -> startDrag(ev.y - downY)
        }
        return pulling || pushing
    }

    // a pull starts at the content's top, a push at its bottom, while nothing is loading
    private fun startDrag(dy: Float) {
        if (pulling || pushing || isRefreshing || loadMore) {
            return
        }
        val content = content()
        if (dy > touchSlop && headerView != null && onPullRefreshListener != null && content?.canScrollVertically(-1) != true) {
            pulling = true
            enable = false
            onPullRefreshListener?.onPullEnable(false)
        } else if (dy < -touchSlop && footerView != null && onPushLoadMoreListener != null && content?.canScrollVertically(1) != true) {
            pushing = true
            enable = false
            onPushLoadMoreListener?.onPushEnable(false)
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_MOVE -> {
                startDrag(ev.y - downY)
                if (pulling) {
                    distance = Math.max(0, ((ev.y - downY) / 2).toInt())
                    onPullRefreshListener?.onPullDistance(distance)
                    if (enable != distance >= headerView!!.measuredHeight) {
                        enable = !enable
                        onPullRefreshListener?.onPullEnable(enable)
                    }
                    requestLayout()
                } else if (pushing) {
                    distance = Math.max(0, ((downY - ev.y) / 2).toInt())
                    onPushLoadMoreListener?.onPushDistance(distance)
                    if (enable != distance >= footerView!!.measuredHeight) {
                        enable = !enable
                        onPushLoadMoreListener?.onPushEnable(enable)
                    }
                    requestLayout()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val release = ev.actionMasked == MotionEvent.ACTION_UP && enable
                if (pulling) {
                    pulling = false
                    isRefreshing = release
                    if (release) {
                        onPullRefreshListener?.onRefresh()
                    }
                } else if (pushing) {
                    pushing = false
                    setLoadMore(release)
                    if (release) {
                        onPushLoadMoreListener?.onLoadMore()
                    }
                }
                distance = 0
            }
        }
        return true
    }
}
