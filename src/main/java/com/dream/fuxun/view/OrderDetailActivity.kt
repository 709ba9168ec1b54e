/*
 * Shows the order detail layout, where the back button closes the screen and the evaluate button
 * opens EvaluateActivity.
 */
package com.dream.fuxun.view

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dream.fuxun.R

class OrderDetailActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_order_detail
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvOrderEvaluate2).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvOrderEvaluate2 -> {
                // Starts EvaluateActivity with no extras, so no order data is passed along.
                startActivity(Intent(this, EvaluateActivity::class.java))
            }
            R.id.imgBack -> finish()
        }
    }
}
