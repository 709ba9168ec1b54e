/*
 * Lists magazine categories for the user's city, with pull-to-refresh. initView shows the city
 * from MyApp.latLng, attaches MagazineListAdapter over magaList to the RecyclerView, and requests
 * the list once. magazineList appends each returned bean to magaList and sends message 0 to
 * handler, which then calls notifyDataSetChanged. Pull and push gestures only end the refresh
 * indicator through complete and do not fetch again.
 */
package com.dream.fuxun.view

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.MyApp
import com.dream.fuxun.R
import com.dream.fuxun.adapter.MagazineListAdapter
import com.dream.fuxun.bean.MagazineCatagoryBean
import com.dream.fuxun.bean.ResultBean
import com.dream.fuxun.custom.OnRefreshListener
import com.dream.fuxun.custom.PullToRefresh
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.http.MyObservableTransformer
import com.dream.fuxun.http.MyObserver

/**
 * 杂志列表
 */
class MagazineActivity : BaseActivity() {
    /**
     * Receives every bean from each successful response. Items are appended and never cleared, so
     * calling magazineList again would duplicate them.
     */
    private var magaList: ArrayList<MagazineCatagoryBean> = ArrayList()
    private var magazineListAdapter: MagazineListAdapter? = null


    override fun initView() {
        // If MyApp.latLng is null, the text is set to null and the view shows nothing.
        findViewById<TextView>(R.id.tvMagaAddress).text = MyApp.latLng?.city
        findViewById<RecyclerView>(R.id.rvMagazineList).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rvMagazineList).layoutManager = LinearLayoutManager(this)
        magazineListAdapter = MagazineListAdapter(this, magaList)
        findViewById<RecyclerView>(R.id.rvMagazineList).adapter = magazineListAdapter
        checkAudio()
        findViewById<PullToRefresh>(R.id.pullMagaList).setOnPullListeter(object : OnRefreshListener {
            override fun onPullListener() {
                complete()
            }

            override fun onPushListener() {
                complete()
            }
        })
        //获取列表数据
        magazineList()

        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linMagaSearch).setOnClickListener(this)
    }



    private fun magazineList() {
        HttpManager.retrofit.magazineList().compose(MyObservableTransformer()).subscribe(object : MyObserver<ResultBean<List<MagazineCatagoryBean>>>(this) {
            override fun onSuccess(t: ResultBean<List<MagazineCatagoryBean>>) {
                // When isSuccess is false, both the append and the redraw message are skipped, but
                // complete still ends the refresh.
                if (t.isSuccess) {
                    // Null data still sends the redraw message, which just redraws the unchanged
                    // list.
                    if (t.data != null) {
                        for (bean in t.data!!) {
                            magaList.add(bean)
                        }
                    }
                    handler.sendEmptyMessage(0)
                }

                complete()
            }

            override fun onFaild(msg: String) {
                ToastUtils.showShort(msg)
                complete()
            }
        })
    }

    /**
     * Handler() with no Looper binds to the thread that builds this activity, the main thread, so
     * notifyDataSetChanged runs there.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                0 -> {
                    magazineListAdapter?.notifyDataSetChanged()
                }
            }
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.imgBack -> {
                finish()
            }
            R.id.linMagaSearch -> {
                // The type extra tells SearchActivity which search this is.
                startActivity(Intent(this, SearchActivity::class.java).putExtra("type", "论文投稿"))
            }
        }
    }

    private fun complete() {
        // If findViewById returns null, ?. skips onRefreshFinish instead of throwing.
        findViewById<PullToRefresh>(R.id.pullMagaList)?.onRefreshFinish()
    }

    override fun layoutId() = R.layout.activity_magazine

}
