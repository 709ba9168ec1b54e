/*
 * Shows course search results as rows with a name, an hourly price and a picture. Each holder
 * looks up its three views once. onBindViewHolder fills them from the CourseBean at that position
 * and hands the pictures value to ImageLoader for the image view. The list is public, so callers
 * can read the element behind a position directly.
 */
package com.dream.fuxun.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dream.fuxun.R
import com.dream.fuxun.bean.CourseBean
import com.dream.fuxun.listener.OnItemClickListener
import com.dream.fuxun.utils.ImageLoader

class SearchData2Adapter(
    private val context: Activity,
    val list: List<CourseBean>
) : RecyclerView.Adapter<SearchData2Adapter.ViewHolder>() {
    var onItemClickListener:OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.view_search_data_list_2, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvDataName.text = "${list[position].name}"
        // The price is unitAmout followed by a per-hour unit, so 50 becomes "50元/小时".
        holder.tvDataPrice.text = "${list[position].unitAmout}元/小时"
        ImageLoader.loadImg(context,holder.imgDataPic,list[position].pictures)
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val tvDataName = item.findViewById<TextView>(R.id.tvDataName)
        val imgDataPic = item.findViewById<ImageView>(R.id.imgDataPic)
        val tvDataPrice = item.findViewById<TextView>(R.id.tvDataPrice)
    }
}
