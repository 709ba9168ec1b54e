/*
 * Runs the password login screen: it checks that phone and password were entered, posts them
 * through login2, and on success stores the user data and refresh token the same way the code
 * login does before opening MainActivity. Other links open the forgot-password screen, return to
 * code login, or skip to the main screen.
 */
package com.dream.fuxun.view

import android.content.Intent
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
import kotlinx.android.synthetic.main.activity_login_pwd.*

class LoginPwdActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_login_pwd
    }

    override fun initView() {
        tvForget.setOnClickListener(this)
        tvLoginCode.setOnClickListener(this)
        tvSkip2.setOnClickListener(this)
        btnLogin2.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnLogin2 -> {
                //登录
                val phone = editPhone2.text.toString().trim()
                // The password is read from the field named editCode2; both values are trimmed, so
                // input of only spaces counts as empty.
                val password = editCode2.text.toString().trim()
                when {
                    TextUtils.isEmpty(phone) -> ToastUtils.showShort("请填写手机号")
                    TextUtils.isEmpty(password) -> ToastUtils.showShort("请填写密码")
                    else -> login2(phone, password)
                }
            }
            // This screen is not finished here, so pressing back from the reset screen returns to
            // it.
            R.id.tvForget -> {
                //忘记密码
                startActivity(Intent(this, ForgetPwdActivity::class.java))
            }
            R.id.tvSkip2 -> {
                //跳过
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
            // The code login finished itself when it opened this screen, so it is started again.
            R.id.tvLoginCode -> {
                //跳转验证码登录
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
        }
    }

    /**
     * 密码登录
     */
    private fun login2(phone: String, password: String) {
        HttpManager.retrofit.login2(phone, password, "Basic CLIENT_CREDENTIALS_PLACEHOLDER")
            .compose(MyObservableTransformer())
            .subscribe(object : MyObserver<ResultBean<UserBean>>(this) {
                override fun onSuccess(t: ResultBean<UserBean>) {
                    // A response with isSuccess false shows nothing and keeps the user here; only
                    // onFaild shows the failure toast.
                    if (t.isSuccess) {
                        MyApp.setUserData(t.data)
                        // This is the same stored token that LoginActivity's refresh-token button
                        // reads, so a password login also enables that shortcut.
                        ShareUtils.saveStr(this@LoginPwdActivity, Constants.APP_REFRESH_TOKEN.v1, Constants.APP_REFRESH_TOKEN.v2, t.data?.refresh_token.toString())
                        ToastUtils.showShort("登录成功")
                        startActivity(Intent(this@LoginPwdActivity, MainActivity::class.java))
                        finish()
                    }
                }

                override fun onFaild(msg: String) {
                    ToastUtils.showShort("登录失败")
                }
            })
    }
}
