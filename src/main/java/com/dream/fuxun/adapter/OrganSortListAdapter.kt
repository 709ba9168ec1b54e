/*
 * Shows a list of strings as selectable titles, painting the row whose position equals index red
 * and every other row grey. Each holder sets its click handler once when it is created. On a click
 * it forwards the row's current adapter position to onItemClickListener, and the caller decides
 * what follows.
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
import com.dream.fuxun.listener.OnItemClickListener

class OrganSortListAdapter(private val context: Activity, private val list: ArrayList<String>) : RecyclerView.Adapter<OrganSortListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.view_organ_sort_list, parent, false);
        return ViewHolder(view);
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvTitle.setText(list[position]);
        // Both branches set a color because holders are recycled. With index 2, row 2 turns red,
        // and a reused holder that was red goes back to grey.
        if (index == position) holder.tvTitle.setTextColor(Color.parseColor("#ff0000")) else holder.tvTitle.setTextColor(Color.parseColor("#747474"));
    }

    /**
     * Position of the highlighted row, starting at the first. Changing it alone repaints nothing
     * until rows are bound again.
     */
    var index = 0;
    var onItemClickListener: OnItemClickListener? = null;

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val tvTitle: TextView = item.findViewById(R.id.tvTitle);

        init {
            tvTitle.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (onItemClickListener != null) onItemClickListener?.onClick(adapterPosition);
                }
            })
        }
    }
}
