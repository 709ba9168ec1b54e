/*
 * Shows a paged list of course orders, filtered by a status derived from the fragment's arguments,
 * inside a PullToRefresh2 with load-more enabled. Pull-down and onResume reload the first page,
 * and push-up appends the next one. Both paths go through orderList(), which fills the shared
 * orderList read by the adapter, notifies the adapter through a Handler message, and then ends the
 * refresh and load states.
 */
package com.dream.fuxun.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.R
import com.dream.fuxun.adapter.CourseOrderAdapter
import com.dream.fuxun.bean.OrderDataBean
import com.dream.fuxun.bean.ResultBean
import com.dream.fuxun.custom.OnRefreshListener
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.http.MyObservableTransformer
import com.dream.fuxun.http.MyObserver
import com.dream.fuxun.listener.OnItemClickListener
import com.dream.fuxun.view.OrderDetailActivity

import kotlinx.android.synthetic.main.fragment_course_order.*

class CourseOrderFragment : Fragment() {

    private var courseOrderAdapter:CourseOrderAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    var index = 0

    private var ARG_PARAM1 = "index"
    var orderStatus = ""

    private var orderList: ArrayList<OrderDataBean> = arrayListOf()

    // Message 0 is the only one handled; sending it makes the adapter redraw from the shared
    // orderList.
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)

            when (msg?.what) {
                0 -> {
                    courseOrderAdapter?.notifyDataSetChanged()
                }
            }

        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_course_order, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // StatuAdapter puts the tab position as a string under "index"; when it is absent, 0
        // selects the unfiltered case.
        arguments?.let {
            index = it.getString(ARG_PARAM1, "0").toInt()
        }

        // Maps the tab index to the status string sent with the request; for example, index 3
        // sends "-2,-3", and unknown indexes fall back to the empty filter used for index 0.
        orderStatus = when(index) {
            0 -> ""
            1 -> "0"
            2 -> "3"
            3 -> "-2,-3"
            else -> ""
        }

        LogUtils.e("当前课程状态==" +index)

        init()
    }

    private fun init() {
        pullCourseOrders.setLoadMoreEnable(true)
        rvCourseOrder.layoutManager = LinearLayoutManager(activity)
        // The adapter holds the same orderList instance that orderList() clears and appends to, so
        // the list is changed in place rather than replaced.
        courseOrderAdapter =
            CourseOrderAdapter(activity!!, orderList)
        rvCourseOrder.adapter = courseOrderAdapter
        courseOrderAdapter?.onItemClickListener = (object : OnItemClickListener {
            override fun onClick(position: Int) {
                startActivity(Intent(activity, OrderDetailActivity::class.java))
            }

        })

        pullCourseOrders.setOnPullListeter(object : OnRefreshListener {
            override fun onPullListener() {
                orderList(false)
            }

            override fun onPushListener() {
                orderList(true)
            }

        })

    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads the first page, so returning to the fragment drops any pages
        // appended earlier.
        orderList(false)
    }

    // With isLoad false, the request uses 0 and the result replaces the list; with isLoad true,
    // the number of orders already loaded is sent as the page value (20 shown sends "20") and the
    // result is appended.
    private fun orderList(isLoad:Boolean) {
        val page = if (isLoad) {
            orderList.size
        }
        else 0

        HttpManager.retrofit.orderList(page.toString(),orderStatus,"1").compose(MyObservableTransformer()).subscribe(object :
            MyObserver<ResultBean<List<OrderDataBean>>>(null) {
            override fun onSuccess(t: ResultBean<List<OrderDataBean>>) {
                if (t.isSuccess) {
                   // Clearing happens only after a successful response, so a failed refresh keeps
                   // the old rows on screen.
                   if (!isLoad) {
                       orderList.clear()
                   }
                    t.data?.let {
                        for (order in it) {
                            orderList.add(order)
                        }
                    }
                    handler.sendEmptyMessage(0)
                }
                // Every outcome ends both the refresh and the load state, because the request does
                // not record which gesture started it.
                complete()
            }

            override fun onFaild(msg: String) {
               ToastUtils.showShort(msg)
                complete()
            }

        })
    }

    private  fun complete() {
      pullCourseOrders?.onRefreshFinish()
        pullCourseOrders?.onLoadMoreFinish()
    }


}
