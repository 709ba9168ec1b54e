/*
 * Feeds a RecyclerView exactly three rows, each inflated from the news picture layout and holding
 * one ImageView. Binding ignores the position and passes every row's image view to ImageLoader
 * with an empty source string.
 */
package com.dream.fuxun.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.dream.fuxun.R
import com.dream.fuxun.utils.ImageLoader

class NewsPicAdapter(val context: Activity) : RecyclerView.Adapter<NewsPicAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.view_news_pic_list, parent, false);
        return ViewHolder(view);
    }

    /**
     * The count does not depend on any data, so three rows always show.
     */
    override fun getItemCount(): Int = 3

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        ImageLoader.loadImg(context, holder.imgNews, "");
    }


    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val imgNews: ImageView = item.findViewById(R.id.imgNews);
    }
}
