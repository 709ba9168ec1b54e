/*
 * Shows the user's delivery addresses in a RecyclerView and wires each row's edit, delete and
 * set-default controls. Binding fills in the name, the phone and the location joined with the
 * address, and marks the default row. Edit opens AddressAddActivity with the row id. Delete and
 * set-default call the HTTP API through HttpManager and react only when the server reports
 * isSuccess. A successful delete changes the caller's list in place. A successful default change
 * instead asks the live AddressActivity to reload the whole list.
 */
package com.dream.fuxun.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.R
import com.dream.fuxun.bean.AddressBean
import com.dream.fuxun.bean.ResultBean
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.http.MyObservableTransformer
import com.dream.fuxun.http.MyObserver
import com.dream.fuxun.listener.OnItemClickListener
import com.dream.fuxun.view.AddressAddActivity
import com.dream.fuxun.view.AddressActivity

/**
 *收货地址列表Adapter
 */
class AddressListAdapter(val context: Activity, val list: ArrayList<AddressBean>) : RecyclerView.Adapter<AddressListAdapter.ViewHolder>() {

    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_address_list, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The click lambdas capture this position. After a delete, the rows below are rebound so that
     * their captured positions match the shortened list again.
     */
    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {

        holder.tvNickName.text = list[position].name.toString()
        holder.tvPhone.text = list[position].mobile.toString()
        holder.tvAddress.text = list[position].location + list[position].address

        //是否是默认地址
        val isDefault = list[position].defaultAdd
        // When defaultAdd is null, neither branch runs, so a recycled holder keeps whatever text
        // and checked state it last showed.
        if (isDefault != null) {
            if (!isDefault) {
                holder.cbDef.text = "设为默认"
                holder.cbDef.isChecked = false
            } else {
                holder.cbDef.text = "默认地址"
                holder.cbDef.isChecked = true
            }
        }
        holder.imgEdit.setOnClickListener {
            val it = Intent(context, AddressAddActivity::class.java)
            // The id goes out as a String extra under the key "id". A null id becomes the text
            // "null" through toString().
            it.putExtra("id", list[position].id.toString())
            context.startActivity(it)
        }
        holder.imgDel.setOnClickListener {
            delAddress(context, list[position].id.toString(), position)
        }

        holder.rlCheckDef.setOnClickListener {
            addressDefSet(context, position)
        }
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        //昵称
        val tvNickName = item.findViewById<TextView>(R.id.tvNickName)
        //手机号
        val tvPhone = item.findViewById<TextView>(R.id.tvPhone)
        //地址
        val tvAddress = item.findViewById<TextView>(R.id.tvAddress)
        //修改地址
        val imgEdit = item.findViewById<ImageView>(R.id.imgEdit)
        //删除地址
        val imgDel = item.findViewById<ImageView>(R.id.imgDel)
        //设为默认
        val cbDef = item.findViewById<CheckBox>(R.id.cbDef)
        //设为默认
        val rlCheckDef = item.findViewById<RelativeLayout>(R.id.rlCheckDef)
    }

    /**
     * 删除收货地址
     */
    @SuppressLint("CheckResult")
    private fun delAddress(context: Activity, id: String, position: Int) {
        // The result arrives in MyObserver's onSuccess or onFaild. The list is changed only when
        // the server reports isSuccess, so a rejected or failed delete leaves the row in place.
        HttpManager.retrofit.addressDel(id).compose(MyObservableTransformer()).subscribe(object : MyObserver<ResultBean<String>>(context) {
            override fun onSuccess(t: ResultBean<String>) {
                if (t.isSuccess) {
                    ToastUtils.showShort("删除成功")
                    // Removal uses the position captured at bind time. For example, deleting row 1
                    // of 4 leaves 3 items, and notifyItemRangeChanged(1, 2) rebinds the two rows
                    // now at 1 and 2.
                    list.removeAt(position)
                    notifyItemRemoved(position)
                    // rebind the following rows so their click handlers use the shifted positions
                    notifyItemRangeChanged(position, list.size - position)
                }
            }

            override fun onFaild(msg: String) {
                ToastUtils.showShort(msg)
            }
        })
    }

    /**
     * 设置为默认地址
     */
    @SuppressLint("CheckResult")
    private fun addressDefSet(context: Activity, position: Int) {
        // Sends both the address id and its userId. On success nothing is patched locally, because
        // another row's default mark also changes; instead AddressActivity reloads the list. If
        // getInstance() returns null, no refresh happens.
        HttpManager.retrofit.addressDefSet(list[position].id.toString(),list[position].userId.toString()).compose(MyObservableTransformer()).subscribe(object : MyObserver<ResultBean<String>>(context) {
            override fun onSuccess(t: ResultBean<String>) {
                if (t.isSuccess) {
                    ToastUtils.showShort("设置成功")
                    val activity = AddressActivity.getInstance()
                    activity?.addressList()
                }
            }

            override fun onFaild(msg: String) {
                ToastUtils.showShort(msg)
            }
        })
    }

}
