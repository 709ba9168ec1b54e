/*
 * Binds course items to rows showing a picture, a name and an introduction, with an extra icon
 * shown only when isOrgan is set. Tapping a row's detail label toggles that row's introduction
 * between one line and full text, keeping which courses are open in openList, and then rebinds
 * every row.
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
import com.dream.fuxun.bean.CourseBean
import com.dream.fuxun.utils.ImageLoader

class CourseListAdapter(val context: Activity, val isOrgan: Boolean, val list: List<CourseBean>) : RecyclerView.Adapter<CourseListAdapter.ViewHolder>() {
    /**
     * The courses whose introduction shows in full: tapping row 1 and then row 3 opens both, and a
     * second tap on row 1 closes only row 1.
     */
    private val openList = HashSet<CourseBean>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val convertView = LayoutInflater.from(context).inflate(R.layout.view_course_info_list, parent, false)
        return ViewHolder(convertView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        ImageLoader.loadImg(context, holder.imgCourseHead, list[position].pictures)
        holder.tvCourseDetail.text = list[position].introduce
        holder.tvCourseName.text = list[position].name
        holder.tvCourseDetail.isSingleLine = !openList.contains(list[position])
        // The listener is set again on each bind and toggles the course it was bound with.
        holder.tvCourseDetailName.setOnClickListener {
            if (openList.contains(list[position])) {
                holder.tvCourseDetail.isSingleLine = true
                openList.remove(list[position])
            } else {
                holder.tvCourseDetail.isSingleLine = false
                openList.add(list[position])
            }
            notifyDataSetChanged()
        }
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val imgCourseHead = item.findViewById<ImageView>(R.id.imgCourseHead)
        val tvCourseDetail = item.findViewById<TextView>(R.id.tvCourseDetail)
        val tvCourseDetailName = item.findViewById<TextView>(R.id.tvCourseDetailName)
        val tvCourseName = item.findViewById<TextView>(R.id.tvCourseName)
        val imgSpell = item.findViewById<ImageView>(R.id.imgSpell)

        /**
         * isOrgan cannot change after construction, so visibility is set once per holder and never
         * again on bind.
         */
        init {
            if (isOrgan) {
                imgSpell.visibility = View.VISIBLE
            } else {
                imgSpell.visibility = View.GONE
            }
        }
    }
}
