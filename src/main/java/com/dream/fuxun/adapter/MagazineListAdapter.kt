/*
 * Lists magazine categories, each row showing the category name, a "more" link and a four-column
 * grid of that category's magazines. The grid uses MagazineListDataAdapter with isAll false, so a
 * row shows at most four magazines. Tapping "more" opens MagazineListActivity with the category's
 * id and name as string extras.
 */
package com.dream.fuxun.adapter

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dream.fuxun.R
import com.dream.fuxun.bean.MagazineCatagoryBean
import com.dream.fuxun.view.MagazineListActivity

/**
 * 杂志适配
 */

class MagazineListAdapter(val context: Activity, val list: List<MagazineCatagoryBean>) : RecyclerView.Adapter<MagazineListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_magazine_list_1, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvDataCateName.text = list[position].name.toString()
        val magazinebean = list[position].productArrayList
        var adapter :MagazineListDataAdapter?=null
        // A null or empty product list still gets an adapter over an empty list, so a recycled row
        // never keeps the previous category's grid.
        if (magazinebean!=null&&!magazinebean.isEmpty()) {
            adapter = MagazineListDataAdapter(context, magazinebean, false)
        }else {
            adapter = MagazineListDataAdapter(context, ArrayList(), false)
        }
        holder.rvMaga1.adapter = adapter
        // The click reads list[position] with the position captured when this row was bound.
        holder.tvMagaMore.setOnClickListener {
            context.startActivity(Intent(context, MagazineListActivity::class.java)
                    .putExtra("id", list[position].id.toString())
                    .putExtra("name", list[position].name.toString()))
        }
    }


    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val tvDataCateName: TextView = item.findViewById(R.id.tvDataCateName)
        val tvMagaMore: TextView = item.findViewById(R.id.tvMagaMore)
        val rvMaga1: RecyclerView = item.findViewById(R.id.rvMaga1)

        /**
         * This runs once per holder, so every recycled row reuses the same grid setup; with nested
         * scrolling off, the inner grid does not scroll on its own inside the outer list.
         */
        init {
            rvMaga1.isNestedScrollingEnabled = false
            rvMaga1.layoutManager = GridLayoutManager(context, 4)
        }
    }
}
