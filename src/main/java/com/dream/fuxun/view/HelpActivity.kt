/*
 * Help-centre hub. initView loads the customer background image through ImageLoader and registers
 * this activity for clicks on two rows and the back image. onClick opens FeedbackActivity or
 * CustomerServiceActivity, or finishes when back is tapped.
 */
package com.dream.fuxun.view

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.dream.fuxun.R
import com.dream.fuxun.utils.ImageLoader

/**
 * 帮助中心
 */
class HelpActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_help

    override fun initView() {
        ImageLoader.loadImg(this, findViewById<ImageView>(R.id.imgBgCustomer), R.mipmap.bg_customer)
        findViewById<LinearLayout>(R.id.linToFeedback).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linToCustomer).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.linToFeedback -> {
                // No finish() follows startActivity, so this screen stays underneath and pressing
                // back from feedback returns here.
                startActivity(Intent(this, FeedbackActivity::class.java))
            }

            R.id.linToCustomer -> {
                startActivity(Intent(this, CustomerServiceActivity::class.java))
            }

            R.id.imgBack -> {
                finish()
            }
        }
    }

}
