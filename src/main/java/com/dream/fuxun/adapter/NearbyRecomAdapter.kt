/*
 * Shows category images in rows sized by position: row 0 gets the taller LayoutParams and every
 * later row the shorter one, both computed once from the screen width in the two-argument
 * constructor. A tap shows a short toast with the bound position.
 */
package com.dream.fuxun.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.R
import com.dream.fuxun.bean.CategoryBean
import com.dream.fuxun.utils.ImageLoader
import com.makeramen.roundedimageview.RoundedImageView

import java.util.ArrayList

class NearbyRecomAdapter : RecyclerView.Adapter<NearbyRecomAdapter.ViewHolder> {

    private lateinit var context: Activity
    private lateinit var list: ArrayList<CategoryBean>
    private lateinit var param: LinearLayout.LayoutParams
    private lateinit var param2: LinearLayout.LayoutParams

    /**
     * This constructor leaves all four lateinit fields unset, so counting or binding after using
     * it alone throws; the two-argument constructor fills them.
     */
    constructor() : super()

    constructor(c: Activity, l: ArrayList<CategoryBean>) : this() {
        context = c
        list = l
        // Width is half the screen minus 50 and height is the screen minus a third plus 20, with
        // integer division; on a 1080 px screen that is 490 by 740, while param2 below is 490 by
        // 360.
        param = LinearLayout.LayoutParams(ScreenUtils.getScreenWidth() / 2 - 50, ScreenUtils.getScreenWidth() - ScreenUtils.getScreenWidth() / 3 + 20)
        param.setMargins(10, 10, 10, 10)
        param2 = LinearLayout.LayoutParams(ScreenUtils.getScreenWidth() / 2 - 50, ScreenUtils.getScreenWidth() / 3)
        param2.setMargins(10, 10, 10, 10)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        ImageLoader.loadImg(context, holder.imgNearbyRecom, list[position].img)

        holder.linNearby.setOnClickListener {
            ToastUtils.showShort("第$position 个")
        }

        // The first item uses the taller layout
        if (position == 0) holder.linNearby.layoutParams = param
        else holder.linNearby.layoutParams = param2
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.view_home_nearby_recom_list, parent, false)
        var vh = ViewHolder(v);
        return vh
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val imgNearbyRecom: RoundedImageView = item.findViewById(R.id.imgNearbyRecom)
        val linNearby: LinearLayout = item.findViewById(R.id.linNearby)
    }
}
