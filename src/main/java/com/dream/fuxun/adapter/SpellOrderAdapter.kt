/*
 * Fills a fixed number of rows, each with one rounded image view loaded from the same drawable
 * resource through ImageLoader. The adapter keeps no data list. Every row binds identically,
 * whatever its position, so the list shows repeated copies of one placeholder row.
 */
package com.dream.fuxun.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dream.fuxun.R
import com.dream.fuxun.utils.ImageLoader
import com.makeramen.roundedimageview.RoundedImageView

/**
 * 类名：SpellOrderAdapter
 * Des：拼单列表
 */
class SpellOrderAdapter(val context: Activity) : RecyclerView.Adapter<SpellOrderAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.view_spell_order_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position is ignored, so every row receives the same image.
        ImageLoader.loadImg(context, holder.imgContinuationHead, R.drawable.no_banner)
    }

    override fun getItemCount(): Int {
        // The row count is fixed at three and does not depend on any data.
        return 3
    }

    inner class ViewHolder(item : View) : RecyclerView.ViewHolder(item){
        val imgContinuationHead = item.findViewById<RoundedImageView>(R.id.imgContinuationHead)
    }
}
