/*
 * ImageView subclass whose touch, draw and measure overrides only delegate to ImageView, so it
 * behaves like a plain ImageView.
 */
package com.dream.fuxun.custom

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView

class CustomImageView : ImageView {
    constructor(context: Context) : super(context) {

    }
    /**
     * This two-argument constructor is the one layout XML inflation uses.
     */
    constructor(context: Context, attributes: AttributeSet) : super(context, attributes) {}
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return super.onTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

}
