/*
 * Builds an organization detail screen on a plain FragmentActivity. onCreate sets the layout and
 * then calls initView. initView sets up the course and spell-order lists and adds one red-text tag
 * TextView to warpLayout for each string in list. It then calls nextPage, which adds three tabs
 * and places the intro fragment into linOrganView.
 */
package com.dream.fuxun.view

import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.dream.fuxun.R
import com.dream.fuxun.adapter.CourseListAdapter
import com.dream.fuxun.adapter.SpellOrderAdapter
import com.dream.fuxun.adapter.StatuAdapter
import com.dream.fuxun.fragment.OrderListFragment
import com.dream.fuxun.fragment.OrganizationIntroFragment

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_organization_detail.*

class OrganizationDetailActivity : FragmentActivity() {
    private var state = 0
    private var courseListAdapter: CourseListAdapter? = null
    private var stateAdapter: StatuAdapter? = null
    private var spellOrderAdapter: SpellOrderAdapter? = null

    // setContentView must run before initView, because the synthetic view properties look their
    // views up in the content layout; any earlier access would find no views.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_organization_detail)
        initView()
    }

    // Each entry becomes one tag TextView in warpLayout, in this order.
    private val list = arrayOf("测试时尚是", "eeededf", "长度多点得到的得分", "djeddejffrjkfirje", "djdee", "dde", "ieieiei")
    private var status = arrayOf("机构介绍", "收费说明", "评价")
    private var titles = ArrayList<String>()
    private var fragments = ArrayList<Fragment>()
    fun initView() {
        rvCourseList.isNestedScrollingEnabled = false
        rvCourseList.layoutManager = LinearLayoutManager(this)
        rvSpellList.isNestedScrollingEnabled = false
        rvSpellList.layoutManager = LinearLayoutManager(this)
        // dp2px converts density-independent pixels to real pixels at runtime; on a screen of
        // density 3, 10dp gives 30px and 3dp gives 9px.
        var paddingLeft = ConvertUtils.dp2px(10f)
        var paddingTop = ConvertUtils.dp2px(3f)
        for (s in list) {
            val textView = TextView(this)
            textView.text = s
            textView.textSize = 13f
            textView.setTextColor(Color.parseColor("#fe0000"))
            textView.setBackgroundResource(R.drawable.bg_stroke_red_50)
            // Horizontal padding is the same on the left and right, and vertical padding is the
            // same on the top and bottom.
            textView.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop)
            warpLayout.addView(textView)
        }

        // The course list starts empty.
        courseListAdapter = CourseListAdapter(this, true, ArrayList())
        rvCourseList.adapter = courseListAdapter
        rvCourseList.isFocusable = false
        spellOrderAdapter = SpellOrderAdapter(this)
        rvSpellList.adapter = spellOrderAdapter
        // Tabs and the first fragment are set up only after both lists have their adapters.
        nextPage()
    }

    private fun nextPage() {
        // Tabs take indexes 0 to 2 in the order added, and TabLayout selects the first tab added.
        tabOrgan.addTab(tabOrgan.newTab().setText("机构介绍"))
        tabOrgan.addTab(tabOrgan.newTab().setText("收费说明"))
        tabOrgan.addTab(tabOrgan.newTab().setText("评价"))
        val organizationIntroFragment = OrganizationIntroFragment()
        val cashrefundFragment = OrderListFragment()
        val commentFragment = OrderListFragment()
        val fragmentManager = supportFragmentManager
        // Only the intro fragment is added; commit schedules the transaction to run later rather
        // than at once.
        val transaction = fragmentManager.beginTransaction()
        transaction.add(R.id.linOrganView, organizationIntroFragment)
        transaction.commit()
        // Registered after all tabs exist, so the automatic selection of tab 0 is not reported to
        // this listener.
        tabOrgan.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
            }
        })
    }

}
