/*
 * Lists organisations under three tabs, 家教老师, 课外辅导 and 培训机构: the first three home
 * categories, whose position HomeFragment passes as the Int extra "index" to pick the tab shown
 * first. The bar under the tabs opens the category and sort popups of CustomPopupWindow below
 * itself. The rows come from OrganizationAdapter, and a tap opens OrganizationDetailActivity.
 */
package com.dream.fuxun.view

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.dream.fuxun.R
import com.dream.fuxun.adapter.OrganizationAdapter
import com.dream.fuxun.custom.CustomPopupWindow
import com.dream.fuxun.listener.OnItemClickListener

import kotlinx.android.synthetic.main.activity_organization.*

/**
 * 机构列表
 */
class OrganizationActivity : BaseActivity() {
    private val titles = arrayOf("家教老师", "课外辅导", "培训机构")
    private var organizationAdapter: OrganizationAdapter? = null

    override fun layoutId(): Int = R.layout.activity_organization

    override fun initView() {
        // 0 to 2, the tab shown first
        val index = intent.getIntExtra("index", 0)
        for (title in titles) {
            tabOrganType.addTab(tabOrganType.newTab().setText(title))
        }
        tabOrganType.getTabAt(index)?.select()

        rvOrganization.layoutManager = LinearLayoutManager(this)
        organizationAdapter = OrganizationAdapter(this)
        rvOrganization.adapter = organizationAdapter
        organizationAdapter?.onItemClickListener = object : OnItemClickListener {
            override fun onClick(position: Int) {
                startActivity(Intent(this@OrganizationActivity, OrganizationDetailActivity::class.java))
            }
        }

        imgBack.setOnClickListener(this)
        linOrganCategory.setOnClickListener(this)
        linOrganSort.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBack -> finish()
            R.id.linOrganCategory -> CustomPopupWindow.showCategory(this, linOrganFilter)
            R.id.linOrganSort -> CustomPopupWindow.showSort(this, linOrganFilter)
        }
    }
}
