/*
 * Shows a static product introduction screen whose only action is a back button that closes it.
 */
package com.dream.fuxun.view

import android.view.View
import android.widget.ImageView
import com.dream.fuxun.R

class ProductIntroActivity : BaseActivity() {
    override fun initView() {
        val imgBack = findViewById<ImageView>(R.id.imgBack)
        imgBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Clicks on any other view are ignored.
        when (v?.id) {
            R.id.imgBack -> {
                finish()
            }
            else -> {
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_product_intro
    }
}
