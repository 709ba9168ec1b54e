/*
 * Lists the question text of SecretBean entries and highlights the entry that matches the public
 * content field. Entries are matched by id rather than by instance, so a different object with the
 * same id is still highlighted. The caller sets content and refreshes the adapter to move the
 * highlight. Taps on a row's container report the adapter position through onItemClickListener.
 */
package com.dream.fuxun.adapter

import android.app.Activity
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dream.fuxun.R
import com.dream.fuxun.bean.SecretBean
import com.dream.fuxun.listener.OnItemClickListener

class ProblemListAdapter(
    private val context: Activity,
    private val list: ArrayList<SecretBean>
) : RecyclerView.Adapter<ProblemListAdapter.ViewHolder>() {
    /**
     * While this is null, content?.id evaluates to null, so no row turns red unless an entry's own
     * id is null.
     */
    var content: SecretBean? = null
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.view_single_info_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvContent.text = "${list[position].question}"
        // Both colours are set explicitly so that a recycled holder never keeps an earlier
        // highlight.
        if (content?.id == list[position].id)
            holder.tvContent.setTextColor(Color.parseColor("#ff0000"))
        else holder.tvContent.setTextColor(Color.parseColor("#6e6e6e"))
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val linOtherView = item.findViewById<LinearLayout>(R.id.linOtherView)
        val tvContent = item.findViewById<TextView>(R.id.tvContent)

        init {
            linOtherView.setOnClickListener {
                onItemClickListener?.onClick(adapterPosition)
            }
        }
    }
}
