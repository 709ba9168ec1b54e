/*
 * Lists hot search terms as plain text rows and reports taps through an optional
 * OnItemClickListener. The click handler is attached once per holder and reads adapterPosition at
 * tap time. It therefore reports the row's current position even after the view is recycled. If no
 * listener is set, a tap does nothing.
 */
package com.dream.fuxun.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dream.fuxun.R
import com.dream.fuxun.listener.OnItemClickListener

class HotSearchAdapter(private val context: Activity, private val list: ArrayList<String>) : RecyclerView.Adapter<HotSearchAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotSearchAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_hot_search_list, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The strings are shown exactly as stored; calling toString on a String returns the same text.
     */
    override fun onBindViewHolder(holder: HotSearchAdapter.ViewHolder, position: Int) {
        holder.tvSearchName.text = list[position].toString()
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val tvSearchName: TextView

        init {
            tvSearchName = item.findViewById(R.id.tvSearchName)
            tvSearchName.setOnClickListener {
                onItemClickListener?.onClick(adapterPosition)
            }
        }
    }

    var onItemClickListener: OnItemClickListener? = null
    var content: String = ""
}
