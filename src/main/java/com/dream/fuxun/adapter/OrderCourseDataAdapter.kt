/*
 * Shows OrderBean entries as order product rows in a RecyclerView, with one row per list element.
 * onCreateViewHolder inflates a row layout and the holder looks up its views once.
 * onBindViewHolder then fills the name, the price with a ¥ prefix and a quantity label from the
 * element at that position. Taps on a row's root layout go to onItemClickListener with the
 * holder's current adapter position, and the caller maps that position back to its own list.
 */
package com.dream.fuxun.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dream.fuxun.R
import com.dream.fuxun.bean.OrderBean
import com.dream.fuxun.listener.OnItemClickListener

class OrderCourseDataAdapter(
    private val context: Activity,
    private val list: List<OrderBean>
) : RecyclerView.Adapter<OrderCourseDataAdapter.ViewHolder>() {
    /**
     * The caller sets this after construction; while it is null, row taps do nothing.
     */
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(
                R.layout.view_course_order_data_list,
                parent,
                false
            )
        return ViewHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The divider is hidden only on the last row and shown on every other row. The else branch
        // is needed because a recycled holder keeps whatever visibility an earlier bind gave it.
        if (position == list.size - 1) holder.vSplitOrder.visibility = View.GONE
        else holder.vSplitOrder.visibility = View.VISIBLE
        holder.tvProduceName.text = "${list[position].productName}"
        // The price text is the amount after a ¥ sign, so an amount of 99 shows as "￥99".
        holder.tvProducePrice.text = "￥${list[position].paymentTotalAmout}"
        holder.tvProduceNum.text = "数量：${list[position].productCount}"
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val linProduceRoot = item.findViewById<LinearLayout>(R.id.linProduceRoot)
        val vSplitOrder = item.findViewById<View>(R.id.vSplitOrder)
        val tvProduceName = item.findViewById<TextView>(R.id.tvProduceName)
        val tvProduceNum = item.findViewById<TextView>(R.id.tvProduceNum)
        val tvProducePrice = item.findViewById<TextView>(R.id.tvProducePrice)
        val imgCoursePic2 = item.findViewById<ImageView>(R.id.imgCoursePic2)

        init {
            linProduceRoot.setOnClickListener {
                // The position is read when the tap happens rather than at bind time, so it
                // follows items that have moved. RecyclerView returns NO_POSITION (-1) while a
                // layout is pending.
                onItemClickListener?.onClick(adapterPosition)
            }
        }
    }
}
