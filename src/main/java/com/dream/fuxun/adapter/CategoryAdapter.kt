/*
 * Lists top-level categories, each row holding a three-column grid of its child categories backed
 * by a nested CategoryDataAdapter. Binding names the row, builds the child adapter, and attaches a
 * header click that toggles the child grid and rotates the arrow. The expansion flag lives on the
 * CategoryBean itself, so it follows the data rather than the recycled view holder.
 */
package com.dream.fuxun.adapter

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dream.fuxun.R
import com.dream.fuxun.bean.CategoryBean
import com.dream.fuxun.listener.OnItemClickListener
import com.dream.fuxun.view.CategoryListActivity

/**
 *分类——父类列表Adapter
 */
class CategoryAdapter(val context: Activity, val list: List<CategoryBean>) : RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {

    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_category_list, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data: CategoryBean = list[position]
        holder.tvOrganCategory.text = list[position].name.toString()
        // The grid and arrow follow the row's own flag, whichever row the holder showed before.
        holder.linCategoryData.visibility = if (data.isExpand) View.GONE else View.VISIBLE
        holder.imgBottom.rotation = if (data.isExpand) 180f else 0f

        // A fresh child adapter is built on every bind, so a recycled holder never keeps the
        // previous row's children.
        var categoryAdapter: CategoryDataAdapter
        if (!list[position].children.isNullOrEmpty()) {
            categoryAdapter = CategoryDataAdapter(context, list[position].children!!)
        } else {
            // A null or empty children list becomes an empty grid rather than a null list passed
            // to the child adapter.
            categoryAdapter = CategoryDataAdapter(context, ArrayList())
        }

        holder.rvCategoryData.adapter = categoryAdapter
        // This listener starts CategoryListActivity with id and name extras read from this
        // adapter's list, at the index the child adapter reports.
        categoryAdapter.onItemClickListener = object : OnItemClickListener {
            override fun onClick(position: Int) {
                context.startActivity(Intent(context,CategoryListActivity::class.java).putExtra("id",list[position].id.toString()).putExtra("name",list[position].name.toString()))
            }
        }
        holder.rlCategory.setOnClickListener(View.OnClickListener {
            // The first click on a row whose isExpand is false sets it true, hides linCategoryData
            // and turns imgBottom to 180 degrees. The next click reverses all three.
            if (!data.isExpand) {
                data.isExpand = true
                holder.linCategoryData.visibility = View.GONE
                holder.imgBottom.rotation = 180f
            } else {
                holder.imgBottom.rotation = 0f
                data.isExpand = false
                holder.linCategoryData.visibility = View.VISIBLE
            }
        })
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        //分类名称
        val tvOrganCategory = item.findViewById<TextView>(R.id.tvOrganCategory)
        //分类数据
        val rvCategoryData = item.findViewById<RecyclerView>(R.id.rvCategoryData)
        //分类
        val rlCategory = item.findViewById<RelativeLayout>(R.id.rlCategory)
        //分类数据
        val linCategoryData = item.findViewById<LinearLayout>(R.id.linCategoryData)
        //选择
        val imgBottom = item.findViewById<ImageView>(R.id.imgBottom)

        /**
         * The grid layout manager is attached once per holder, not on each bind, since every
         * holder owns its own nested RecyclerView.
         */
        init {
            //设置recycleView的布局管理器
            val gridLayoutManager = GridLayoutManager(context, 3) //3列
            rvCategoryData.layoutManager = gridLayoutManager
        }


    }
}
