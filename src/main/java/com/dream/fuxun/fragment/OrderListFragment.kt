/*
 * One order tab of PublishListActivity (订单信息, 已接单), also made for OrganizationDetailActivity's
 * other tabs. It lists the orders in PublishOrderListAdapter, whose rows ask for the merchant's
 * information before an order is taken.
 */
package com.dream.fuxun.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dream.fuxun.R
import com.dream.fuxun.adapter.PublishOrderListAdapter

class OrderListFragment : Fragment() {

    private var publishOrderListAdapter: PublishOrderListAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_order_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rvOrderList).layoutManager = LinearLayoutManager(activity)
        publishOrderListAdapter = PublishOrderListAdapter(activity!!)
        view.findViewById<RecyclerView>(R.id.rvOrderList).adapter = publishOrderListAdapter
    }
}
