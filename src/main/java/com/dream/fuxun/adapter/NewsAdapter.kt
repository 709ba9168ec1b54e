/*
 * Shows a fixed ten news rows whose bind step does nothing, each holding a nested three-column
 * picture grid driven by its own NewsPicAdapter. Row taps go to an optional OnItemClickListener.
 */
package com.dream.fuxun.adapter

import android.app.Activity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.dream.fuxun.R
import com.dream.fuxun.listener.OnItemClickListener

class NewsAdapter(val context: Activity) : RecyclerView.Adapter<NewsAdapter.ViewHolder>() {
    /**
     * Read at click time, so it can be assigned after rows exist; while null, taps do nothing.
     */
    var onItemClickListener: OnItemClickListener? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }

    override fun getItemCount(): Int = 10

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.view_news_list, parent, false)
        return ViewHolder(v)
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val linNews: LinearLayout = item.findViewById(R.id.linNews)
        val rvNewsPic: RecyclerView = item.findViewById(R.id.rvNewsPic)

        /**
         * The nested grid and its adapter are set up once per holder, not per bind, so a recycled
         * row keeps its NewsPicAdapter.
         */
        init {
            rvNewsPic.layoutManager = GridLayoutManager(context, 3)
            rvNewsPic.isFocusable = false
            val adapter1 = NewsPicAdapter(context)
            rvNewsPic.adapter = adapter1

            linNews.setOnClickListener {
                onItemClickListener?.onClick(adapterPosition)
            }
        }
    }
}
