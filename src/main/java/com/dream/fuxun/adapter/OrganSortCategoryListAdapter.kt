/*
 * Lists category names as tappable text rows and colours them to mark the current selection. The
 * selection lives in two public fields, index and content. The caller sets these and refreshes the
 * adapter, and onBindViewHolder reads them on every bind to choose red or grey. A tap on a title
 * reports the holder's adapter position through onItemClickListener.
 */
package com.dream.fuxun.adapter

import android.app.Activity
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dream.fuxun.R
import com.dream.fuxun.bean.CategoryBean
import com.dream.fuxun.listener.OnItemClickListener

class OrganSortCategoryListAdapter(
    private val context: Activity,
    private val list: ArrayList<CategoryBean>
) : RecyclerView.Adapter<OrganSortCategoryListAdapter.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null
    /**
     * This is a row position, compared with the bound position in onBindViewHolder.
     */
    var index = 0
    /**
     * This is a category name, compared by string equality with each row's name.
     */
    var content:String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.view_organ_sort_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvTitle.text = list[position].name
        if (index == position) holder.tvTitle.setTextColor(Color.parseColor("#ff0000"))
        else holder.tvTitle.setTextColor(Color.parseColor("#747474"))
        // This check runs after the index check and sets the colour again, so the name match
        // decides the final colour. For example, with index 0 and content "B", row 0 named "A"
        // first turns red and then ends grey.
        if (content == list[position].name) holder.tvTitle.setTextColor(Color.parseColor("#ff0000"))
        else holder.tvTitle.setTextColor(Color.parseColor("#747474"))
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val tvTitle: TextView = item.findViewById(R.id.tvTitle)

        init {
            tvTitle.setOnClickListener {
                onItemClickListener?.onClick(adapterPosition)
            }
        }
    }
}
