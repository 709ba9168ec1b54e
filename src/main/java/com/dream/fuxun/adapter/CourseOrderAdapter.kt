/*
 * Shows one card per order with its status text, merchant name, item count and total, plus a
 * nested list of the order's line items. A "to pay" button appears only for status "0" and opens
 * OrderPayActivity with a serialized OrderBean holding the order id and total. Clicks on a nested
 * line item and clicks on the card root both go to the same onItemClickListener, with the order's
 * own adapter position. The ViewHolder sets the nested layout manager once, and every bind
 * installs a new nested adapter.
 */
package com.dream.fuxun.adapter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dream.fuxun.R
import com.dream.fuxun.bean.OrderBean
import com.dream.fuxun.bean.OrderDataBean
import com.dream.fuxun.listener.OnItemClickListener
import com.dream.fuxun.utils.OrderUtils
import com.dream.fuxun.view.OrderPayActivity

class CourseOrderAdapter(private val context: Activity, val list: List<OrderDataBean>) :
        RecyclerView.Adapter<CourseOrderAdapter.ViewHolder>() {

    /**
     * Read at click time, so assigning it after the list is shown still takes effect without
     * rebinding; while null, clicks do nothing.
     */
    var onItemClickListener: OnItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseOrderAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.view_course_order_list,
                parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val orderDataList = list[position].orderDetailList

        // Both branches are needed because holders are recycled: without GONE, a holder that last
        // showed an unpaid order would keep the pay button.
        if (list[position].orderStatus.equals("0")) {
            holder.tvOrderToPay.visibility = View.VISIBLE
        } else {
            holder.tvOrderToPay.visibility = View.GONE
        }
        holder.tvOrderStatus.text = OrderUtils.orderStatus(list[position].orderStatus.toString())
        holder.tvOrderSellerName.text = list[position].merchantName.toString()
        // The count comes from the detail list size, e.g. 3 details and an amount of 120 give
        // "共3件商品，总价120元"; a null list counts 0.
        holder.tvOrderTotalPrice.text = "共${orderDataList?.size ?: 0}件商品，总价${list[position].paymentTotalAmout}元"

        // A null or empty detail list still gets an adapter over a fresh empty list, which clears
        // items left in a recycled holder.
        val dataAdapter = if (orderDataList != null) {
            if (orderDataList.isNotEmpty()) {
                OrderCourseDataAdapter(context, orderDataList)
            } else {
                OrderCourseDataAdapter(context, ArrayList())
            }
        } else {
            OrderCourseDataAdapter(context, ArrayList())
        }
        holder.rvCourseOrderData.adapter = dataAdapter

        // A tap on a line item forwards the order's position, not the item's place in its list.
        dataAdapter.onItemClickListener = (object : OnItemClickListener {
            override fun onClick(position: Int) {
                onItemClickListener?.onClick(holder.adapterPosition)
            }
        })

        // This listener is replaced on every bind and captures the bound position, so it builds
        // the bean from the order shown at bind time.
        holder.tvOrderToPay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val bean = OrderBean()
                bean.orderId = list[position].id
                bean.isOrderToPay = true
                bean.paymentTotalAmout = list[position].paymentTotalAmout.toString()
                context.startActivity(Intent(context, OrderPayActivity::class.java)
                        .putExtras(Bundle().apply {
                            putSerializable("order", bean)
                        }))
            }

        })
    }

    /**
     * Inner so the click handler can reach the adapter's onItemClickListener and context.
     */
    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val tvOrderStatus: TextView
        val tvOrderSellerName: TextView
        val tvOrderTotalPrice: TextView
        val tvOrderToPay: TextView
        val tvOrderEvaluate: TextView
        val tvOrderDel: TextView
        val rvCourseOrderData: RecyclerView
        val linOrderRoot: LinearLayout

        init {
            tvOrderStatus = item.findViewById(R.id.tvOrderStatus)
            tvOrderSellerName = item.findViewById(R.id.tvOrderSellerName)
            tvOrderTotalPrice = item.findViewById(R.id.tvOrderTotalPrice)
            tvOrderToPay = item.findViewById(R.id.tvOrderToPay)
            tvOrderEvaluate = item.findViewById(R.id.tvOrderEvaluate)
            tvOrderDel = item.findViewById(R.id.tvOrderDel)
            rvCourseOrderData = item.findViewById(R.id.rvCourseOrderData)
            rvCourseOrderData.layoutManager = LinearLayoutManager(context)
            // Keeps the nested list from taking focus away from the outer list.
            rvCourseOrderData.isFocusable = false
            linOrderRoot = item.findViewById(R.id.linOrderRoot)
            linOrderRoot.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // adapterPosition is read when the click happens, so it follows the holder's
                    // current place in the outer list.
                    onItemClickListener?.onClick(adapterPosition)
                }

            })
        }
    }


}
