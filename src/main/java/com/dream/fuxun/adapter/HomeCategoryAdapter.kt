/*
 * Shows home categories as rows with an image and a name, and reports taps on a row's container to
 * an optional OnItemClickListener as the row's adapter position. The listener is attached once per
 * holder, so one holder serves whichever item it is bound to.
 */
package com.dream.fuxun.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dream.fuxun.R
import com.dream.fuxun.bean.CategoryBean
import com.dream.fuxun.listener.OnItemClickListener
import com.dream.fuxun.utils.ImageLoader

class HomeCategoryAdapter(val context: Activity, val list: ArrayList<CategoryBean>) : RecyclerView.Adapter<HomeCategoryAdapter.ViewHolder>() {
    /**
     * May stay null; taps are then ignored.
     */
    var onItemClickListener: OnItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val convertView = LayoutInflater.from(context).inflate(R.layout.view_home_category_list, parent, false)
        return ViewHolder(convertView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        ImageLoader.loadImg(context, holder.imgCategory, list[position].img)
        holder.tvCateName.text = list[position].name.toString()
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val linCategory = item.findViewById<LinearLayout>(R.id.linCategory)
        val tvCateName = item.findViewById<TextView>(R.id.tvCateName)
        val imgCategory = item.findViewById<ImageView>(R.id.imgCategory)

        init {
            // adapterPosition is read when the tap happens, so a recycled holder reports the item
            // it currently shows; during a pending layout it can be RecyclerView.NO_POSITION,
            // which is passed on unchanged.
            linCategory.setOnClickListener {
                if (onItemClickListener != null) {
                    onItemClickListener!!.onClick(adapterPosition)
                }
            }
        }
    }
}
