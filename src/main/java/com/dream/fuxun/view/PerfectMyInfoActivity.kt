/*
 * Lets the user fill in and submit personal details: real name, home address, street, an ID-card
 * photo and a certificate photo. On start it fetches the stored record, and message 1 to the
 * handler fills the fields and sets the submit button's visibility from the record's status.
 * Tapping a photo sets imgType and opens a dialog. When a picked path arrives through
 * onActivityResult, it is uploaded, the returned URL goes into param under the key imgType
 * selects, and message 0 shows the local file. Submitting copies the text fields into param and
 * posts it once every value is present.
 */
package com.dream.fuxun.view

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.MyApp
import com.dream.fuxun.R
import com.dream.fuxun.bean.ResultBean
import com.dream.fuxun.bean.UploadBean
import com.dream.fuxun.bean.UserBean
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.http.MyObservableTransformer
import com.dream.fuxun.http.MyObserver
import com.dream.fuxun.utils.ImageLoader
import com.makeramen.roundedimageview.RoundedImageView
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class PerfectMyInfoActivity : BaseActivity() {
    private var userData: UserBean? = null
    /**
     * Request body built up across calls: the fetched record and upload add the two picture URLs,
     * and the complete button adds id and the three text fields. It is never cleared, so a second
     * upload for the same slot overwrites the earlier URL.
     */
    private var param = HashMap<String, String>()
    /**
     * 1、身份证  2、证件
     */
    private var imgType: Int = 1
    /**
     * Local path of the last picked image, kept so the handler can display it once its upload
     * succeeds.
     */
    private var currentPath: String = ""
    override fun layoutId(): Int {
        return R.layout.activity_perfect_my_info
    }

    override fun initView() {
        val data = MyApp.userData
        // If MyApp.userData is null, the safe call yields null and toString sends the text null as
        // the id. The fetched record reaches the views only later, through the handler.
        getPerfectMyInfo(data?.id.toString())
        val imgBack = findViewById<ImageView>(R.id.imgBack)
        imgBack.setOnClickListener(this)
        val btnComplete = findViewById<Button>(R.id.btnComplete)
        btnComplete.setOnClickListener(this)
        val imgUserID = findViewById<RoundedImageView>(R.id.imgUserID)
        imgUserID.setOnClickListener(this)
        val imgCertificates = findViewById<RoundedImageView>(R.id.imgCertificates)
        imgCertificates.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBack -> {//返回
                finish()
            }
            R.id.btnComplete -> {//完成
                val userName = findViewById<EditText>(R.id.editUserName).text.toString().trim()
                val address = findViewById<EditText>(R.id.editAddress).text.toString().trim()
                val street = findViewById<EditText>(R.id.editStreet).text.toString().trim()
                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.showShort("请填写姓名")
                    return
                }
                if (TextUtils.isEmpty(address)) {
                    ToastUtils.showShort("请填写家庭住址")
                    return
                }
                if (TextUtils.isEmpty(street)) {
                    ToastUtils.showShort("请填写详细街道")
                    return
                }
                // The picture keys are filled from the fetched record and by upload, so a stored
                // photo passes the picture checks without being uploaded again.
                val data = MyApp.userData
                param.put("id", data?.id.toString())
                param.put("realName", userName)
                param.put("familyAddress", address)
                param.put("detailStreet", street)
                if (TextUtils.isEmpty(param.get("idCardPicture"))) {
                    ToastUtils.showShort("请上传身份证照片")
                    return
                }
                if (TextUtils.isEmpty(param.get("credentialPicture"))) {
                    ToastUtils.showShort("请上传证件照片")
                    return
                }
                // Reached only when id, the three text fields and both picture URLs are set.
                changeInfo(param)
            }
            R.id.imgUserID -> {//选择身份证照片
                // upload and the handler read imgType later to choose the param key and the image
                // view, so it must be set before the dialog that leads back to onActivityResult.
                imgType = 1
                val rlMyInfo = findViewById<RelativeLayout>(R.id.rlMyInfo)
                showDialog(rlMyInfo)
            }
            R.id.imgCertificates -> {//证件证照
                imgType = 2
                val rlMyInfo = findViewById<RelativeLayout>(R.id.rlMyInfo)
                showDialog(rlMyInfo)
            }
            else -> {
            }
        }
    }

    /**
     * 完善个人信息
     */
    private fun changeInfo(map: HashMap<String, String>) {
        HttpManager.retrofit.perfectMyInfo(map)
                .compose(MyObservableTransformer<ResultBean<String>>())
                .subscribe(object : MyObserver<ResultBean<String>>(this) {
                    override fun onSuccess(t: ResultBean<String>) {
                        // A reply whose isSuccess is false shows its message and leaves the screen
                        // open.
                        if (t.isSuccess) {
                            ToastUtils.showShort("已提交审核")
                            finish()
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
     * 获取完善个人信息
     */
    private fun getPerfectMyInfo(userId: String) {
        HttpManager.retrofit.getPerfectMyInfo(userId)
                .compose(MyObservableTransformer<ResultBean<UserBean>>())
                .subscribe(object : MyObserver<ResultBean<UserBean>>(this) {
                    override fun onSuccess(t: ResultBean<UserBean>) {
                        if (t.isSuccess) {
                            userData = t.data
                            if (userData != null) {
                                // Filling the views is deferred to the handler's message loop.
                                // When data is missing, nothing is posted, so the form stays empty
                                // and the button keeps its layout visibility.
                                handler.sendEmptyMessage(1)
                            }
                        }
                    }

                    override fun onFaild(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }

    /**
     * Message 0 shows the just-uploaded local image in the view chosen by imgType, and message 1
     * fills the form from userData. Other codes are ignored.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                0 -> {
                    if (imgType == 1) {
                        ImageLoader.loadImg(this@PerfectMyInfoActivity,
                                findViewById<RoundedImageView>(R.id.imgUserID), currentPath)
                    } else {
                        ImageLoader.loadImg(this@PerfectMyInfoActivity,
                                findViewById<RoundedImageView>(R.id.imgCertificates), currentPath)
                    }
                }
                1 -> {
                    // Status 0 marks the heading as under review and hides the submit button, 1
                    // also hides it, and 2 shows it. Any other value leaves the button as it was.
                    when {
                        userData?.status == 0 -> {
                            findViewById<TextView>(R.id.tvMyInfoStatus).text = "个人信息(审核中)"
                            findViewById<Button>(R.id.btnComplete).visibility = View.GONE
                        }
                        userData?.status == 1 -> {
                            findViewById<Button>(R.id.btnComplete).visibility = View.GONE
                        }
                        userData?.status == 2 -> {
                            findViewById<Button>(R.id.btnComplete).visibility = View.VISIBLE
                        }
                    }
                    findViewById<EditText>(R.id.editUserName).setText(userData?.realName)
                    findViewById<EditText>(R.id.editAddress).setText(userData?.familyAddress)
                    findViewById<EditText>(R.id.editStreet).setText(userData?.detailStreet)
                    ImageLoader.loadImg(this@PerfectMyInfoActivity,
                            findViewById<RoundedImageView>(R.id.imgUserID), userData?.idCardPicture)
                    ImageLoader.loadImg(this@PerfectMyInfoActivity,
                            findViewById<RoundedImageView>(R.id.imgCertificates), userData?.credentialPicture)
                    userData?.idCardPicture?.let { param.put("idCardPicture", it) }
                    userData?.credentialPicture?.let { param.put("credentialPicture", it) }
                }
                else -> {
                }
            }
        }
    }

    private fun upload(url: String) {
        val file = File(url)
        val type = imgType
        // Wraps the picked file as a single multipart form part named file, carrying the file's
        // own name, which uploadImage then posts.
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        builder.addFormDataPart("file", file.name, requestBody)
        val requestBody2 = builder.build()
        HttpManager.retrofit.uploadImage(requestBody2)
                .compose(MyObservableTransformer<ResultBean<UploadBean>>())
                .subscribe(object : MyObserver<ResultBean<UploadBean>>(this) {
                    override fun onSuccess(t: ResultBean<UploadBean>) {
                        if (t.isSuccess) {
                            if (t.data != null) {
                                val data = t.data
                                if (type == 1) {
                                    // If url is null, toString stores the text null under the key.
                                    param.put("idCardPicture", data?.url.toString())
                                } else {
                                    param.put("credentialPicture", data?.url.toString())
                                }
                                // Displays currentPath, the local file, rather than the URL the
                                // server returned.
                                handler.sendEmptyMessage(0)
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request and result codes are not checked, so any returning activity with a non-empty
        // img_path starts an upload. Clearing img_path afterwards keeps a later result from
        // uploading the same file again.
        if (!TextUtils.isEmpty(img_path)) {
            currentPath = img_path!!
            upload(img_path!!)
            img_path = ""
        }
    }
}
