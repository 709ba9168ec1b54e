/*
 * Shows a list of CourseDataBean entries as rows with name, comment count, rating, distance,
 * introduction and a header image, plus a nested three-column grid of the entry's products drawn
 * by SearchData2Adapter. Each bind fills the row's views from the entry at that position, and each
 * ViewHolder sets up its nested grid and click handling once, when it is created. A tap anywhere
 * on the row root is passed to onItemClickListener with the row's position.
 */
package com.dream.fuxun.adapter

import android.app.Activity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.dream.fuxun.R
import com.dream.fuxun.bean.CourseBean
import com.dream.fuxun.bean.CourseDataBean
import com.dream.fuxun.listener.OnItemClickListener
import com.dream.fuxun.utils.ImageLoader

class SearchDataAdapter(private val context : Activity, val list : List<CourseDataBean>) : RecyclerView.Adapter<SearchDataAdapter.ViewHolder>() {

    /**
     * Set by the caller; while null, row taps do nothing.
     */
    var onItemClickListener : OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchDataAdapter.ViewHolder =
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_search_data_list, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: SearchDataAdapter.ViewHolder, position: Int) {
        holder.tvTitle2.text = list[position].name.toString()
        // The count is followed by a fixed label, so a count of 12 shows as "12评论".
        holder.tvCommentNo.text = "${list[position].commentsCount}评论"
        // The RatingBar takes a Float, so the rating is converted here, while the next line shows
        // the same value as text.
        holder.ratingBar3.rating = list[position].rating.toFloat()
        holder.tvRatingNo.text = list[position].rating.toString()
        holder.tvDistance2.text = list[position].distance.toString()
        holder.tvIntroduce2.text = list[position].introduce.toString()

        val productList : ArrayList<CourseBean>? = list[position].productList
        // A new nested adapter is set on every bind, and a null or empty product list gets an
        // empty one. A recycled row therefore never keeps the products of the row it showed
        // before.
        holder.rvCourseData.adapter = if (productList != null && productList.isNotEmpty())
            SearchData2Adapter(context, productList)
        else SearchData2Adapter(context, arrayListOf())

        // Show the first picture as the header image, or a placeholder when there is none
        val pictureArray = list[position].pictureArray
        if (pictureArray != null && pictureArray.isNotEmpty())
            ImageLoader.loadImg(context, holder.imgDataHead, pictureArray[0])
        else ImageLoader.loadImg(context, holder.imgDataHead, R.drawable.no_pic)

    }

    inner class ViewHolder(item : View) : RecyclerView.ViewHolder(item) {

        val tvTitle2 : TextView = item.findViewById(R.id.tvTitle2)
        val ratingBar3 : RatingBar = item.findViewById(R.id.ratingBar3)
        val tvRatingNo : TextView = item.findViewById(R.id.tvRatingNo)
        val tvCommentNo : TextView = item.findViewById(R.id.tvCommentNo)
        val tvDistance2 : TextView = item.findViewById(R.id.tvDistance2)
        val tvIntroduce2 : TextView = item.findViewById(R.id.tvIntroduce2)

        val rvCourseData : RecyclerView = item.findViewById(R.id.rvCourseData)
        val imgDataHead : ImageView = item.findViewById(R.id.imgDataHead)

        val rlSearchRoot : RelativeLayout = item.findViewById(R.id.rlSearchRoot)

        init {
            // This runs once per holder, so each nested grid gets exactly one three-column layout
            // manager. Turning off nested scrolling stops the inner grid from scrolling on its own
            // inside the outer list.
            rvCourseData.layoutManager = GridLayoutManager(context, 3)
            rvCourseData.isNestedScrollingEnabled = false
            rlSearchRoot.setOnClickListener {
                // The position is read when the tap happens, so it matches the row's current place
                // even after the list has shifted.
                onItemClickListener?.onClick(adapterPosition)
            }
        }
    }


}
