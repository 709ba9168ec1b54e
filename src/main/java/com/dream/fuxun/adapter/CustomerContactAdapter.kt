/*
 * Shows a list of OtherBean contacts in a RecyclerView, one row from view_customer_contact_list
 * per entry. ViewHolder looks up the row's three views once when the row is created.
 * onBindViewHolder then fills in the name and image for each position and wires the row tap to
 * AppUtils.jumpToPhone. That call takes no argument, so every row makes the same call whichever
 * contact it shows.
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
import com.dream.fuxun.utils.AppUtils
import com.dream.fuxun.utils.ImageLoader

class CustomerContactAdapter(val context: Activity, val list: List<OtherBean>) : RecyclerView.Adapter<CustomerContactAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomerContactAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_customer_contact_list, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Runs on every rebind, so the click listener on a recycled row is replaced rather than
     * stacked on top of the old one.
     */
    override fun onBindViewHolder(holder: CustomerContactAdapter.ViewHolder, position: Int) {
        holder.tvContactName.text = list[position].name
        ImageLoader.loadImg(context, holder.imgContact, list[position].img)
        holder.linToContact.setOnClickListener {
            AppUtils.jumpToPhone()
        }
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val linToContact: LinearLayout
        val imgContact: ImageView
        val tvContactName: TextView

        init {
            linToContact = item.findViewById(R.id.linToContact)
            imgContact = item.findViewById(R.id.imgContact)
            tvContactName = item.findViewById(R.id.tvContactName)
        }
    }

    var onItemClickListener: OnItemClickListener? = null
}
