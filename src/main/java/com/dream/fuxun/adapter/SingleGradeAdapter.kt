/*
 * Shows a list of strings and colours red the entry equal to content, with every other entry grey.
 * isGrade chooses the vertical padding of every row when its holder is created. Taps are passed to
 * onItemClickListener by position. The adapter never changes content itself, so the caller must
 * set it and refresh the list for the highlight to move.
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

import com.blankj.utilcode.util.ConvertUtils
import com.dream.fuxun.R
import com.dream.fuxun.listener.OnItemClickListener

class SingleGradeAdapter(private val context : Activity, private val list : ArrayList<String>, val isGrade : Boolean) : RecyclerView.Adapter<SingleGradeAdapter.ViewHolder>() {

    var onItemClickListener : OnItemClickListener? = null

    /**
     * Compared for equality with each entry when a row is bound.
     */
    var content = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleGradeAdapter.ViewHolder =
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_single_grade_list, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: SingleGradeAdapter.ViewHolder, position: Int) {

        holder.tvContent.text = list[position]

        // Highlight the currently selected entry
        if (content == list[position])
            // Both branches set a colour, so a recycled view never keeps the highlight of the row
            // it showed before.
            holder.tvContent.setTextColor(Color.parseColor("#ff0000"))
        else holder.tvContent.setTextColor(Color.parseColor("#6e6e6e"))

    }

    inner class ViewHolder(item : View) : RecyclerView.ViewHolder(item) {
        val linGradeView : LinearLayout = item.findViewById(R.id.linGradeView)
        val tvContent : TextView = item.findViewById(R.id.tvContent)

        init {

            // Padding is given in dp and converted to pixels for the screen density: 11dp each
            // side for grades, otherwise 5dp.
            if (isGrade) tvContent.setPadding(0, ConvertUtils.dp2px(11f), 0, ConvertUtils.dp2px(11f))
            else tvContent.setPadding(0, ConvertUtils.dp2px(5f), 0, ConvertUtils.dp2px(5f))


            // The position is read when the tap happens, so it matches the entry the row is
            // showing now.
            linGradeView.setOnClickListener { onItemClickListener?.onClick(adapterPosition) }

        }

    }


}
