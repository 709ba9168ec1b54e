/*
 * The 客服 tab: a list of service contacts. CustomerContactAdapter makes every row open the dialer
 * with the service number through AppUtils.jumpToPhone.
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
import com.dream.fuxun.adapter.CustomerContactAdapter
import com.dream.fuxun.bean.OtherBean

/**
 * Builds one contact row per name in contactNames, each with the same icon, and shows them in a
 * vertical list through CustomerContactAdapter.
 */
class CustomerFragment : Fragment() {

    private val contactNames = arrayOf("客服热线", "售后服务", "投诉建议")
    private val contactList = ArrayList<OtherBean>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_customer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // contactList lives as long as the fragment, while onViewCreated runs for every new view;
        // clearing first keeps it at three rows when the view is recreated, instead of adding
        // three more each time.
        contactList.clear()
        for (name in contactNames) {
            val bean = OtherBean()
            bean.name = name
            bean.img = R.mipmap.img_customer_sel
            contactList.add(bean)
        }
        val rvCustomerContact = view.findViewById<RecyclerView>(R.id.rvCustomerContact)
        rvCustomerContact.layoutManager = LinearLayoutManager(activity)
        rvCustomerContact.adapter = CustomerContactAdapter(activity!!, contactList)
    }
}
