/*
 * Lists cart items, each row with a checkbox, picture, name, price, count and a divider. Every
 * bind sets the checkbox from the activity's selectList. Tapping a row toggles its checkbox, adds
 * or removes that item in SingleShopCarActivity.instance's selectList, and then passes the whole
 * selection to the activity's refresh. The type value picks the price suffix. The plus and minus buttons only show
 * toasts and never change the count.
 */
package com.dream.fuxun.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.R
import com.dream.fuxun.bean.OrderDataBean
import com.dream.fuxun.utils.ImageLoader
import com.dream.fuxun.view.SingleShopCarActivity

class SingleShopCarAdapter(val context: Activity, val list: List<OrderDataBean>, val type: Int) :
        RecyclerView.Adapter<SingleShopCarAdapter.ViewHolder>() {

    /**
     * Applied to a row's checkbox on bind only when no SingleShopCarActivity is alive to hold the
     * selection.
     */
    var isCheckAll = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.view_single_shop_car_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A rebind shows whether the activity's selectList holds this row's item.
        holder.cb2.isChecked = SingleShopCarActivity.instance?.selectList?.contains(list[position]) ?: isCheckAll

        /**
         * 点击选择商品
         */
        holder.linCheck.setOnClickListener {
            holder.cb2.isChecked = !holder.cb2.isChecked
            if (holder.cb2.isChecked) {
                SingleShopCarActivity.instance?.selectList?.add(list[position])
            } else {
                SingleShopCarActivity.instance?.selectList?.remove(list[position])
            }
            SingleShopCarActivity.instance?.refresh(SingleShopCarActivity.instance?.selectList!!)
        }

        // The last row hides its divider so no line shows under the final item; other rows set it
        // visible again because recycled rows may arrive with it hidden.
        if (position == list.size - 1) {
            holder.vCarSplit.visibility = View.GONE
        } else {
            holder.vCarSplit.visibility = View.VISIBLE
        }


        holder.tvNumber.text = list[position].count.toString()

        ImageLoader.loadImg(context, holder.imgCourseHead, list[position].pictures)

        holder.tvCourseName.text = list[position].name.toString()
        // For example, a unitAmout of 50 shows as 50元/小时 when type is 1 and as 50元 for any other
        // type.
        if (type == 1) {
            holder.tvCoursePrice.text = "${list[position].unitAmout}元/小时"
        } else {
            holder.tvCoursePrice.text = "${list[position].unitAmout}元"
        }

        /**
         * 增加。减小
         */
        holder.imgAdd.setOnClickListener {
            ToastUtils.showShort("暂不能添加数量")
        }

        holder.imgReduce.setOnClickListener {
            ToastUtils.showShort("数量不能低于${list[position].count}")
        }
    }


    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val imgCourseHead = item.findViewById<ImageView>(R.id.imgCourseHead)
        val tvCourseName = item.findViewById<TextView>(R.id.tvCourseName)
        val tvCoursePrice = item.findViewById<TextView>(R.id.tvCoursePrice)
        val tvNumber = item.findViewById<TextView>(R.id.tvNumber)
        val tvCourseDetailName = item.findViewById<TextView>(R.id.tvCourseDetailName)
        val cb2 = item.findViewById<CheckBox>(R.id.cb2)
        val linCheck = item.findViewById<LinearLayout>(R.id.linCheck)
        val vCarSplit = item.findViewById<View>(R.id.vCarSplit)
        val imgReduce = item.findViewById<ImageView>(R.id.imgReduce)
        val imgAdd = item.findViewById<ImageView>(R.id.imgAdd)
    }
}
