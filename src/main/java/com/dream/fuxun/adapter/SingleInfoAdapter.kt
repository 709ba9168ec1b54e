/*
 * Lists plain strings one per row, showing in red the row whose text equals content and all other
 * rows in gray. A tap on a row's container goes to an optional listener as its position. Binding
 * reads content, so after the owner changes it, rows already on screen keep their old colors until
 * they are rebound, for example via notifyDataSetChanged.
 */
package com.dream.fuxun.adapter

import android.app.Activity
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dream.fuxun.R
import com.dream.fuxun.listener.OnItemClickListener

/**
 * 类名：SingleInfoAdapter
 * Des：单项列表 (订单售后)
 */
class SingleInfoAdapter(private val context : Activity, private val list: ArrayList<String?>): RecyclerView.Adapter<SingleInfoAdapter.ViewHolder>(){
    var onItemClickListener: OnItemClickListener? = null
    /**
     * Text of the entry to highlight, compared with each row's string during binding.
     */
    var content = ""
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleInfoAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.view_single_info_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null entry shows as the text "null", because Kotlin's toString on a null reference
        // returns that string.
        holder.tvContent.text = list.get(position).toString()
        // equals compares string contents, and a null entry never matches. Both branches set a
        // color, so a recycled holder cannot keep the red of a row it showed before.
        if(content.equals(list.get(position))){
            holder.tvContent.setTextColor(Color.parseColor("#ff0000"))
        }else{
            holder.tvContent.setTextColor(Color.parseColor("#6e6e6e"))
        }
    }

    inner class ViewHolder(item : View): RecyclerView.ViewHolder(item) {
        val linOtherView = item.findViewById<LinearLayout>(R.id.linOtherView)
        val tvContent = item.findViewById<TextView>(R.id.tvContent)
        init {
            linOtherView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    // Same position lookup as the other list adapters, read when the tap happens.
                    onItemClickListener?.onClick(adapterPosition)
                }
            })
        }
    }

}
