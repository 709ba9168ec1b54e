/*
 * Shows a list of course entries, binding each one's first picture (or a fallback drawable), name,
 * self-introduction and address into an inflated row, and opens CourseDetailActivity with the
 * course id when a row is tapped. The adapter keeps a reference to the list it was given, so
 * whoever changes that list must notify the adapter afterwards. ViewHolder is an inner class so
 * its click listener can reach the outer context and list.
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
import com.dream.fuxun.bean.CourseDataBean
import com.dream.fuxun.utils.ImageLoader
import com.dream.fuxun.view.CourseDetailActivity
import com.makeramen.roundedimageview.RoundedImageView

class HomeDataListAdapter(val context: Activity, val list: List<CourseDataBean>) : RecyclerView.Adapter<HomeDataListAdapter.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]

        // Uses the first picture only when the array is non-null and has at least one entry; a
        // null or empty array falls back to the no_banner drawable, so a recycled row is always
        // given a new image.
        if (null != item.pictureArray && item.pictureArray?.isNotEmpty()!!) {
            ImageLoader.loadImg(context, holder.imgDataHead, item.pictureArray!![0])
        }else{
            ImageLoader.loadImg(context, holder.imgDataHead, R.drawable.no_banner)
        }

        holder.tvIntro2.text = list[position].selfIntro
        holder.tvDataTitle.text = list[position].name.toString()
        holder.tvSellerAddress.text = list[position].address.toString()
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.view_home_data_list, parent, false)
        return ViewHolder(v)
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val linRootView: LinearLayout =  item.findViewById(R.id.linRootView)
        val imgDataHead: RoundedImageView =  item.findViewById(R.id.imgDataHead)
        val tvDataTitle : TextView = item.findViewById(R.id.tvDataTitle)
        val tvIntro2 : TextView = item.findViewById(R.id.tvIntro2)
        val tvSellerAddress : TextView = item.findViewById(R.id.tvSellerAddress)

        init {
            // Reads adapterPosition at click time, not bind time, so the id matches the row after
            // inserts or removals; a click during a layout change sees NO_POSITION (-1) and is
            // ignored.
            linRootView.setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) context.startActivity(Intent(context,  CourseDetailActivity::class.java).putExtra("id",list[adapterPosition].id.toString()))
            }
        }
    }
}
