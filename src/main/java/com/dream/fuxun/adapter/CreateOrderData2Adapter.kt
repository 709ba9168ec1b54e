/*
 * Binds the innermost rows of the order-creation screen, one per product in a merchant's
 * productList, filled in by CreateOrderDataAdapter. Each row shows the product picture, name,
 * quantity and unit price, and has no click handling.
 */
package com.dream.fuxun.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dream.fuxun.R
import com.dream.fuxun.bean.OrderDataBean
import com.dream.fuxun.utils.AppUtils
import com.dream.fuxun.utils.ImageLoader

class CreateOrderData2Adapter(val context: Activity, val list: ArrayList<OrderDataBean>) :
        RecyclerView.Adapter<CreateOrderData2Adapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CreateOrderData2Adapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.view_create_order_data_list_2,
                parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The image is loaded through ImageLoader with the activity as context, so loading is tied
        // to that activity.
        ImageLoader.loadImg(context, holder.imgShopHead, list[position].pictures)
        holder.tvShopName.text =list[position].name
        // Plain concatenation, so a count of 2 shows as "数量：2".
        holder.tvShopNumber.text ="数量："+list[position].count
        // The safe call passes null to forTwo when unitAmout is null; otherwise the converted
        // number is formatted and prefixed with "￥".
        holder.tvShopPrice2.text = "￥"+AppUtils.forTwo(list[position].unitAmout?.toDouble())
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val imgShopHead: ImageView
        val tvShopNumber: TextView
        val tvShopName: TextView
        val tvShopPrice2: TextView

        init {
            imgShopHead = item.findViewById(R.id.imgShopHead)
            tvShopNumber = item.findViewById(R.id.tvShopNumber)
            tvShopName = item.findViewById(R.id.tvShopName)
            tvShopPrice2 = item.findViewById(R.id.tvShopPrice2)
        }
    }
}
