/*
 * Fills rows that each show one image, taken from the matching CategoryBean's img, with no text
 * and no click handling.
 */
package com.dream.fuxun.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dream.fuxun.R
import com.dream.fuxun.bean.CategoryBean
import com.dream.fuxun.utils.ImageLoader
import com.makeramen.roundedimageview.RoundedImageView

import java.util.ArrayList

class HotRecomAdapter(val context: Activity, val list: ArrayList<CategoryBean>) : RecyclerView.Adapter<HotRecomAdapter.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Every bind loads the image again, so a recycled holder is overwritten with the image for
        // its new position.
        ImageLoader.loadImg(context, holder.imgHot, list[position].img)
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.view_home_hot_recom_list, parent, false)
        var vh=ViewHolder(v);
        return vh
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val imgHot: RoundedImageView =  item.findViewById(R.id.imgHot)

    }
}
