/*
 * Shows map search Tip results as tappable rows of name and address. One row, chosen by index, is
 * drawn with a different marker image and red text. Every other row uses grey text.
 * onBindViewHolder compares each position with index. Taps on a row's address area report the
 * row's position through onItemClickListener.
 */
package com.dream.fuxun.adapter

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.amap.api.services.help.Tip
import com.dream.fuxun.R
import com.dream.fuxun.listener.OnItemClickListener
import com.dream.fuxun.utils.ImageLoader

import android.support.v7.widget.RecyclerView

class MapSearchListAdapter : RecyclerView.Adapter<MapSearchListAdapter.ViewHolder> {

    val context: Activity

    val list: List<Tip>

    // position of the selected entry, drawn highlighted
    var index = 0

    var onItemClickListener: OnItemClickListener? = null

    /**
     * The given list is kept as is, not copied, and getItemCount and onBindViewHolder read from it
     * directly.
     */
    constructor(context: Activity, list: List<Tip>) : super() {
        this.context = context
        this.list = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.view_map_search_list, parent, false
        )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvMapName.text = list[position].name
        // The district and address are joined with no separator between them.
        holder.tvMapAddress.text = list[position].district + list[position].address
        // Only the row whose position equals index gets the map_2 marker. With index 0, row 0 is
        // highlighted and every other row gets map_1.
        if (index == position) {
            ImageLoader.loadImg(context, holder.imgIndex, R.mipmap.map_2)
            holder.tvMapName.setTextColor(Color.parseColor("#ff0000"))
            holder.tvMapAddress.setTextColor(Color.parseColor("#ff0000"))

        }else{
            // Image and colours are set in both branches so a recycled row never keeps the
            // highlight from an earlier row.
            ImageLoader.loadImg(context, holder.imgIndex, R.mipmap.map_1)
            holder.tvMapName.setTextColor(Color.parseColor("#333333"))
            holder.tvMapAddress.setTextColor(Color.parseColor("#999999"))
        }
    }
    inner class ViewHolder : RecyclerView.ViewHolder {
        val imgIndex: ImageView
        val tvMapName: TextView
        val tvMapAddress: TextView
        val linAddress:LinearLayout

        constructor(
            itemView: View
        ) : super(itemView) {
            imgIndex = itemView.findViewById(R.id.imgIndex)
            tvMapName = itemView.findViewById(R.id.tvMapName)
            tvMapAddress = itemView.findViewById(R.id.tvMapAddress)
            linAddress=itemView.findViewById(R.id.linAddress)
            // Only the position is reported, not the view. During layout changes RecyclerView can
            // return NO_POSITION (-1) from adapterPosition.
            linAddress.setOnClickListener {
                onItemClickListener?.onClick(adapterPosition)
            }
        }
    }

}
