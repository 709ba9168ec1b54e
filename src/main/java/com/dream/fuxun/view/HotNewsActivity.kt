/*
 * Lists hot news in a vertical RecyclerView backed by NewsHotAdapter. initView attaches the
 * adapter and then sets its item-click listener. Any tap on an item opens NewsDetailActivity, and
 * the back button closes the screen.
 */
package com.dream.fuxun.view

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.dream.fuxun.R
import com.dream.fuxun.adapter.NewsHotAdapter
import com.dream.fuxun.listener.OnItemClickListener
import kotlinx.android.synthetic.main.activity_hot_news.*

class HotNewsActivity : BaseActivity() {
    private var newsHotAdapter: NewsHotAdapter? = null
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBack -> {
                finish()
            }
        }
    }

    override fun initView() {
        rvNewsHot2.layoutManager = LinearLayoutManager(this)
        newsHotAdapter = NewsHotAdapter(this)
        rvNewsHot2.adapter = newsHotAdapter
        newsHotAdapter?.onItemClickListener = object : OnItemClickListener {
            override fun onClick(position: Int) {
                // The position is ignored and no extras are passed, so every item opens the same
                // detail screen.
                startActivity(Intent(this@HotNewsActivity, NewsDetailActivity::class.java))
            }

        }

        imgBack.setOnClickListener(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_hot_news
    }
}
