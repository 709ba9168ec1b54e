/*
 * Shows a list of OrderDataBean entries as cart rows, each with an image, name, count, per-hour
 * price, a checkbox and a divider. The entries come in through the two-argument constructor, which
 * keeps that list for binding and copies its entries one by one into dataList. onBindViewHolder
 * reads isCheckAll and the list for every row. Each bound row, and a tap on a row's rlShopcar2
 * layout, is passed on through onItemCallback.
 */
package com.dream.fuxun.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.R
import com.dream.fuxun.bean.OrderDataBean
import com.dream.fuxun.listener.OnItemCallback
import com.dream.fuxun.utils.ImageLoader

import java.util.ArrayList

import android.support.v7.widget.RecyclerView

class MainShopCarDataAdapter: RecyclerView.Adapter<MainShopCarDataAdapter.ViewHolder>{

    private lateinit var context: Activity

    /**
     * Only the two-argument constructor assigns this, and getItemCount and onBindViewHolder both
     * read it.
     */
    private lateinit var list:ArrayList<OrderDataBean>

    var onItemCallback: OnItemCallback?=null

    /**
     * Read again on each bind, so a change only shows on rows that are bound afterwards.
     */
    var isCheckAll=true

    var dataList=ArrayList<OrderDataBean>()

    constructor(){

    }

    constructor(c: Activity){
        this.context=c
    }

    constructor(c: Activity,datas:ArrayList<OrderDataBean>){
        this.context=c
        this.list=datas
        // dataList is a separate ArrayList holding the same entries, so adding to or removing from
        // one list leaves the other unchanged.
        for (item in datas){
            dataList.add(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view= LayoutInflater.from(context).inflate(
            R.layout.view_single_shop_car_list,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Every row's checkbox takes the same shared value, so one row cannot differ from the
        // others.
        holder.cb2.isChecked=isCheckAll
        // the last row has no divider
        if(position==list.size-1){
            // Visibility is set in both branches because a recycled view keeps the state from its
            // earlier row.
            holder.vCarSplit.visibility=View.GONE
        }else{
            holder.vCarSplit.visibility=View.VISIBLE
        }
        // Both buttons only show a short toast and never change the count; the reduce toast ends
        // with the row's current count.
        holder.imgAdd.setOnClickListener {
            ToastUtils.showShort("暂不能添加数量")
        }
        holder.imgReduce.setOnClickListener {
            ToastUtils.showShort("数量不能低于"+list[position].count)
        }
        ImageLoader.loadImg(context,holder.imgCourseHead,list[position].pictures)
        holder.tvCourseName.text=list[position].name.toString()
        holder.tvNumber.text=list[position].count.toString()
        // The bound values are written as shown, with a per-hour unit suffix added to unitAmout.
        holder.tvCoursePrice.text=list[position].unitAmout.toString()+"元/小时"
        onItemCallback?.onCallback(holder.itemView, position)
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val rlShopcar2:RelativeLayout=item.findViewById(R.id.rlShopcar2)
        val imgCourseHead:ImageView=item.findViewById(R.id.imgCourseHead)
        val tvCourseName:TextView=item.findViewById(R.id.tvCourseName)
        val tvCoursePrice:TextView=item.findViewById(R.id.tvCoursePrice)
        val tvNumber:TextView=item.findViewById(R.id.tvNumber)
        val cb2:CheckBox=item.findViewById(R.id.cb2)
        val vCarSplit:View=item.findViewById(R.id.vCarSplit)
        val imgReduce:ImageView=item.findViewById(R.id.imgReduce)
        val imgAdd:ImageView=item.findViewById(R.id.imgAdd)
        init {
            rlShopcar2.setOnClickListener {
                // adapterPosition is read at tap time, so it reflects the row's current place in
                // the adapter.
                onItemCallback?.onCallback(itemView, adapterPosition)
            }
        }
    }

}
