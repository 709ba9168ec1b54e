/*
 * One-line news ticker: shows the texts given to setResources one after another, each for the
 * still time given to setTextStillTime (ms), then again from the first. It stops while the view
 * is off the window.
 */
package com.dream.fuxun.custom

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher

/**
 * Cycles a TextSwitcher through the texts from setResources, fading each one in, holding it
 * stillTime ms and then wrapping back to the first. The Runnable next advances index and posts
 * itself again. start() cancels any pending post and posts again only when there are at least two
 * texts and a positive still time. So setResources, setTextStillTime and attaching to the window
 * all restart the timer, and detaching cancels it.
 */
class TextSwitchView(context: Context?, attrs: AttributeSet?) : TextSwitcher(context, attrs), ViewSwitcher.ViewFactory {

    private var texts: Array<String> = arrayOf()
    private var index = 0
    private var stillTime = 0L

    /**
     * Reposts itself, so one post keeps the ticker running until removeCallbacks; with three
     * texts, index goes 0, 1, 2, 0.
     */
    private val next = object : Runnable {
        override fun run() {
            index = (index + 1) % texts.size
            setText(texts[index])
            postDelayed(this, stillTime)
        }
    }

    init {
        // The switcher needs this factory to make the TextViews that setText and setCurrentText
        // fill.
        setFactory(this)
        inAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in)
        outAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out)
    }

    override fun makeView(): View {
        val textView = TextView(context)
        textView.setSingleLine()
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.gravity = Gravity.CENTER_VERTICAL
        textView.textSize = 13f
        textView.setTextColor(Color.parseColor("#333333"))
        return textView
    }

    fun setResources(texts: Array<String>) {
        this.texts = texts
        index = 0
        // Shows the first text without the fade; an empty array gives null.
        setCurrentText(texts.firstOrNull())
        start()
    }

    fun setTextStillTime(time: Long) {
        stillTime = time
        start()
    }

    private fun start() {
        // Removing first leaves at most one pending post, so repeated calls do not speed up
        // switching.
        removeCallbacks(next)
        if (texts.size > 1 && stillTime > 0) {
            postDelayed(next, stillTime)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        start()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(next)
        super.onDetachedFromWindow()
    }
}
