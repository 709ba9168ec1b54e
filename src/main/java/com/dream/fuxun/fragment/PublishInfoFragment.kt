/*
 * Shows published courses in a two-column grid, along with a button that opens
 * PerfectFirstActivity. The adapter is built once around the courses list itself, so later updates
 * change that same list in place and then notify the adapter. Every onResume requests the course
 * list with param, which nothing in this class fills. On success it replaces the list contents and
 * posts message 0, so the handler calls notifyDataSetChanged. Tapping a grid item opens
 * CourseDetailActivity with that course's id.
 */
package com.dream.fuxun.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.R
import com.dream.fuxun.adapter.PublishInfoAdapter
import com.dream.fuxun.bean.CourseDataBean
import com.dream.fuxun.bean.ResultBean
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.http.MyObservableTransformer
import com.dream.fuxun.http.MyObserver
import com.dream.fuxun.listener.OnItemClickListener
import com.dream.fuxun.view.CourseDetailActivity
import com.dream.fuxun.view.PerfectFirstActivity

import java.util.ArrayList
import java.util.HashMap

class PublishInfoFragment : Fragment(), View.OnClickListener{

    private var publishInfoAdapter: PublishInfoAdapter? = null
    /**
     * Shared by reference with publishInfoAdapter; assigning a new list to this variable instead
     * of clearing it would leave the adapter showing the old one.
     */
    private var courses = ArrayList<CourseDataBean>()
    private val param = HashMap<String, String>()

    // Refreshes the course list after new data has arrived
    private val handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                0-> {
                    // Runs on the looper the handler was created with, so the adapter is notified
                    // there even if onSuccess is delivered on another thread.
                    publishInfoAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.tvPublishInfo -> {
                startActivity(Intent(activity, PerfectFirstActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_publish_info, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        view!!.findViewById<RecyclerView>(R.id.rvPublishInfo).layoutManager =
            GridLayoutManager(activity, 2)
        publishInfoAdapter = PublishInfoAdapter(activity!!, courses)
        view!!.findViewById<RecyclerView>(R.id.rvPublishInfo).adapter = publishInfoAdapter
        publishInfoAdapter?.onItemClickListener = (object : OnItemClickListener {
            override fun onClick(position: Int) {
                // Indexes courses by the adapter position, so the two must stay in step; the id is
                // passed as a string under the key id.
                startActivity(Intent(activity, CourseDetailActivity::class.java)
                    .putExtra("id", courses[position].id.toString()))
            }
        })
        view!!.findViewById<TextView>(R.id.tvPublishInfo).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Refetches on each resume, so coming back from the detail or publish screen reloads the
        // grid.
        courseList(param)
    }

    private fun courseList(map: HashMap<String, String>) {
        HttpManager.retrofit.courseList(map)
            .compose(MyObservableTransformer())
            .subscribe(object :MyObserver<ResultBean<List<CourseDataBean>>>(activity){
                override fun onSuccess(t: ResultBean<List<CourseDataBean>>) {
                    // With isSuccess false, the old courses stay and no notification is sent.
                    if (t.isSuccess) {
                        courses.clear()
                        // A null data field still empties the grid, since the list was cleared
                        // before this check and the handler is notified below.
                        if (t.data != null) {
                            for (courseDataBean in t.data!!) {
                                courses.add(courseDataBean)
                            }
                        }
                        handler.sendEmptyMessage(0)
                    }
                }
                override fun onFaild(msg: String) {
                    // Failures show the message as a toast and leave the current grid untouched.
                    ToastUtils.showShort(msg)
                }
            })
    }
}
