/*
 * Shows two news lists, hot news and regular news, each in a vertical RecyclerView. initView
 * builds both lists, sets their adapters and registers this activity as the click handler for the
 * "all hot news" row and the back button. onClick then routes those two clicks by view id. A tap
 * on any item in either list opens the news detail screen.
 */
package com.dream.fuxun.view

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.dream.fuxun.R
import com.dream.fuxun.adapter.NewsAdapter
import com.dream.fuxun.adapter.NewsHotAdapter
import com.dream.fuxun.listener.OnItemClickListener

import kotlinx.android.synthetic.main.activity_news.*

class NewsActivity : BaseActivity() {
    // Matches on the clicked view's id; a null view or any other id does nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.linNewsHotAll -> {
                startActivity(Intent(this, HotNewsActivity::class.java))
            }
            R.id.imgBack -> {
                finish()
            }

        }
    }

    override fun initView() {
        // With nested scrolling off, neither RecyclerView takes part in nested scrolling with a
        // parent scrolling view.
        rvNewsHot.isNestedScrollingEnabled = false
        rvNews.isNestedScrollingEnabled = false
        rvNewsHot.layoutManager = LinearLayoutManager(this)
        rvNews.layoutManager = LinearLayoutManager(this)
        newsHotAdapter = NewsHotAdapter(this)
        rvNewsHot.adapter = newsHotAdapter
        rvNewsHot.isFocusable = false
        // The tapped position is ignored, so every hot-news item opens the same detail screen with
        // no extras.
        newsHotAdapter?.onItemClickListener = object : OnItemClickListener {
            override fun onClick(position: Int) {
                startActivity(Intent(this@NewsActivity, NewsDetailActivity::class.java))
            }

        }
        newsAdapter = NewsAdapter(this)
        rvNews.adapter = newsAdapter
        rvNews.isFocusable = false
        newsAdapter?.onItemClickListener = object : OnItemClickListener {
            override fun onClick(position: Int) {
                startActivity(Intent(this@NewsActivity, NewsDetailActivity::class.java))
            }
        }
        linNewsHotAll.setOnClickListener(this)
        imgBack.setOnClickListener(this)
    }

    // Both adapters are null until initView assigns them, which is why they are reached through
    // safe calls.
    private var newsHotAdapter: NewsHotAdapter? = null
    private var newsAdapter: NewsAdapter? = null

    override fun layoutId(): Int = R.layout.activity_news
}
