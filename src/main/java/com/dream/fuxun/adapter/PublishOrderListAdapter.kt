/*
 * Sets up order rows whose click opens the dialog built by CustomDialog.showPerfectingInfo. It
 * reports a count of zero and binds nothing, so RecyclerView never creates a row from it.
 */
package com.dream.fuxun.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.dream.fuxun.R
import com.dream.fuxun.custom.CustomDialog

class PublishOrderListAdapter(val context: Activity) : RecyclerView.Adapter<PublishOrderListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.view_publish_order_list, parent, false);
        return ViewHolder(view);
    }

    override fun getItemCount(): Int = 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val linOrder: LinearLayout;

        init {
            linOrder = item.findViewById(R.id.linOrder);

            linOrder.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The dialog is built with the hosting activity as its context and shown at
                    // once. No position or item data is passed.
                    CustomDialog.showPerfectingInfo(context).show();
                }
            })
        }
    }
}
