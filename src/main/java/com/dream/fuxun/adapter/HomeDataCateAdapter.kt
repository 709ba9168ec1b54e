/*
 * Always shows exactly one row, whose nested horizontal RecyclerView shows the whole list through
 * HomeDataListAdapter. All setup happens when the holder is created; onBindViewHolder only hands a
 * list change on to the nested adapter, so tvDataCateName is never set here.
 */
package com.dream.fuxun.adapter

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dream.fuxun.R
import com.dream.fuxun.bean.CourseDataBean

class HomeDataCateAdapter(val context: Activity, val list: List<CourseDataBean>) : RecyclerView.Adapter<HomeDataCateAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val convertView = LayoutInflater.from(context).inflate(R.layout.view_home_category_data_list, parent, false)
        return ViewHolder(convertView)
    }

    override fun getItemCount(): Int {
        // Returns 1 even when list is empty, so the row and its nested list are always created.
        return 1
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.rvHomeData2.adapter?.notifyDataSetChanged()
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val tvDataCateName = item.findViewById<TextView>(R.id.tvDataCateName)
        val rvHomeData2 = item.findViewById<RecyclerView>(R.id.rvHomeData2)

        /**
         * Runs once per holder, so each holder gets its own HomeDataListAdapter over the same
         * list.
         */
        init {
            // With nested scrolling off, the horizontal list does not take part in nested
            // scrolling with an enclosing scroll container.
            rvHomeData2.isNestedScrollingEnabled = false
            rvHomeData2.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            val adapter1 = HomeDataListAdapter(context, list)
            rvHomeData2.adapter = adapter1
        }
    }
}
