/*
 * Shows three tabs in a ViewPager tied to a TabLayout: one PublishInfoFragment followed by two
 * separate OrderListFragment instances, labelled from status. StatuAdapter receives the fragment
 * list and the title list together, so position i in one must match position i in the other. The
 * back button closes the screen. The tab listener is empty, so switching pages relies only on the
 * link made by setupWithViewPager.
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
import com.dream.fuxun.fragment.OrderListFragment
import com.dream.fuxun.fragment.PublishInfoFragment

class PublishListActivity : FragmentActivity(), View.OnClickListener {
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.imgBack -> finish()
        }
    }

    private var fragments: ArrayList<Fragment> = ArrayList()
    /**
     * Always 0 here, so both the pager and the tab strip open on the first page.
     */
    private var state: Int = 0
    private lateinit var stateAdapter: StatuAdapter
    private val titles: ArrayList<String> = arrayListOf() //标题
    private val status: Array<String> =
            arrayOf("发布信息", "订单信息", "已接单")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_list)
        initView()
    }

    fun initView() {
        val fragment = PublishInfoFragment()
        val fragment1 = OrderListFragment()
        val fragment2 = OrderListFragment()
        fragments.add(fragment)
        fragments.add(fragment1)
        fragments.add(fragment2)

        // Copies status in order so title i labels fragment i; adding a tab means extending both
        // lists.
        for (i in 0 until status.size) {
            titles.add(status[i])
        }
        this.stateAdapter = StatuAdapter(fragments, titles, supportFragmentManager)
        findViewById<ViewPager>(R.id.vPager).adapter = stateAdapter
        // The link must be made before getTabAt, since the tabs are created from the adapter's
        // titles at this point.
        findViewById<TabLayout>(R.id.tab).setupWithViewPager(findViewById<ViewPager>(R.id.vPager))
        findViewById<ViewPager>(R.id.vPager).currentItem = state
        findViewById<TabLayout>(R.id.tab).getTabAt(state)?.select()
        findViewById<TabLayout>(R.id.tab).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {

            }

        })
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)
    }
}
