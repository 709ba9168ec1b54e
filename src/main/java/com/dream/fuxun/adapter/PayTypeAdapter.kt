/*
 * Renders payment options as rows with a logo, a name and a checkbox, and keeps a single choice in
 * the public index field. onBindViewHolder checks only the box whose row position equals index. To
 * move the check, the caller updates index and refreshes the adapter. Taps on the row container go
 * to onItemClickListener with the adapter position. Logos load through the project's ImageLoader
 * from each entry's img value.
 */
package com.dream.fuxun.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dream.fuxun.R
import com.dream.fuxun.bean.PayBean
import com.dream.fuxun.listener.OnItemClickListener
import com.dream.fuxun.utils.ImageLoader

class PayTypeAdapter(
    val context: Context, val list: List<PayBean>
) : RecyclerView.Adapter<PayTypeAdapter.ViewHolder>() {
    /**
     * This is the position of the checked row and starts at the first option.
     */
    var index = 0
    var onItemClickListener: OnItemClickListener? = null
    var money: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.view_pay_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The box is assigned on every bind, true or false, because a recycled holder's CheckBox
        // keeps its previous state.
        holder.cbSelect.isChecked = index == position
        if (position == 2) holder.tvName.text = "${list[position].name}"
        else holder.tvName.text = list[position].name
        ImageLoader.loadImg(context, holder.imgLogo, list[position].img)
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val linView = item.findViewById<LinearLayout>(R.id.linView)
        val imgLogo = item.findViewById<ImageView>(R.id.imgLogo)
        val tvName = item.findViewById<TextView>(R.id.tvName)
        val cbSelect = item.findViewById<CheckBox>(R.id.cbSelect)
        init {
            // The safe call means that a row layout without linView produces rows that never
            // report taps.
            linView?.setOnClickListener {
                onItemClickListener?.onClick(adapterPosition)
            }
        }
    }
}
