/*
 * Customer-service screen whose only behaviour is closing itself: initView registers this activity
 * for clicks on the back image, and onClick finishes on that id.
 */
package com.dream.fuxun.view

import android.view.View
import android.widget.ImageView

import com.dream.fuxun.R

/**
 *  客服
 */
class CustomerServiceActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_customer_service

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
