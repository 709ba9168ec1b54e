/*
 * Lets a tutor build a list of course entries and publish them, starting from one default entry in
 * courseDataList that CourseAddTitleAdapter displays. uploadCover records which row is being
 * edited and opens the picture dialog. onActivityResult then uploads the chosen image, and the
 * returned URL is written into that row through handler message 0. addContent gathers saved
 * entries into the separate datas list, keyed by name, and publishing sends only datas. A
 * successful publish closes this screen and PerfectFirstActivity. The companion instance is set in
 * initView and cleared in onDestroy, so outside code sees null when no screen exists.
 */
package com.dream.fuxun.view

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout

import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.R
import com.dream.fuxun.adapter.CourseAddTitleAdapter
import com.dream.fuxun.bean.CourseBean
import com.dream.fuxun.bean.ResultBean
import com.dream.fuxun.bean.UploadBean
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.http.MyObservableTransformer
import com.dream.fuxun.http.MyObserver

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PublishCourseActivity : BaseActivity() {
    companion object {
        var instance: PublishCourseActivity? = null
    }

    /**
     * Adding a course appends a blank entry and posts message 1 so the whole list redraws.
     * Publishing requires at least one entry saved through addContent, because rows that exist
     * only in courseDataList are never sent.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.imgAddCourse -> {
                val bean = CourseBean()
                bean.isSelected = false
                bean.title = "课程"
                courseDataList.add(bean)
                handler.sendEmptyMessage(1)
            }
            R.id.tvPublish -> {
                if (datas.isEmpty()) {
                    ToastUtils.showShort("请先保存信息")
                    return
                }
                publishCourse(datas)
            }
            R.id.imgBack -> finish()
        }
    }

    private var courseAddTitleAdapter: CourseAddTitleAdapter? = null
    private var index: Int = 0//当前点击的是第几个
    private var isOpen: Boolean = true
    val gradeList = arrayListOf<String>("小学", "初中", "高中")
    val courseList = arrayListOf<String>()
    val courseType = arrayListOf<String>("上门家教", "视频家教")//课程模式
    val courses = arrayListOf<String>("课程1", "课程2")

    /**
     * Rows shown by the adapter; index and uploadCover address positions in this list, not in
     * datas.
     */
    private var courseDataList = arrayListOf<CourseBean>()
    private var currentCoverUrl: String = ""
    val courseBean = CourseBean()
    /**
     * Entries saved by addContent; this is exactly the list publishCourse sends.
     */
    private var datas = arrayListOf<CourseBean>()

    override fun initView() {
        instance = this
        // Kept in tutorId and stamped onto every row passed through uploadCover.
        tutorId = intent.getStringExtra("id")
        findViewById<RecyclerView>(R.id.rcCourseTitle).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rcCourseTitle).layoutManager = LinearLayoutManager(this)
        // The grade and course choices come from the static PerfectFirstActivity.selectCourse,
        // copied once per screen.
        for (course in PerfectFirstActivity.selectCourse) {
            courseList.add(course)
        }
        //默认添加一个课程对象
        courseBean.isSelected = false
        courseBean.title = "课程"
        courseDataList.add(courseBean)
        courseAddTitleAdapter = CourseAddTitleAdapter(this, courseDataList, findViewById<RelativeLayout>(R.id.rlCourseRoot))
        findViewById<RecyclerView>(R.id.rcCourseTitle).adapter = courseAddTitleAdapter
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgAddCourse).setOnClickListener(this)
        findViewById<Button>(R.id.tvPublish).setOnClickListener(this)
    }

    /**
     * Message 0 copies currentCoverUrl into the row at index and redraws only that row, so index
     * must still point at the row chosen in uploadCover. Message 1 redraws all rows after the list
     * changes size.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                0 -> {
                    courseDataList[index].cover = currentCoverUrl
                    courseAddTitleAdapter?.notifyItemChanged(index)
                }
                1 -> {
                    courseAddTitleAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Replaces by name. If datas holds A and B and a new A is saved, the old A is removed and the
     * new one appended, giving B, A. When datas is empty the entry is simply appended.
     */
    fun addContent(data: CourseBean) {
        Log.e("publishCourse", "当前数据==" + data.toString())
        if (!datas.isEmpty()) {
            //同名课程替换，否则追加
            val same = datas.firstOrNull { it.name == data.name }
            if (same != null) {
                datas.remove(same)
            }
            datas.add(data)
            ToastUtils.showShort("已保存")
        } else {
            datas.add(data)
            ToastUtils.showShort("已保存")
        }
    }

    /**
     * Swaps the row at position for data with tutorId filled in, and remembers position in index
     * so the later upload result lands in this row.
     */
    fun uploadCover(position: Int, data: CourseBean) {
        courseDataList.removeAt(position)
        data.tutorId = tutorId
        courseDataList.add(position, data)
        index = position
        showDialog(findViewById<RelativeLayout>(R.id.rlCourseRoot))
    }

    var tutorId: String = ""

    /**
     * Sends the file at url as one multipart part named "file". A success flag with null data
     * changes nothing; a non-null URL is stored and applied through message 0.
     */
    private fun upload(url: String) {
        val file = File(url)
        val fileBody: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        builder.addFormDataPart("file", file.name, fileBody)
        val requestBody = builder.build()

        HttpManager.retrofit.uploadImage(requestBody).compose(MyObservableTransformer())
                .subscribe(object : MyObserver<ResultBean<UploadBean>>(this) {
                    override fun onSuccess(t: ResultBean<UploadBean>) {
                        if (t.isSuccess) {
                            if (t.data != null) {
                                currentCoverUrl = t.data?.url.toString()
                                handler.sendEmptyMessage(0)
                                ToastUtils.showShort("上传成功")
                            }
                        } else {
                            ToastUtils.showShort(t.msg)
                        }
                    }

                    override fun onFaild(msg: String) {
                        ToastUtils.showShort(msg)
                    }

                })
    }

    /**
     * On success both this screen and PerfectFirstActivity, if it is still open, are closed; a
     * failed result only shows its message.
     */
    private fun publishCourse(list: List<CourseBean>) {
        HttpManager.retrofit.publishCourse(list).compose(MyObservableTransformer())
                .subscribe(object : MyObserver<ResultBean<String>>(this) {
                    override fun onSuccess(t: ResultBean<String>) {
                        if (t.isSuccess) {
                            ToastUtils.showShort("发布成功")
                            PerfectFirstActivity.instance?.finish()
                            finish()
                        } else {
                            ToastUtils.showShort(t.msg.toString())
                        }
                    }

                    override fun onFaild(msg: String) {
                        ToastUtils.showShort(msg)
                    }

                })
    }

    /**
     * requestCode and resultCode are ignored, so any result with a non-empty img_path starts an
     * upload. Clearing img_path afterwards keeps the same file from being uploaded again on the
     * next result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (!TextUtils.isEmpty(img_path)) {
            Log.e("perfect", "文件路径====" + img_path);
            upload(img_path!!)
            img_path = ""
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_publish_course
    }

    override fun onDestroy() {
        super.onDestroy()

        // Dropping the static reference keeps a destroyed screen from being reachable through
        // instance.
        instance = null
    }
}
