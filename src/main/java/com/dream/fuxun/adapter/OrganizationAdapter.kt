/*
 * Drives a RecyclerView with ten identical organization rows that carry no data. Each bind loads
 * the no_banner drawable into the rounded head image. A click on a row's container reports the
 * row's adapter position to onItemClickListener, if one is set.
 */
package com.dream.fuxun.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.dream.fuxun.R
import com.dream.fuxun.listener.OnItemClickListener
import com.dream.fuxun.utils.ImageLoader
import com.makeramen.roundedimageview.RoundedImageView

class OrganizationAdapter(val context: Activity) : RecyclerView.Adapter<OrganizationAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.view_organization_list, parent, false);
        return ViewHolder(view);
    }

    /**
     * Fixed at ten rows, independent of any list.
     */
    override fun getItemCount(): Int = 10

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        ImageLoader.loadImg(context, holder.imgDataHead, R.drawable.no_banner);
    }

    var onItemClickListener: OnItemClickListener? = null;

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val linOrganView: LinearLayout = item.findViewById(R.id.linOrganView);
        val imgDataHead: RoundedImageView = item.findViewById(R.id.imgDataHead);

        init {
            // Registered once per holder in init, so rebinding adds no extra listeners.
            // adapterPosition is read at click time, so a recycled holder reports its current row,
            // or NO_POSITION (-1) while it is being removed.
            linOrganView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (onItemClickListener != null) onItemClickListener?.onClick(adapterPosition);
                }
            })
        }
    }
}
