/*
 * Tag layout: puts its children side by side and starts a new row when the next one would not
 * fit the width, with a 10 dp gap between children and between rows.
 */
package com.dream.fuxun.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

class WarpLinearLayout(context: Context?, attrs: AttributeSet?) : ViewGroup(context, attrs) {

    private val space = (10 * resources.displayMetrics.density).toInt()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val maxWidth = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var widest = 0
        val height = place(maxWidth, false) { right -> widest = Math.max(widest, right) }
        setMeasuredDimension(
            resolveSize(widest + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        place(width - paddingLeft - paddingRight, true) {}
    }

    /**
     * Walks the visible children row by row within maxWidth, laying them out if asked, and tells
     * onRight where each row reaches; returns the height of all rows.
     */
    private fun place(maxWidth: Int, layout: Boolean, onRight: (Int) -> Unit): Int {
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) {
                continue
            }
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += rowHeight + space
                rowHeight = 0
            }
            if (layout) {
                child.layout(paddingLeft + x, paddingTop + y, paddingLeft + x + child.measuredWidth, paddingTop + y + child.measuredHeight)
            }
            x += child.measuredWidth
            onRight(x)
            x += space
            rowHeight = Math.max(rowHeight, child.measuredHeight)
        }
        return y + rowHeight
    }
}
