/*
 * Shows the child categories of one parent as grid cells. Tapping a cell opens
 * CategoryListActivity with that child's id and name as extras.
 */
package com.dream.fuxun.adapter

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dream.fuxun.R
import com.dream.fuxun.bean.CategoryBean
import com.dream.fuxun.listener.OnItemClickListener
import com.dream.fuxun.view.CategoryListActivity

/**
 *分类——子类列表Adapter
 */
class CategoryDataAdapter(val context: Activity, val list: List<CategoryBean>) : RecyclerView.Adapter<CategoryDataAdapter.ViewHolder>() {

    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_category_data_list, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvEndCategory.text = list[position].name.toString()
        // Set on every bind, this handler replaces the one attached in the holder's init, so a tap
        // starts the activity straight from this adapter's list.
        holder.linCategory1.setOnClickListener {
            context.startActivity(Intent(context,CategoryListActivity::class.java).putExtra("id",list[position].id.toString()).putExtra("name",list[position].name.toString()))
        }
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val linCategory1 = item.findViewById<LinearLayout>(R.id.linCategory1)
        val tvEndCategory = item.findViewById<TextView>(R.id.tvEndCategory)

        /**
         * adapterPosition is read at click time, so it reflects where the holder currently sits,
         * not where it was created.
         */
        init {
            linCategory1.setOnClickListener {
                onItemClickListener?.onClick(adapterPosition)
            }
        }
    }

}
