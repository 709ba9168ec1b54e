/*
 * Shows course orders as a tab strip over a ViewPager, with one page per status label and a fresh
 * CourseOrderFragment on each page. onCreate inflates the layout and then calls initData. initData
 * fills the titles and fragments lists in step, gives them to StatuAdapter, links the TabLayout to
 * the pager, and selects the tab at state.
 */
package com.dream.fuxun.view

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView

import com.dream.fuxun.R
import com.dream.fuxun.adapter.StatuAdapter
import com.dream.fuxun.fragment.CourseOrderFragment

class CourseOrderActivity : FragmentActivity(), View.OnClickListener {
    private lateinit var stateAdapter: StatuAdapter
    private var status = arrayOf("全部", "待付款", "待评价", "退换/售后")
    private var titles = ArrayList<String>()
    private var fragments = ArrayList<Fragment>()



    /**
     * Index of the tab shown first. It is 0 and nothing here changes it, so the first status tab
     * opens.
     */
    private var state:Int = 0

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBack -> {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_order)
        initData()


    }


    fun initData() {
        // titles and fragments grow together, so index i in each list belongs to the same tab.
        // Calling initData again would append duplicates.
        for (i in 0 until status.size) {
            titles.add(status[i])
            val fragment = CourseOrderFragment()
            fragments.add(fragment)
        }
        stateAdapter = StatuAdapter(fragments, titles, supportFragmentManager)
        findViewById<ViewPager>(R.id.vPagerOrder).adapter = stateAdapter
        // Tabs are built from the adapter's pages, so the adapter must be set on the pager before
        // this call.
        findViewById<TabLayout>(R.id.tabOrderType).setupWithViewPager(findViewById<ViewPager>(R.id.vPagerOrder))
        findViewById<ViewPager>(R.id.vPagerOrder).currentItem = state
        findViewById<TabLayout>(R.id.tabOrderType).getTabAt(state)?.select()

        // Every callback is empty; switching pages when a tab is tapped comes from
        // setupWithViewPager.
        findViewById<TabLayout>(R.id.tabOrderType).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

        })


        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)

    }


}
