/*
 * Shows a list of image address strings as rounded thumbnails, one per row, with each loaded
 * through ImageLoader when it is bound.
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
 * The list is read at each bind, so later changes to its backing data appear only after the
 * adapter is notified.
 */
class CoursePicUploadAdapter(val context: Activity, val list: List<String>) : RecyclerView.Adapter<CoursePicUploadAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val convertView = LayoutInflater.from(context).inflate(R.layout.view_course_pic_list, parent, false)
        return ViewHolder(convertView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        ImageLoader.loadImg(context, holder.imgCoursePic, list[position])
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val imgCoursePic = item.findViewById<RoundedImageView>(R.id.imgCoursePic)
    }
}
