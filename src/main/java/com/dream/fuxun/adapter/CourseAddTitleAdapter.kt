/*
 * Shows one collapsible editing card per CourseBean in a RecyclerView, for filling in a course's
 * grade, subject, type, start and end time, cover and introduction. Each bind hooks the card's
 * click targets to time pickers and popup lists, and their callbacks write the choice into the
 * bound CourseBean and its label. Option lists come from the static
 * PublishCourseActivity.instance. Cover upload and saving are also handed to that instance. The
 * introduction text is copied into the bean only when the cover or save control is tapped.
 */
package com.dream.fuxun.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.dream.fuxun.R
import com.dream.fuxun.bean.CourseBean
import com.dream.fuxun.custom.CustomPopupWindow
import com.dream.fuxun.listener.Callbacks
import com.dream.fuxun.utils.DateUtils
import com.dream.fuxun.utils.ImageLoader
import com.dream.fuxun.view.PublishCourseActivity
import com.makeramen.roundedimageview.RoundedImageView
import net.cachapa.expandablelayout.ExpandableLayout
import java.util.Date

/**
 * rlCourseRoot is not inflated here; it is only the view each time picker is shown over.
 */
class CourseAddTitleAdapter(val context: Activity, val list: List<CourseBean>,val rlCourseRoot:View) :
    RecyclerView.Adapter<CourseAddTitleAdapter.ViewHolder>() {
    var UNSELECTED = -1
    private var selectedItem = UNSELECTED

    //创建新View，被LayoutManager所调用
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.view_course_add_content, viewGroup, false)
        return ViewHolder(view)
    }

    //将数据与界面进行绑定的操作
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // data is the list element itself, not a copy, so every callback below edits the shared
        // list directly.
        val data = list.get(position)
        holder.tvGradeName.text = data.grade
        holder.tvCourseName.text = data.subject
        holder.tvStartTime.text = data.beginHours
        holder.tvEndTime.text = data.endHours
        // Typing in editIntro alone never changes data; the text is read back only by the cover
        // and save handlers.
        holder.editIntro.setText(data.introduce)
        Log.e("course", "====课程图片==" + data.cover)

        // TextUtils.isEmpty is true for both null and "", so either case shows the camera
        // placeholder instead of a cover image.
        if (TextUtils.isEmpty(data.cover)) {
            ImageLoader.loadImg(context, holder.imgCourseCover, R.mipmap.camera2)
        } else {
            ImageLoader.loadImg(context, holder.imgCourseCover, data.cover)
        }

        // The row number is one-based, so position 2 shows the bean's title followed by "3".
        holder.expandTitle.text = data.title + (position + 1)
        // Only the first row is expanded on bind; other rows are collapsed, whatever a recycled
        // holder showed before.
        if (position == 0) {
            holder.expandableLayout.expand()
        } else {
            holder.expandableLayout.collapse()
        }
        // Tapping the header toggles the card. The open state is kept only in the view, so the
        // next bind resets it by the first-row rule above.
        holder.rlContent1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (holder.expandableLayout.isExpanded) {
                    holder.expandableLayout.collapse()
                } else {
                    holder.expandableLayout.expand()
                }
            }

        })
        holder.rlStartTime.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The type array turns on only the hour and minute columns. The chosen time is
                // formatted by DateUtils.toMinute and written to both beginHours and the label, so
                // bean and screen stay in step.
                TimePickerBuilder(context, object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date?, v: View?) {
                        data.beginHours=DateUtils.toMinute(date!!.time)
                        holder.tvStartTime.text = DateUtils.toMinute(date.time)
                    }
                })
                    .setType(booleanArrayOf(false, false, false, true, true, false))
                    .build()
                    .show(rlCourseRoot)
            }
        })

        holder.rlEndTime.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Same flow as the start picker, but the result goes to endHours and tvEndTime.
                TimePickerBuilder(context, object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date?, v: View?) {
                        data.endHours=DateUtils.toMinute(date!!.time)
                        holder.tvEndTime.text = DateUtils.toMinute(date.time)
                    }
                })
                    .setType(booleanArrayOf(false, false, false, true, true, false))
                    .build()
                    .show(rlCourseRoot)
            }
        })
        holder.rlCourse.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The popup lists the activity's courseList, is anchored to the row, and gets the
                // current label text. The callback stores the picked string as the subject.
                CustomPopupWindow.showPersonInfo(
                    context,
                    holder.rlCourse,
                    PublishCourseActivity.instance!!.courseList,
                    holder.tvCourseName.text.toString(),
                    object : Callbacks<String> {
                        override fun onCallback(t: String) {
                            data.subject=t
                            holder.tvCourseName.text = t
                        }
                    })
            }
        })
        holder.rlGrade.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Same popup flow as the subject row, fed by gradeList and writing the pick into
                // grade.
                CustomPopupWindow.showPersonInfo(
                    context,
                    holder.rlGrade,
                    PublishCourseActivity.instance!!.gradeList,
                    holder.tvGradeName.text.toString(),
                    object : Callbacks<String> {
                        override fun onCallback(t: String) {
                            data.grade=t
                            holder.tvGradeName.text = t
                        }
                    })
            }
        })
        holder.rlCourseType.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                CustomPopupWindow.showPersonInfo(
                    context,
                    holder.rlCourseType,
                    PublishCourseActivity.instance!!.courseType,
                    holder.tvCourseType.text.toString(),
                    object : Callbacks<String> {
                        override fun onCallback(t: String) {
                            // The type is stored as a number: 2 when the picked label equals this
                            // fixed string, and 1 for any other pick.
                            if (t == "视频家教") {
                                data.type=2
                            } else {
                                data.type=1
                            }
                            holder.tvCourseType.text = t
                        }
                    })
            }
        })
        holder.rlCourseCover.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Before the upload, the bean gets the trimmed introduction and the name grade
                // plus subject, for example "G" and "S" give "GS", and the fixed unitPrice "60".
                // Unlike saving, an empty introduction is accepted here. The position is passed on
                // too, so the activity can match the result to this row.
                val intro: String = holder.editIntro.text.toString().trim()

                data.introduce = intro
                data.name = data.grade + data.subject
                data.unitPrice = "60"
                PublishCourseActivity.instance?.uploadCover(position, data)


            }
        })
        holder.tvSaveData.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intro: String = holder.editIntro.text.toString().trim()
                // A blank or whitespace-only introduction stops the save with a toast, and nothing
                // in data is changed.
                if(TextUtils.isEmpty(intro)){
                    ToastUtils.showShort("请填写课程简介")
                   return
                }
                data.introduce = intro
                data.name = data.grade + data.subject
                // pictures takes whatever cover holds now, which may still be empty if no cover
                // was uploaded.
                data.pictures=data.cover
                data.unitPrice = "60"
                save(data)

            }
        })
    }

    fun save(data: CourseBean) {
        // The safe call makes this a no-op when no PublishCourseActivity instance is set.
        PublishCourseActivity.instance?.addContent( data)
    }

    //获取数据的数量
    override fun getItemCount(): Int {
        return list.size
    }

    //自定义的ViewHolder，持有每个Item的的所有界面元素
    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item),
        ExpandableLayout.OnExpansionUpdateListener {
        override fun onExpansionUpdate(expansionFraction: Float, state: Int) {
        }

        /**
         * Each view is looked up once per holder, not on every bind.
         */
        val rlContent1 = item.findViewById<RelativeLayout>(R.id.rlContent1)
        val expandTitle = item.findViewById<TextView>(R.id.expandTitle)
        val expandableLayout = item.findViewById<ExpandableLayout>(R.id.expandableLayout)
        val rlStartTime = item.findViewById<RelativeLayout>(R.id.rlStartTime)
        val rlEndTime = item.findViewById<RelativeLayout>(R.id.rlEndTime)
        val rlCourse = item.findViewById<RelativeLayout>(R.id.rlCourse)
        val rlGrade = item.findViewById<RelativeLayout>(R.id.rlGrade)
        val rlCourseType = item.findViewById<RelativeLayout>(R.id.rlCourseType)
        val rlCourseCover = item.findViewById<RelativeLayout>(R.id.rlCourseCover)
        val tvStartTime = item.findViewById<TextView>(R.id.tvStartTime)
        val tvEndTime = item.findViewById<TextView>(R.id.tvEndTime)
        val tvCourseName = item.findViewById<TextView>(R.id.tvCourseName)
        val tvGradeName = item.findViewById<TextView>(R.id.tvGradeName)
        val tvCourseType = item.findViewById<TextView>(R.id.tvCourseType)
        val tvSaveData = item.findViewById<TextView>(R.id.tvSaveData)
        val imgCourseCover = item.findViewById<RoundedImageView>(R.id.imgCourseCover)
        val editCourseName = item.findViewById<EditText>(R.id.editCourseName)
        val editIntro = item.findViewById<EditText>(R.id.editIntro)




        /**
         * This init comes after the property initializers, so expandableLayout is already assigned
         * when the listener is registered.
         */
        init {
            expandableLayout.setOnExpansionUpdateListener(this)

        }


    }

}
