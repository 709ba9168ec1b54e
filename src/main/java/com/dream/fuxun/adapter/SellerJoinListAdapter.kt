/*
 * Shows each SellerBean of the given list as one row, with its name and code in two text views,
 * and reports a tap on a row's container to an optional listener as the row's adapter position.
 * The list is only read. The click handler is attached once, when a view holder is built. Binding
 * then only swaps the two texts, so recycled rows keep working taps.
 */
package com.dream.fuxun.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dream.fuxun.R
import com.dream.fuxun.bean.SellerBean
import com.dream.fuxun.listener.OnItemClickListener

/**
 * 类名：SellerJoinListAdapter
 * Des：入驻类型
 */
class SellerJoinListAdapter(private val context: Activity, private val list: List<SellerBean>) : RecyclerView.Adapter<SellerJoinListAdapter.ViewHolder>() {
    /**
     * Assigned by the owner after construction. While it is null, the safe call skips taps.
     */
    var onItemClickListener: OnItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.view_seller_join_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvJoinTypeName.text = list.get(position).name
        // The bean's code goes in the second text view, beneath or beside the name depending on
        // the layout.
        holder.tvJoinTypeEngName.text = list.get(position).code
    }
    inner class ViewHolder(item : View) : RecyclerView.ViewHolder(item){
        val linJoinType = item.findViewById<LinearLayout>(R.id.linJoinType)
        val tvJoinTypeName = item.findViewById<TextView>(R.id.tvJoinTypeName)
        val tvJoinTypeEngName = item.findViewById<TextView>(R.id.tvJoinTypeEngName)
        init {
            linJoinType.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    // adapterPosition is read at tap time, so it is the row's current position,
                    // not the one it had when bound.
                    onItemClickListener?.onClick(adapterPosition)
                }
            })
        }
    }
}
