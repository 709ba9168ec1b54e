/*
 * Shows the courses of one category, started from CategoryActivity's rows with the category's "id"
 * and "name" as String extras. The name is the title; the id goes to the course list request as
 * categoryId. The cards are HomeDataListAdapter's, so a tap opens CourseDetailActivity.
 */
package com.dream.fuxun.view

import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.R
import com.dream.fuxun.adapter.HomeDataListAdapter
import com.dream.fuxun.bean.CourseDataBean
import com.dream.fuxun.bean.ResultBean
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.http.MyObservableTransformer
import com.dream.fuxun.http.MyObserver

import kotlinx.android.synthetic.main.activity_category_list.*

/**
 * 分类课程列表
 */
class CategoryListActivity : BaseActivity() {
    private var categoryId = ""
    private var courseAdapter: HomeDataListAdapter? = null
    // Shared with the adapter and refilled in place.
    private var courseList = ArrayList<CourseDataBean>()

    override fun layoutId(): Int = R.layout.activity_category_list

    override fun initView() {
        categoryId = intent.getStringExtra("id")
        tvCategoryName.text = intent.getStringExtra("name")
        rvCategoryCourse.layoutManager = GridLayoutManager(this, 2)
        courseAdapter = HomeDataListAdapter(this, courseList)
        rvCategoryCourse.adapter = courseAdapter
        val params = HashMap<String, String>()
        params["categoryId"] = categoryId
        courseList(params)
        imgBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBack -> finish()
        }
    }

    /**
     * 分类下的课程
     */
    private fun courseList(params: HashMap<String, String>) {
        HttpManager.retrofit.homeCourseList(params)
                .compose(MyObservableTransformer())
                .subscribe(object : MyObserver<ResultBean<List<CourseDataBean>>>(this) {
                    override fun onSuccess(t: ResultBean<List<CourseDataBean>>) {
                        if (t.isSuccess) {
                            courseList.clear()
                            t.data?.let { courseList.addAll(it) }
                            courseAdapter?.notifyDataSetChanged()
                        }
                    }

                    override fun onFaild(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }
}
