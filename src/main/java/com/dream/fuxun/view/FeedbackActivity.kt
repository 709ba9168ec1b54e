/*
 * Feedback screen that only handles the back image: initView sets this activity as its click
 * listener, and onClick finishes on that id.
 */
package com.dream.fuxun.view

import android.view.View
import android.widget.ImageView

import com.dream.fuxun.R

/**
 * 我的反馈
 */
class FeedbackActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_feedback

    override fun initView() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBack -> {
                finish()
            }
        }
    }
}
