/*
 * Shows a fixed five rows, each with one image view loaded on every bind, and forwards row taps to
 * an optional OnItemClickListener set from outside.
 */
package com.dream.fuxun.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.dream.fuxun.R
import com.dream.fuxun.listener.OnItemClickListener
import com.dream.fuxun.utils.ImageLoader

class NewsHotAdapter(val context: Activity) : RecyclerView.Adapter<NewsHotAdapter.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsHotAdapter.ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.view_news_hot_list, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        ImageLoader.loadImg(context, holder.imgNewsPic, "")
    }

    override fun getItemCount(): Int = 5

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val rlNews: RelativeLayout = item.findViewById(R.id.rlNews)
        val imgNewsPic: ImageView = item.findViewById(R.id.imgNewsPic)

        init {
            rlNews.setOnClickListener {
                // Passes adapterPosition as read at click time, which is -1
                // (RecyclerView.NO_POSITION) while the row is being removed or laid out again; a
                // null listener drops the tap.
                onItemClickListener?.onClick(adapterPosition)
            }
        }
    }
}
