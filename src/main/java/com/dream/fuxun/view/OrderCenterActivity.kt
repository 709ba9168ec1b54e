/*
 * Lists order categories, building one row per index from two parallel lists of names and icons.
 * The rows are made once in initView, before the adapter gets the list. Every row tap opens
 * CourseOrderActivity with no extras, whatever the position.
 */
package com.dream.fuxun.view

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.dream.fuxun.R
import com.dream.fuxun.adapter.OrderCenterAdapter
import com.dream.fuxun.bean.OtherBean
import com.dream.fuxun.listener.OnItemClickListener
import kotlinx.android.synthetic.main.activity_order_center.*

class OrderCenterActivity : BaseActivity() {
    private var orderCenterAdapter: OrderCenterAdapter? = null
    override fun layoutId(): Int = R.layout.activity_order_center
    private var orderTypes: ArrayList<OtherBean> = ArrayList()
    // Must stay the same length as typeImgs, because the loop reads both lists by the same index.
    private val typeNames = arrayListOf("课程订单", "期刊", "商城", "冬夏令营", "交流社区")
    private val typeImgs = arrayListOf(R.mipmap.type_1, R.mipmap.type_2, R.mipmap.type_3, R.mipmap.type_4, R.mipmap.type_5)

    override fun initView() {
        rvOrderCategory.layoutManager = LinearLayoutManager(this)
        // The range 0..size-1 is inclusive, so five names give indices 0 to 4; an empty list gives
        // an empty range.
        for (i in 0..typeNames.size - 1) {
            var bean = OtherBean()
            bean.name = typeNames[i]
            bean.img = typeImgs[i]
            orderTypes.add(bean)
        }
        // The adapter receives the already filled list; later changes to orderTypes would need the
        // adapter to be notified.
        orderCenterAdapter = OrderCenterAdapter(this, orderTypes)
        rvOrderCategory.adapter = orderCenterAdapter
        orderCenterAdapter?.onItemClickListener = object : OnItemClickListener {
            override fun onClick(position: Int) {
                // Position 0 and every other position lead to the same CourseOrderActivity screen.
                when (position) {
                    0 -> {
                        startActivity(Intent(this@OrderCenterActivity, CourseOrderActivity::class.java))
                    }
                    else -> {
                        startActivity(Intent(this@OrderCenterActivity, CourseOrderActivity::class.java))
                    }
                }
            }
        }
        imgBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBack -> {
                finish()
            }
        }
    }
}
