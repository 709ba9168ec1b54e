/*
 * Lists CourseDataBean entries as rows with a cover image, a name and an intro. Binding takes the
 * cover from the bean's picture array and falls back to the no_banner drawable. A click on the
 * content area hands the current adapter position to onItemClickListener. The list is held as
 * given, so the row count follows its size.
 */
package com.dream.fuxun.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dream.fuxun.R
import com.dream.fuxun.bean.CourseDataBean
import com.dream.fuxun.listener.OnItemClickListener
import com.dream.fuxun.utils.ImageLoader
import com.makeramen.roundedimageview.RoundedImageView

class PublishInfoAdapter(val context: Activity, val list: List<CourseDataBean>) : RecyclerView.Adapter<PublishInfoAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.view_publish_info_list, parent, false);
        return ViewHolder(view);
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = list.get(position)
        val pictureArray = bean.pictureArray;
        // Only the first picture is used. A null or empty array selects the placeholder, so a
        // recycled row never keeps the previous course's image.
        if (pictureArray != null && pictureArray.isNotEmpty()) {
            ImageLoader.loadImg(context, holder.imgDataHead, pictureArray[0]);
        } else {
            ImageLoader.loadImg(context, holder.imgDataHead, R.drawable.no_banner);
        }
        holder.tvCourseIntro.setText(list[position].selfIntro);
        // A null name shows as the text null through the template, while selfIntro above is passed
        // unchanged.
        holder.tvCourseName.setText("${list[position].name}");
    }

    var onItemClickListener: OnItemClickListener? = null;

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val linContent: LinearLayout;
        val tvCourseIntro: TextView;
        val tvCourseName: TextView;
        val imgDataHead: RoundedImageView;

        init {
            linContent = item.findViewById(R.id.linContent);
            tvCourseIntro = item.findViewById(R.id.tvCourseIntro);
            tvCourseName = item.findViewById(R.id.tvCourseName);
            imgDataHead = item.findViewById(R.id.imgDataHead);

            linContent.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (onItemClickListener != null) onItemClickListener?.onClick(adapterPosition);
                }
            })
        }
    }
}
