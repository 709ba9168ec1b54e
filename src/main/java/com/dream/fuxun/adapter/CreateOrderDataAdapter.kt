/*
 * Lists cart groups by merchant on the order-creation screen, with one row per ShopCarBean. Each
 * row shows the merchant name and totalPrice, and nests CreateOrderData2Adapter over that
 * merchant's productList. A remark box writes the typed text straight back into the bean at the
 * holder's current position. The caller can then read every merchant's remark from the same list
 * it passed in. Layout managers and the text watcher are set up once per holder, while adapters
 * and text are set on every bind.
 */
package com.dream.fuxun.adapter

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.dream.fuxun.R
import com.dream.fuxun.bean.ShopCarBean
import com.dream.fuxun.listener.OnItemClickListener
import com.dream.fuxun.utils.AppUtils

class CreateOrderDataAdapter(val context: Activity, val list: ArrayList<ShopCarBean>) :
        RecyclerView.Adapter<CreateOrderDataAdapter.ViewHolder>() {

    var onItemClickListener: OnItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.view_create_order_data_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tvSellerName.text = list[position].merchantName.toString()
        val productList = list[position].productList
        // A null or empty productList gets an adapter over a new empty list, so a recycled row
        // shows no leftover products.
        val adapter = if (productList != null) {
            if (productList.isNotEmpty()) {
                CreateOrderData2Adapter(context, productList)
            } else {
                CreateOrderData2Adapter(context, ArrayList())
            }
        } else {
            CreateOrderData2Adapter(context, ArrayList())
        }
        holder.rvSellerData.adapter = adapter
        // Both fields show the same formatted totalPrice.
        holder.tvShopPrice.text = AppUtils.forTwo(list[position].totalPrice)
        holder.tvShopTotalPrice.text = AppUtils.forTwo(list[position].totalPrice)
        // Shows this merchant's own remark, not the text a recycled holder last held.
        holder.editOrderRemark.setText(list[position].remark)
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val tvSellerName: TextView
        val tvShopPrice: TextView
        val tvShopTotalPrice: TextView
        val rvSellerData: RecyclerView
        val editOrderRemark: EditText


        init {
            tvSellerName = item.findViewById(R.id.tvSellerName)
            tvShopPrice = item.findViewById(R.id.tvShopPrice)
            tvShopTotalPrice = item.findViewById(R.id.tvShopTotalPrice)
            rvSellerData = item.findViewById(R.id.rvSellerData)
            editOrderRemark = item.findViewById(R.id.editOrderRemark)
            // The watcher is added in init rather than on bind, so a recycled holder keeps a
            // single watcher instead of gaining one per bind.
            editOrderRemark.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {

                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    // Every change overwrites remark with the whole current text, so typing "ab"
                    // stores "a" and then "ab"; adapterPosition picks the bean the holder shows
                    // now.
                    list[adapterPosition].remark = p0.toString()
                }

            })
            // Set once per holder, because binds only swap the nested adapter.
            rvSellerData.layoutManager = LinearLayoutManager(context)
        }

    }

}
