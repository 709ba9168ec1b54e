/*
 * Shows every magazine of one category, started from MagazineListAdapter's "more" link with the
 * category's "id" and "name" as String extras. The list request answers with all categories, so
 * only the one whose id matches is shown, in the same four-column grid as the category rows but
 * without their cap of four. A tap opens MagazineDetailActivity.
 */
package com.dream.fuxun.view

import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.R
import com.dream.fuxun.adapter.MagazineListDataAdapter
import com.dream.fuxun.bean.MagazineBean
import com.dream.fuxun.bean.MagazineCatagoryBean
import com.dream.fuxun.bean.ResultBean
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.http.MyObservableTransformer
import com.dream.fuxun.http.MyObserver

import kotlinx.android.synthetic.main.activity_magazine_list.*

/**
 * 某一类的全部期刊
 */
class MagazineListActivity : BaseActivity() {
    private var categoryId = ""
    private var magazineListDataAdapter: MagazineListDataAdapter? = null
    // Shared with the adapter and refilled in place.
    private var magazines = ArrayList<MagazineBean>()

    override fun layoutId(): Int = R.layout.activity_magazine_list

    override fun initView() {
        categoryId = intent.getStringExtra("id")
        tvMagaCateName.text = intent.getStringExtra("name")
        rvMagazineAll.layoutManager = GridLayoutManager(this, 4)
        magazineListDataAdapter = MagazineListDataAdapter(this, magazines, true)
        rvMagazineAll.adapter = magazineListDataAdapter
        magazineList()
        imgBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBack -> finish()
        }
    }

    private fun magazineList() {
        HttpManager.retrofit.magazineList()
                .compose(MyObservableTransformer())
                .subscribe(object : MyObserver<ResultBean<List<MagazineCatagoryBean>>>(this) {
                    override fun onSuccess(t: ResultBean<List<MagazineCatagoryBean>>) {
                        if (t.isSuccess) {
                            magazines.clear()
                            t.data?.firstOrNull { it.id == categoryId }?.productArrayList?.let { magazines.addAll(it) }
                            magazineListDataAdapter?.notifyDataSetChanged()
                        }
                    }

                    override fun onFaild(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }
}
