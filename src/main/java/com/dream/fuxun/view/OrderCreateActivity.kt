/*
 * Shows the order-creation layout; its pay button opens OrderPayActivity without passing an order.
 */
package com.dream.fuxun.view

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.dream.fuxun.R

class OrderCreateActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_order_create
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvToPay).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvToPay -> {
                // No extras are added, so OrderPayActivity receives a null order.
                startActivity(Intent(this, OrderPayActivity::class.java))
            }
        }
    }
}
