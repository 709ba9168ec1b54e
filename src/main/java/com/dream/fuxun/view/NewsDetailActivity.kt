/*
 * Shows the news detail layout, with empty view setup and click handling.
 */
package com.dream.fuxun.view

import android.view.View

import com.dream.fuxun.R

class NewsDetailActivity : BaseActivity() {
    override fun onClick(v: View?) {

    }

    override fun initView() {

    }

    override fun layoutId(): Int = R.layout.activity_news_detail
}
