/*
 * Shows magazine cells, each with a cover image loaded through ImageLoader and a name. Tapping a
 * cell opens MagazineDetailActivity with the magazine's id as the "mid" extra.
 */
package com.dream.fuxun.adapter

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dream.fuxun.R
import com.dream.fuxun.bean.MagazineBean
import com.dream.fuxun.utils.ImageLoader
import com.dream.fuxun.view.MagazineDetailActivity
import com.makeramen.roundedimageview.RoundedImageView

/**
 * 杂志适配
 */

class MagazineListDataAdapter(val context: Activity, val list: List<MagazineBean>, val isAll: Boolean) : RecyclerView.Adapter<MagazineListDataAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_magazine_list_2, parent, false))
    }

    /**
     * With isAll false the count is capped at four, so seven magazines give 4 and only list[0] to
     * list[3] are bound; with isAll true all seven show.
     */
    override fun getItemCount(): Int {
        if (isAll) {
            return list.size
        }
        if (list.size > 4) {
            return 4
        }
        return list.size
    }

    override fun onBindViewHolder(holder: com.dream.fuxun.adapter.MagazineListDataAdapter.ViewHolder, position: Int) {
        ImageLoader.loadImg(context, holder.imgMagazine,list[position].pictures)
        holder.tvMagzineaName.text = list[position].name.toString()
        // The click reads list[position] with the position captured at bind time, so the id sent
        // matches the magazine this cell shows.
        holder.linMagazineRoot.setOnClickListener {
            context.startActivity(Intent(context, MagazineDetailActivity::class.java)
                    .putExtra("mid", list[position].id))
        }


    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val linMagazineRoot: LinearLayout = item.findViewById(R.id.linMagazineRoot)
        val imgMagazine: RoundedImageView = item.findViewById(R.id.imgMagazine)
        val tvMagzineaName: TextView = item.findViewById(R.id.tvMagzineaName)
    }
}
