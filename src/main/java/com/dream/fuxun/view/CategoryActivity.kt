/*
 * Screen that lists categories. initView binds a vertical list to an adapter over categoryList,
 * starts loading all categories over HTTP and wires the back button. On a successful response the
 * items are appended to the shared list, and a message is posted to the handler, which then tells
 * the adapter that the data changed.
 */
package com.dream.fuxun.view

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.R
import com.dream.fuxun.adapter.CategoryAdapter
import com.dream.fuxun.bean.CategoryBean
import com.dream.fuxun.bean.ResultBean
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.http.MyObservableTransformer
import com.dream.fuxun.http.MyObserver

import kotlinx.android.synthetic.main.activity_category.*

class CategoryActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_category
    }

    override fun initView() {
        rvCategory.layoutManager = LinearLayoutManager(this)
        // The adapter gets this same list object, so appending to categoryList is what changes the
        // display once the adapter is notified.
        categoryAdapter = CategoryAdapter(this, categoryList)
        rvCategory.adapter = categoryAdapter
        organCategoryAllList()
        imgBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBack -> {
                finish()
            }
        }
    }
    private var categoryAdapter: CategoryAdapter? = null
    private var categoryList: ArrayList<CategoryBean> = ArrayList()

    // The Handler is created together with the activity on the main thread, so the refresh always
    // runs there, whatever thread delivered the response.
    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                0 -> {
                    categoryAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * 获取分类数据
     */
    private fun organCategoryAllList() {
        HttpManager.retrofit.organCategoryAllList()
                .compose(MyObservableTransformer())
                .subscribe(object : MyObserver<ResultBean<List<CategoryBean>>>(this) {
                    override fun onSuccess(t: ResultBean<List<CategoryBean>>) {
                        // Items are appended and the list is never cleared, so each load adds to
                        // what is already shown; a null data list still triggers the refresh with
                        // nothing added.
                        if (t.isSuccess) {
                            if (t.data != null) {
                                for (bean in t.data!!) {
                                    categoryList.add(bean)
                                }
                            }
                            handler.sendEmptyMessage(0)
                        }
                    }

                    override fun onFaild(msg: String) {
                        // A failure only shows the message as a toast; the list stays as it was.
                        ToastUtils.showShort(msg)
                    }
                })
    }

}
