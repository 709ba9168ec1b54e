/*
 * Shows a list of OtherBean entries as order-type rows, each with an image and a name taken from
 * the entry at that position. The item count follows the list size, so an empty list shows no
 * rows. Clicks on a row go to onItemClickListener, which is attached once per holder in init. That
 * listener reads the adapter position at click time. The list reference is held, not copied, so
 * the owner must notify the adapter after changing the list.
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
import com.dream.fuxun.bean.OtherBean
import com.dream.fuxun.listener.OnItemClickListener
import com.dream.fuxun.utils.ImageLoader

class OrderCenterAdapter(private val context: Activity, private val list: ArrayList<OtherBean>) : RecyclerView.Adapter<OrderCenterAdapter.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderCenterAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.view_order_center_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The count tracks the shared list directly, so changes to it show up only after a notify
        // call.
        return list.size
    }

    override fun onBindViewHolder(holder: OrderCenterAdapter.ViewHolder, position: Int) {

        // Image and name both come from the same entry, so a row always matches one OtherBean.
        ImageLoader.loadImg(context, holder.imgOrderType, list[position].img)
        holder.tvOrderTypeName.text = list[position].name.toString()
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val linType = item.findViewById<LinearLayout>(R.id.linType)
        val imgOrderType = item.findViewById<ImageView>(R.id.imgOrderType)
        val tvOrderTypeName = item.findViewById<TextView>(R.id.tvOrderTypeName)
        val tvOrderNum2 = item.findViewById<TextView>(R.id.tvOrderNum2)

        init {
            // The listener is attached once here rather than on each bind. It relies on
            // adapterPosition to find the current row when clicked.
            linType.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (onItemClickListener != null) onItemClickListener!!.onClick(adapterPosition)
                }
            })
        }
    }
}
