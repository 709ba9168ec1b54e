/*
 * Binds a list of OtherBean entries to rows showing an image and a name. onBindViewHolder reads
 * the bean at the given position for both views. A click anywhere on the row container sends the
 * current adapter position to onItemClickListener, so the caller can look the bean up in the same
 * list.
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

class OtherAdapter(private val context: Activity, private val list: ArrayList<OtherBean>) : RecyclerView.Adapter<OtherAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.view_other_list, parent, false);
        return ViewHolder(view);
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        ImageLoader.loadImg(context, holder.imgOther, list[position].img);
        // The string template turns a null name into the text null instead of failing.
        holder.tvOtherName.setText("${list[position].name}");
    }

    /**
     * Stays null until the caller assigns it, and clicks are ignored while it is null.
     */
    var onItemClickListener: OnItemClickListener? = null;

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val linOtherView: LinearLayout = item.findViewById(R.id.linOtherView);
        val tvOtherName: TextView = item.findViewById(R.id.tvOtherName);
        val imgOther: ImageView = item.findViewById(R.id.imgOther);

        init {
            linOtherView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (onItemClickListener != null) onItemClickListener?.onClick(adapterPosition);
                }
            })
        }
    }
}
