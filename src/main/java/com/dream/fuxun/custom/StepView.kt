/*
 * Step bar: one numbered circle per title, joined by a line, with the title under each circle.
 * The steps up to and including currentStep are drawn red, the later ones grey. setTitles sets
 * the steps and starts again at step 0; stepNum is the number of titles.
 */
package com.dream.fuxun.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class StepView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val doneColor = Color.parseColor("#ff0000")
    private val todoColor = Color.parseColor("#cccccc")
    private var titleList: Array<String> = arrayOf()

    val stepNum: Int
        get() = titleList.size

    var currentStep = 0
        set(value) {
            field = value
            invalidate()
        }

    fun setTitles(titles: Array<String>) {
        titleList = titles
        currentStep = 0
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize((64 * density).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = 11 * density
        val cy = 8 * density + radius
        paint.textAlign = Paint.Align.CENTER
        for (i in 0 until stepNum) {
            // each step sits in the middle of its share of the width
            val cx = width * (2 * i + 1f) / (2 * stepNum)
            val color = if (i <= currentStep) doneColor else todoColor
            if (i > 0) {
                paint.color = color
                paint.strokeWidth = 2 * density
                canvas.drawLine(width * (2 * i - 1f) / (2 * stepNum) + radius, cy, cx - radius, cy, paint)
            }
            paint.color = color
            canvas.drawCircle(cx, cy, radius, paint)
            paint.color = Color.WHITE
            paint.textSize = 12 * density
            canvas.drawText((i + 1).toString(), cx, cy + 4 * density, paint)
            paint.color = if (i <= currentStep) Color.parseColor("#333333") else Color.parseColor("#999999")
            paint.textSize = 13 * density
            canvas.drawText(titleList[i], cx, cy + radius + 20 * density, paint)
        }
    }
}
