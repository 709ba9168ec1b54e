/*
 * Shows one tutor's course page, started with the tutor record's "id" as a String extra (from the
 * home course cards and the merchant's published list). courseDetail loads the record; initData
 * then fills the profile texts, the first picture and the list of course rows.
 */
package com.dream.fuxun.view

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.R
import com.dream.fuxun.adapter.CourseListAdapter
import com.dream.fuxun.bean.CourseBean
import com.dream.fuxun.bean.CourseDataBean
import com.dream.fuxun.bean.ResultBean
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.http.MyObservableTransformer
import com.dream.fuxun.http.MyObserver
import com.dream.fuxun.utils.AppUtils
import com.dream.fuxun.utils.ImageLoader

import kotlinx.android.synthetic.main.activity_course_detail.*

/**
 * 课程详情
 */
class CourseDetailActivity : BaseActivity() {
    private var tutorId = ""
    private var courseListAdapter: CourseListAdapter? = null
    // Shared with the adapter and refilled from courseTutorDetails.
    private var courses = ArrayList<CourseBean>()

    override fun layoutId(): Int = R.layout.activity_course_detail

    override fun initView() {
        tutorId = intent.getStringExtra("id")
        rvCourseDetail.isNestedScrollingEnabled = false
        rvCourseDetail.layoutManager = LinearLayoutManager(this)
        courseListAdapter = CourseListAdapter(this, false, courses)
        rvCourseDetail.adapter = courseListAdapter
        courseDetail(tutorId)
        imgBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBack -> finish()
        }
    }

    private fun initData(bean: CourseDataBean) {
        val pictureArray = bean.pictureArray
        if (pictureArray != null && pictureArray.isNotEmpty()) {
            ImageLoader.loadImg(this, imgCourseDetail, pictureArray[0])
        } else {
            ImageLoader.loadImg(this, imgCourseDetail, R.drawable.no_banner)
        }
        tvTutorName.text = bean.name
        // e.g. sex 1, age 25, teaching age 3 gives "男  25岁  教龄3年".
        tvTutorInfo.text = "${AppUtils.sex(bean.sex)}  ${bean.age ?: ""}岁  教龄${bean.teachingAge ?: ""}年"
        tvTutorSchool.text = "${bean.school ?: ""}  ${bean.major ?: ""}"
        tvTutorCourses.text = bean.courses
        tvTutorAddress.text = bean.address
        tvCourseIntro.text = bean.courseIntro
        tvSelfIntro.text = bean.selfIntro
        courses.clear()
        bean.courseTutorDetails?.let { courses.addAll(it) }
        courseListAdapter?.notifyDataSetChanged()
    }

    /**
     * 课程详情
     */
    private fun courseDetail(id: String) {
        HttpManager.retrofit.courseDetail(id)
                .compose(MyObservableTransformer())
                .subscribe(object : MyObserver<ResultBean<CourseDataBean>>(this) {
                    override fun onSuccess(t: ResultBean<CourseDataBean>) {
                        if (t.isSuccess) {
                            t.data?.let { initData(it) }
                        } else {
                            ToastUtils.showShort(t.msg)
                        }
                    }

                    override fun onFaild(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }
}
