/*
 * Runs the first step of publishing a course: the teacher fills in text fields, picks age, sex,
 * teaching age, courses and a distance from popup lists, chooses an address on a map screen and
 * uploads pictures and one video. Each picked file is uploaded at once, and the returned URL is
 * kept in uploadListPic or videoUrl; the map result is kept in myLatLon. UI updates after an
 * upload or a map result go through a Handler by message code. completeInfo checks the inputs,
 * builds a form map and posts it, and on success opens PublishCourseActivity with the returned id.
 */
package com.dream.fuxun.view

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ToastUtils.showShort
import com.dream.fuxun.MyApp
import com.dream.fuxun.R
import com.dream.fuxun.adapter.CoursePicUploadAdapter
import com.dream.fuxun.bean.MyLatLon
import com.dream.fuxun.bean.ResultBean
import com.dream.fuxun.bean.UploadBean
import com.dream.fuxun.custom.CustomPopupWindow
import com.dream.fuxun.enumer.JoinType
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.http.MyObservableTransformer
import com.dream.fuxun.http.MyObserver
import com.dream.fuxun.listener.Callbacks
import com.dream.fuxun.utils.ImageLoader

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_perfect_first.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PerfectFirstActivity : BaseActivity() {

    private val ageList = ArrayList<String>()
    private val sexList = arrayListOf("男", "女")
    private val teachingAgeList = ArrayList<String>()
    /**
     * Labels shown in the distance popup; the onClick handler maps each one to the number sent as
     * radius.
     */
    private val distanceList = arrayListOf(JoinType.distance1.v1, JoinType.distance2.v1, JoinType.distance3.v1, JoinType.distance4.v1)
    private val courseList = arrayListOf("语文", "数学", "外语", "化学", "地理", "历史", "政治", "生物", "音乐")
    private var coursePicUploadAdapter: CoursePicUploadAdapter? = null

    private var myLatLon: MyLatLon? = null
    /**
     * Sent as the sex parameter: 1 for the first entry of sexList, 2 for any other pick; it stays
     * 1 if the user never opens the sex popup.
     */
    private var sexInt = 1
    /**
     * Radius value sent to the server: 1, 5, 10 or 20 depending on the chosen label, or 0 until a
     * label is picked.
     */
    private var distance = 0

    companion object {
        /**
         * Set in initView and cleared in onDestroy, so it is non-null only while this screen
         * exists.
         */
        var instance: PerfectFirstActivity? = null
        /**
         * Shared across instances; cleared in initView and filled with the chosen courses when the
         * form is submitted.
         */
        var selectCourse = ArrayList<String>()//已经填写过的课程
    }

    override fun layoutId(): Int {
        return R.layout.activity_perfect_first
    }

    /**
     * All clickable views registered in initView land here, and each branch opens a popup, a file
     * dialog, the map screen or the submit path.
     */
    override fun onClick(p0: View?) {
        when (p0?.id) {

            R.id.imgBack -> {
                finish()
            }

            R.id.rlCoursePic -> {
                // fileType is read by upload when the upload starts, telling it whether the
                // returned URL is a picture (1) or the video (2).
                fileType = 1
                showDialog(rlPerfectRootView)
            }
            R.id.rlCourseVideo -> {
                fileType = 2
                showDialog(rlPerfectRootView)
            }

            R.id.btnNext -> {
                completeInfo()
            }

            R.id.linSelectAddress -> {
                // Request code 0 is the one onActivityResult matches to read the map's MyLatLon
                // back.
                startActivityForResult(Intent(this, MapActivity::class.java), 0)
            }

            //选择年龄
            R.id.linAge -> {
                CustomPopupWindow.showPersonInfo(this, linAge, ageList, tvAge.text.toString(), object : Callbacks<String> {
                    override fun onCallback(t: String) {
                        tvAge.text = t
                    }
                })
            }

            //选择性别
            R.id.linSex -> {
                CustomPopupWindow.showPersonInfo(this, linSex, sexList, tvSex.text.toString(), object : Callbacks<String> {
                    override fun onCallback(t: String) {
                        sexInt = if (t == "男") 1 else 2
                        tvSex.text = t
                    }
                })
            }
            //选择教龄
            R.id.linTeachingAge -> {
                CustomPopupWindow.showPersonInfo(this, linTeachingAge, teachingAgeList, tvTeachingAge.text.toString(), object : Callbacks<String> {
                    override fun onCallback(t: String) {
                        tvTeachingAge.text = t
                    }
                })
            }

            //选择课程
            R.id.linCourse -> {
                CustomPopupWindow.showPersonInfo(this, linCourse, courseList, tvCourse.text.toString(), object : Callbacks<String> {
                    override fun onCallback(t: String) {
                        tvCourse.text = t
                    }
                })
            }

            R.id.linCourse2 -> {
                CustomPopupWindow.showPersonInfo(this, linCourse2, courseList, tvCourse2.text.toString(), object : Callbacks<String> {
                    override fun onCallback(t: String) {
                        tvCourse2.text = t
                    }
                })
            }

            R.id.tvDistance -> {
                CustomPopupWindow.showPersonInfo(this, tvDistance, distanceList, tvDistance.text.toString(), object : Callbacks<String> {
                    override fun onCallback(t: String) {
                        // A label outside distanceList leaves distance unchanged while the text
                        // still updates.
                        when {
                            t == JoinType.distance1.v1 -> distance = 1
                            t == JoinType.distance2.v1 -> distance = 5
                            t == JoinType.distance3.v1 -> distance = 10
                            t == JoinType.distance4.v1 -> distance = 20
                        }
                        tvDistance.text = t
                    }
                })
            }
        }
    }

    override fun initView() {
        // Published before the list and adapter setup so other code reaching instance finds this
        // activity.
        instance = this
        rvCoursePic.layoutManager = GridLayoutManager(this, 2)
        // Both lists are appended to, not reset, here: ages 15..70 give 56 entries and teaching
        // ages 1..70 give 70.
        selectCourse.clear()

        //年龄选择器
        for (age in 15..70) {
            ageList.add(age.toString())
        }
        //教龄选择器
        for (age in 1..70) {
            teachingAgeList.add(age.toString())
        }

        // The adapter shares uploadListPic itself, so adding a URL and posting message 2 is enough
        // to show it.
        coursePicUploadAdapter = CoursePicUploadAdapter(this, uploadListPic)
        rvCoursePic.adapter = coursePicUploadAdapter
        btnNext.setOnClickListener(this)
        imgBack.setOnClickListener(this)
        linSelectAddress.setOnClickListener(this)
        rlCoursePic.setOnClickListener(this)
        rlCourseVideo.setOnClickListener(this)
        linAge.setOnClickListener(this)
        linSex.setOnClickListener(this)
        linTeachingAge.setOnClickListener(this)
        linCourse.setOnClickListener(this)
        linCourse2.setOnClickListener(this)
        tvDistance.setOnClickListener(this)
    }

    /**
     * Set to the local path of the last picked file, and read by message 1 to draw the video
     * preview.
     */
    private var currentPath = ""//当前选择的文件路径
    /**
     * Server URL of the uploaded video; submitting is refused while it is empty.
     */
    private var videoUrl = ""

    //完善选填信息
    fun completeInfo() {
        // The local distance below is only the label text for the empty check; the number sent
        // comes from the field via this.distance.
        val name = editCourseName.text.toString().trim()
        val school = editScroll.text.toString().trim()
        val major = editMajor.text.toString().trim()
        val courseIntro = editCourseIntro.text.toString().trim()
        val teacherIntro = editTeacherIntro.text.toString().trim()
        val address = tvAddress.text.toString().trim()
        val age = tvAge.text.toString().trim()
        val sex = tvSex.text.toString().trim()
        val teachingAge = tvTeachingAge.text.toString().trim()
        val distance = tvDistance.text.toString().trim()
        val course = tvCourse.text.toString().trim()
        val course2 = tvCourse2.text.toString().trim()

        // Checks run in order and only the first failing one shows a toast; age, sex and teaching
        // age are not checked, and pictures are optional.
        when {
            TextUtils.isEmpty(name) -> showShort("请填写名称")
            TextUtils.isEmpty(school) -> showShort("请填写学校名称")
            TextUtils.isEmpty(major) -> showShort("请填写专业")
            TextUtils.isEmpty(courseIntro) -> showShort("请填写课程介绍")
            TextUtils.isEmpty(teacherIntro) -> showShort("请填写老师简介")
            TextUtils.isEmpty(address) -> showShort("请选择地址")
            TextUtils.isEmpty(distance) -> showShort("请选择范围")
            TextUtils.isEmpty(course) && TextUtils.isEmpty(course2) -> showShort("请至少选择一门课程")
            TextUtils.isEmpty(videoUrl) -> showShort("请选择视频")

            else -> {

                // One course gives that name alone; two give them joined by a comma with no space,
                // e.g. course "A" and course2 "B" give "A,B".
                var courseTemp = ""
                if (!TextUtils.isEmpty(course)) {
                    courseTemp = course
                    selectCourse.add(course)
                }
                if (!TextUtils.isEmpty(course2)) {
                    courseTemp = course2
                    selectCourse.add(course2)
                }
                var courses = ""
                courses = if (!TextUtils.isEmpty(course) && !TextUtils.isEmpty(course2)) {
                    course + "," + course2
                } else {
                    courseTemp
                }

                val parms = HashMap<String, String>()
                parms["name"] = name
                parms["userId"] = MyApp.userData?.id.toString()
                parms["school"] = school
                parms["major"] = major
                parms["age"] = age
                parms["sex"] = sexInt.toString()
                parms["teachingAge"] = teachingAge
                parms["courseIntro"] = courseIntro
                parms["selfIntro"] = teacherIntro
                parms["location"] = myLatLon?.latLon.toString()
                parms["address"] = address
                parms["radius"] = this.distance.toString()
                parms["courses"] = courses

                // ArrayList.toString gives "[u1, u2]"; dropping the first and last characters
                // sends "u1, u2", separated by comma and space.
                if (uploadListPic.size > 0) {
                    var pic = uploadListPic.toString()
                    pic = pic.substring(1, pic.length - 1)
                    parms["pictures"] = pic
                }
                parms["video"] = videoUrl

                publishCourse(parms)
            }
        }

    }

    /**
     * Posts the form through the shared retrofit service; a failure only shows the message, and a
     * response whose isSuccess is false does nothing.
     */
    private fun publishCourse(parms: HashMap<String, String>) {
        HttpManager.retrofit.publishCourseFirst(parms)
                .compose(MyObservableTransformer())
                .subscribe(object : MyObserver<ResultBean<String>>(this) {
                    override fun onSuccess(t: ResultBean<String>) {
                        if (t.isSuccess) {
                            // t.data carries the id that the next screen reads from the "id"
                            // extra.
                            startActivity(Intent(this@PerfectFirstActivity, PublishCourseActivity::class.java).putExtra("id", t.data))
                        }
                    }

                    override fun onFaild(msg: String) {
                        ToastUtils.showShort(msg)
                    }

                })
    }


    private var uploadListPic = ArrayList<String>()
    /**
     * Sends the file as one multipart form part named "file"; the server replies with an
     * UploadBean whose url is then filed as the video or as another picture.
     */
    private fun upload(url: String) {
        val file = File(url)
        // Copied now because the inherited fileType can change while the request is in flight.
        val type = fileType
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val multipartBody = MultipartBody.Builder().apply {
            setType(MultipartBody.FORM)
            addFormDataPart("file", file.name, requestFile)
        }

        HttpManager.retrofit.uploadImage(multipartBody.build())
                .compose(MyObservableTransformer())
                .subscribe(object : MyObserver<ResultBean<UploadBean>>(this) {
                    override fun onSuccess(t: ResultBean<UploadBean>) {
                        if (t.isSuccess) {
                            if (t.data != null) {

                                // fileType is taken when the upload starts, so picking the other
                                // kind of file before the response arrives still files this URL,
                                // and previews this file, under its own kind.
                                if (type == 2) {
                                    videoUrl = t.data?.url.toString()
                                    currentPath = url
                                    handler.sendEmptyMessage(1)
                                } else {
                                    uploadListPic.add(t.data?.url.toString())

                                    handler.sendEmptyMessage(2)
                                }
                                ToastUtils.showShort("上传成功")
                            }
                        } else ToastUtils.showShort(t.msg)
                    }

                    override fun onFaild(msg: String) {
                        ToastUtils.showShort(msg)
                    }

                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // img_path is inherited; a non-empty value means a file was just picked, so it is uploaded
        // whatever the request code is.
        if (!TextUtils.isEmpty(img_path)) {
            Log.e("perfect", "文件路径====$img_path")
            currentPath = img_path!!
            upload(img_path!!)
            // Cleared so that a later result, such as the map's, does not upload the same file
            // again.
            img_path = ""

        }

        // Only a successful map result (request code 0) with data is read; a cancel leaves
        // myLatLon as it was.
        if (data != null && resultCode == Activity.RESULT_OK) when (requestCode) {
            0 -> {
                myLatLon = data.getSerializableExtra("address") as MyLatLon
                handler.sendEmptyMessage(0)
            }
        }
    }


    /**
     * Created with the no-argument constructor while the activity is being built, so it delivers
     * its messages on that thread's looper: 0 shows the address, 1 the video preview, 2 refreshes
     * the picture grid.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                0 -> {
                    tvAddress.text = myLatLon?.address
                }
                1 -> {

                    Log.e("perfect", "====当前视频路径==$currentPath")
                    imgVideo.visibility = View.VISIBLE
                    imgVideoBg.visibility = View.GONE

                    // Uses currentPath, which upload set to the local file just before posting
                    // message 1, so the preview comes from the device file rather than the server
                    // URL.
                    ImageLoader.loadVideoImg(this@PerfectFirstActivity, currentPath, imgVideo)

                }
                2 -> {
                    coursePicUploadAdapter?.notifyDataSetChanged()
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Keeps instance from referring to a destroyed activity.
        instance = null
    }

}
