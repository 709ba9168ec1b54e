/*
 * Collects a requested hourly price, a reason and a supporting picture, then posts them as a
 * price-change application for the merchant id taken from PublishCourseActivity.instance. A
 * picture chosen through showDialog comes back in img_path via onActivityResult and is uploaded as
 * multipart form data. The URL the server returns replaces currentPath and is shown through the
 * handler. currentPath ties the upload to the later submit: whatever it holds when the submit
 * button is pressed is sent as "picture".
 */
package com.dream.fuxun.view

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.R
import com.dream.fuxun.bean.ResultBean
import com.dream.fuxun.bean.UploadBean
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.http.MyObservableTransformer
import com.dream.fuxun.http.MyObserver
import com.dream.fuxun.utils.ImageLoader
import kotlinx.android.synthetic.main.activity_apply_change_price.*

import java.io.File
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 申请价格调整
 */
class ApplyChangePriceActivity: BaseActivity() {
    /**
     * Starts empty, is emptied again when a picture is picked, and becomes the server URL once the
     * upload succeeds, so a picture still uploading or failed is not sent.
     */
    private var currentPath = ""
    /**
     * Reused across submits; each submit overwrites the same four keys.
     */
    private var paramMap = HashMap<String, String>()
    /**
     * Bound to the main looper because the activity is built on the main thread. Message 1 reloads
     * the preview from currentPath after an upload.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                1 -> ImageLoader.loadVideoImg(this@ApplyChangePriceActivity, currentPath, imgPriceChangeMaterial)
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_apply_change_price
    }

    override fun initView() {
        checkCamera()
        checkFile()
        // Placeholder camera image shown until an uploaded picture replaces it.
        ImageLoader.loadImg(this, imgPriceChangeMaterial, R.mipmap.camera2)
        imgBack.setOnClickListener(this)
        tvToPerfectInfo.setOnClickListener(this)
        rlCourseMaterial.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.imgBack -> finish()
            R.id.rlCourseMaterial -> {
                showDialog(rlChangePriceRoot)
            }
            R.id.tvToPerfectInfo -> {
                // Price and reason are sent as trimmed text, and only emptiness is checked before
                // sending.
                val price = editPrice.text.toString().trim()
                val reason = editReason.text.toString().trim()
                if (TextUtils.isEmpty(price)) {
                    ToastUtils.showShort("请填写申请价格")
                    return
                }
                if (TextUtils.isEmpty(reason)) {
                    ToastUtils.showShort("请填写申请理由")
                    return
                }
                paramMap["merchantId"] = PublishCourseActivity.instance?.tutorId.toString()
                paramMap["hourlyPrice"] = price
                paramMap["reason"] = reason
                paramMap["picture"] = currentPath
                changePrice(paramMap)
            }
        }
    }

    /**
     * 申请改价
     */
    private fun changePrice(map: HashMap<String, String>) {
        HttpManager.retrofit.applyPriceChange(map)
            .compose(MyObservableTransformer())
            .subscribe(object : MyObserver<ResultBean<String>>(this) {
                override fun onSuccess(t: ResultBean<String>) {
                    if (t.isSuccess) {
                        ToastUtils.showShort("已提交申请")
                        finish()
                    }
                }
                override fun onFaild(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * Sends the file at url as a single form part named "file" under the file's own name, with the
     * body typed multipart/form-data.
     */
    private fun upload(url: String) {
        val file = File(url)
        //构造请求体
        val body: RequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val builder: MultipartBody.Builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        builder.addFormDataPart("file", file.name, body)
        val requestBody: MultipartBody = builder.build()
        HttpManager.retrofit.uploadImage(requestBody)
            .compose(MyObservableTransformer())
            .subscribe(object : MyObserver<ResultBean<UploadBean>>(this) {
                // On success with data, currentPath becomes the returned URL before message 1 is
                // sent, so the preview loads the uploaded image. A non-success result shows the
                // server's msg instead.
                override fun onSuccess(t: ResultBean<UploadBean>) {
                    if (t.isSuccess) {
                        t.data?.let {
                            currentPath = t.data?.url.toString()
                            handler.sendEmptyMessage(1)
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // img_path is filled outside this class before this callback runs. Any result, whatever
        // its request or result code, starts an upload when img_path is non-empty. Clearing it
        // afterwards keeps a later result from uploading the same file again.
        if (!TextUtils.isEmpty(img_path)) {
            currentPath = ""
            upload(img_path!!)
            img_path = ""
        }
    }
}
