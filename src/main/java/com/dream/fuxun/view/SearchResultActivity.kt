/*
 * Shows what the server finds for a search, started from SearchActivity with the text as the
 * "content" String extra and the seller category as the "type" Int extra. Both go to the course
 * list request as name and type, with the app's location (MyApp.latLng) for the distances. Each
 * result row (SearchDataAdapter, with its courses in SearchData2Adapter) opens
 * CourseDetailActivity for that tutor.
 */
package com.dream.fuxun.view

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.MyApp
import com.dream.fuxun.R
import com.dream.fuxun.adapter.SearchDataAdapter
import com.dream.fuxun.bean.CourseDataBean
import com.dream.fuxun.bean.ResultBean
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.http.MyObservableTransformer
import com.dream.fuxun.http.MyObserver
import com.dream.fuxun.listener.OnItemClickListener

import kotlinx.android.synthetic.main.activity_search_result.*

/**
 * 搜索结果
 */
class SearchResultActivity : BaseActivity() {
    private var content = ""
    // 商家服务类目, as SearchActivity's sellerType
    private var type = 1
    private var searchDataAdapter: SearchDataAdapter? = null
    // Shared with the adapter and refilled in place.
    private var resultList = ArrayList<CourseDataBean>()

    override fun layoutId(): Int = R.layout.activity_search_result

    override fun initView() {
        content = intent.getStringExtra("content")
        type = intent.getIntExtra("type", 1)
        tvSearchContent.text = content
        rvSearchResult.layoutManager = LinearLayoutManager(this)
        searchDataAdapter = SearchDataAdapter(this, resultList)
        rvSearchResult.adapter = searchDataAdapter
        searchDataAdapter?.onItemClickListener = object : OnItemClickListener {
            override fun onClick(position: Int) {
                startActivity(Intent(this@SearchResultActivity, CourseDetailActivity::class.java)
                        .putExtra("id", resultList[position].id.toString()))
            }
        }
        val params = HashMap<String, String>()
        params["name"] = content
        params["type"] = type.toString()
        MyApp.latLng?.latLon?.let { params["location"] = it }
        search(params)
        imgBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBack -> finish()
        }
    }

    private fun search(params: HashMap<String, String>) {
        HttpManager.retrofit.homeCourseList(params)
                .compose(MyObservableTransformer())
                .subscribe(object : MyObserver<ResultBean<List<CourseDataBean>>>(this) {
                    override fun onSuccess(t: ResultBean<List<CourseDataBean>>) {
                        if (t.isSuccess) {
                            resultList.clear()
                            t.data?.let { resultList.addAll(it) }
                            searchDataAdapter?.notifyDataSetChanged()
                        }
                    }

                    override fun onFaild(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }
}
