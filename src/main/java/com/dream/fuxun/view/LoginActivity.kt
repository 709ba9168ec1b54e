/*
 * Runs the SMS-code login screen: the user requests a code for a phone number and signs in with
 * phone and code, signs in again with a refresh token saved earlier, or moves to the password
 * screen or straight to the main screen. Every button goes through one onClick dispatcher, which
 * checks the inputs and calls one of three network methods. Each successful login stores the user
 * data in MyApp, saves the new refresh token under the APP_REFRESH_TOKEN key pair, opens
 * MainActivity and finishes. A 60-second TimeCount locks the code button once a code is requested.
 */
package com.dream.fuxun.view

import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.MainActivity
import com.dream.fuxun.MyApp
import com.dream.fuxun.R
import com.dream.fuxun.bean.ResultBean
import com.dream.fuxun.bean.UserBean
import com.dream.fuxun.enums.Constants
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.http.MyObservableTransformer
import com.dream.fuxun.http.MyObserver
import com.dream.fuxun.util.ShareUtils
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity() {

    companion object{
        var instance: LoginActivity? = null
    }

    // One timer per screen: 60000 ms in total, ticking every 1000 ms. As an inner class it writes
    // to this activity's code button, so onDestroy cancels it.
    var timeCount = TimeCount(60000, 1000)

    override fun layoutId(): Int {
        return R.layout.activity_login
    }

    override fun initView() {
        // Holds the most recently created login screen in the companion object so it can be
        // reached from outside this class; onDestroy clears it.
        instance = this
        btnToRegister.setOnClickListener(this)
        btnLogin.setOnClickListener(this)
        tvToPwd.setOnClickListener(this)
        tvVerificationCode.setOnClickListener(this)
        tvSkip.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnLogin -> {
                //登录
                val phone = editPhone.text.toString().trim()
                val code = editCode.text.toString().trim()
                when {
                    TextUtils.isEmpty(phone) -> ToastUtils.showShort("请填写手机号")
                    TextUtils.isEmpty(code) -> ToastUtils.showShort("请填写验证码")
                    else -> login(phone, code)
                }
            }
            // Despite the view id, this button logs in with the stored refresh token; when none
            // has been saved, the empty default makes the click do nothing.
            R.id.btnToRegister -> {
                //使用保存的刷新令牌登录
                val str = ShareUtils.getStr(this, Constants.APP_REFRESH_TOKEN.v1, Constants.APP_REFRESH_TOKEN.v2, "")
                if (!TextUtils.isEmpty(str)){
                    refreshToken(str)
                }
            }
            R.id.tvToPwd -> {
                //跳转密码登录
                startActivity(Intent(this, LoginPwdActivity::class.java))
                finish()
            }
            R.id.tvVerificationCode -> {
                //获取验证码
                val phone = editPhone.text.toString().trim()
                when {
                    TextUtils.isEmpty(phone) -> ToastUtils.showShort("请填写手机号")
                    else -> {
                        // The countdown starts before the request is sent, so the button locks at
                        // once; getSms unlocks it again if the server refuses or the call fails.
                        timeCount.start()
                        getSms(phone)
                    }
                }
            }
            R.id.tvSkip -> {
                //跳过
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        }
    }

    /**
     * 获取短信验证码
     */
    private fun getSms(phone: String) {
        HttpManager.retrofit.getSms(phone)
            .compose(MyObservableTransformer())
            .subscribe(object : MyObserver<ResultBean<String>>(this) {
                override fun onSuccess(t: ResultBean<String>) {
                    if (t.isSuccess) {
                        ToastUtils.showShort("已发送短信验证码")
                    } else {
                        // Cancelling first stops further onTick calls that would lock the button
                        // again; calling onFinish directly then restores the label and
                        // clickability.
                        timeCount.cancel()
                        ToastUtils.showShort(t.msg.toString())
                        timeCount.onFinish()
                    }
                }

                override fun onFaild(msg: String) {
                    timeCount.cancel()
                    timeCount.onFinish()
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * 验证码登录
     */
    private fun login(phone: String, code: String) {
        HttpManager.retrofit.login(phone, code, "Basic CLIENT_CREDENTIALS_PLACEHOLDER")
            .compose(MyObservableTransformer())
            .subscribe(object : MyObserver<ResultBean<UserBean>>(this) {
                override fun onSuccess(t: ResultBean<UserBean>) {
                    // When the server answers but isSuccess is false, nothing is shown and the
                    // user stays on this screen.
                    if (t.isSuccess) {
                        MyApp.setUserData(t.data)
                        // Saving the refresh token here is what lets the refresh-token button log
                        // in later without a code.
                        ShareUtils.saveStr(this@LoginActivity, Constants.APP_REFRESH_TOKEN.v1, Constants.APP_REFRESH_TOKEN.v2, t.data?.refresh_token.toString())
                        ToastUtils.showShort("登录成功")
                        startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                        finish()
                    }
                }

                override fun onFaild(msg: String) {
                    ToastUtils.showShort("登录失败")
                }
            })
    }

    /**
     * 刷新登录
     */
    private fun refreshToken(token: String) {
        HttpManager.retrofit.refreshToken(token, "Basic CLIENT_CREDENTIALS_PLACEHOLDER")
            .compose(MyObservableTransformer())
            .subscribe(object : MyObserver<ResultBean<UserBean>>(this) {
                override fun onSuccess(t: ResultBean<UserBean>) {
                    // Same handling as login: the returned user data and newly issued refresh
                    // token replace what was stored.
                    if (t.isSuccess) {
                            MyApp.setUserData(t.data)
                            ShareUtils.saveStr(this@LoginActivity, Constants.APP_REFRESH_TOKEN.v1, Constants.APP_REFRESH_TOKEN.v2, t.data?.refresh_token.toString())
                            ToastUtils.showShort("登录成功")
                            startActivity(Intent(this@LoginActivity, MainActivity::class.java))
                            finish()
                    }
                }
                override fun onFaild(msg: String) {
                    ToastUtils.showShort("登录失败")
                }
            })
    }
    override fun onDestroy() {
        super.onDestroy()
        timeCount.cancel()
        // Clears the shared reference only if it still points here, so a newer LoginActivity that
        // already set itself is not wiped.
        if (instance == this) instance = null
    }

    //验证码倒计时
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Runs when the 60 seconds run out and is also called directly by getSms on failure.
         */
        override fun onFinish() {
            tvVerificationCode.text = "获取验证码"
            tvVerificationCode.isClickable = true
        }
        /**
         * p0 is the remaining time in milliseconds; integer division drops the fraction, so 45800
         * shows as 45s.
         */
        override fun onTick(p0: Long) {
            tvVerificationCode.isClickable = false
            tvVerificationCode.text = "${p0 / 1000}s"
        }
    }
}
