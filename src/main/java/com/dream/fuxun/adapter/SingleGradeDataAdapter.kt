/*
 * Shows a list of category names, painting in red the entry whose name equals content and the rest
 * in gray. The three-argument constructor fills the lateinit context and list that
 * onCreateViewHolder and getItemCount read, so it is the one to use before the adapter is
 * attached. Row padding is fixed by isGrade when each holder is made. Taps on a row go to
 * onItemClickListener with the holder's position at tap time, and update swaps the list and
 * redraws.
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
import com.dream.fuxun.bean.CategoryBean
import com.dream.fuxun.listener.OnItemClickListener

class SingleGradeDataAdapter() : RecyclerView.Adapter<SingleGradeDataAdapter.ViewHolder>() {

    constructor(context: Activity) : this()


    /**
     * 是否是选择年级
     */
    private var isGrade: Boolean = false
    var onItemClickListener: OnItemClickListener? = null
    /**
     * Name to highlight, compared by exact equality in onBindViewHolder, so a new value only shows
     * once the rows are bound again.
     */
    var content: String = ""
    private lateinit var context: Activity
    private lateinit var list: List<CategoryBean>

    constructor(c: Activity, l: List<CategoryBean>, grade: Boolean) : this() {
        this.context = c
        this.list = l
        this.isGrade = grade
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleGradeDataAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.view_single_grade_data_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: SingleGradeDataAdapter.ViewHolder, position: Int) {
        holder.tvContent.text = list[position].name.toString()

        // Rows are reused, so both branches set a colour; otherwise a recycled row could keep the
        // red from its earlier item.
        if (content == list[position].name)
            holder.tvContent.setTextColor(Color.parseColor("#ff0000"))
        else
            holder.tvContent.setTextColor(Color.parseColor("#6e6e6e"))
    }


    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val linGradeView = item.findViewById<LinearLayout>(R.id.linGradeView)
        val tvContent: TextView = item.findViewById(R.id.tvContent)

        init {
            // Grade lists get 11dp of top and bottom padding, other lists 5dp.
            if (isGrade)
                tvContent.setPadding(0, ConvertUtils.dp2px(11f), 0, ConvertUtils.dp2px(11f))//设置内边距
            else
                tvContent.setPadding(0, ConvertUtils.dp2px(5f), 0, ConvertUtils.dp2px(5f))//设置内边距

            linGradeView.setOnClickListener {
                // adapterPosition is read when the tap happens, so it gives the row's current
                // place in the list.
                onItemClickListener?.onClick(adapterPosition)
            }
        }

    }

    /**
     * A null argument leaves the current list in place and triggers no redraw.
     */
    fun update(datas: List<CategoryBean>?) {
        datas?.let {
            list = it
            notifyDataSetChanged()
        }
    }
}
