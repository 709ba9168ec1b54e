/*
 * Always shows three security-question slots. Each slot is titled by its position, and a tap opens
 * a popup listing every SecretBean in list. The popup is given the current secretBean, and its
 * callback stores the picked bean in that one adapter-wide field and writes its question into the
 * tapped row. Because secretBean is shared by all rows, it holds whichever pick was made last in
 * any row.
 */
package com.dream.fuxun.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.dream.fuxun.R
import com.dream.fuxun.bean.SecretBean
import com.dream.fuxun.custom.CustomPopupWindow
import com.dream.fuxun.listener.Callbacks
import com.dream.fuxun.listener.OnItemClickListener

class SecretSetListAdapter(val context : Activity, val list : ArrayList<SecretBean>) : RecyclerView.Adapter<SecretSetListAdapter.ViewHolder>() {

    var onItemClickListener : OnItemClickListener? = null
    /**
     * Null until the first pick from the popup. After that it holds the most recent pick from any
     * row.
     */
    var secretBean : SecretBean? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SecretSetListAdapter.ViewHolder =
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_secret_set_list, parent, false))

    override fun onBindViewHolder(holder: SecretSetListAdapter.ViewHolder, position: Int) {

        // The title comes only from the row's position, because the row count is fixed at three.
        when (position) {
            0 -> holder.tvTitle1.text = "问题一"
            1 -> holder.tvTitle1.text = "问题二"
            2 -> holder.tvTitle1.text = "问题三"
            else -> holder.tvTitle1.text = "其他问题"
        }

        // Pick a question from the popup list and show it in this row
        holder.rlProblem.setOnClickListener {
            // The listener is attached again on every bind, and it captures this holder. The
            // callback therefore updates the row that the holder is showing at the moment of the
            // tap.
            CustomPopupWindow.showProblemList(
                    context,
                    holder.rlProblem,
                    list,
                    secretBean,
                    object : Callbacks<SecretBean> {
                        override fun onCallback(t: SecretBean) {
                            secretBean = t
                            holder.tvProblem1.text = t.question.toString()
                        }
                    })
        }

    }

    /**
     * The row count is fixed whatever the size of list, which only supplies the choices shown in
     * the popup.
     */
    override fun getItemCount(): Int = 3

    inner class ViewHolder(item : View) : RecyclerView.ViewHolder(item) {
        val rlProblem : RelativeLayout = item.findViewById(R.id.rlProblem)
        val tvTitle1 : TextView = item.findViewById(R.id.tvTitle1)
        val tvProblem1 : TextView = item.findViewById(R.id.tvProblem1)
        val EditProblem1 : EditText = item.findViewById(R.id.EditProblem1)
    }
}
