/*
 * Runs a change-password form. onClick checks the old, new and confirm fields in that order,
 * stopping with a toast at the first failure. It then fills the shared param map with the user id
 * and both passwords and hands it to changePwd. changePwd sends the map through HttpManager's
 * replacePwd observable with MyObservableTransformer and toasts the result. A link opens
 * ForgetPwdActivity.
 */
package com.dream.fuxun.view

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.MyApp
import com.dream.fuxun.R
import com.dream.fuxun.bean.ResultBean
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.http.MyObservableTransformer
import com.dream.fuxun.http.MyObserver
import kotlinx.android.synthetic.main.activity_change_pwd.*

class ChangePwdActivity : BaseActivity() {
    // Reused across taps; each submit writes the same three keys, so older values are overwritten
    // rather than left behind.
    private val param = HashMap<String, String>()
    override fun initView() {
        imgBack.setOnClickListener(this)
        btnChangePwd.setOnClickListener(this)
        tvToForgetPwd.setOnClickListener(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_change_pwd
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBack -> {
                finish()
            }
            R.id.btnChangePwd -> {
                // Input is trimmed, so a field of only spaces counts as empty and surrounding
                // spaces are never sent.
                val pwd1 = editPwd.text.toString().trim()
                val pwd2 = editPwd2.text.toString().trim()
                val pwd3 = editPwd3.text.toString().trim()
                if (TextUtils.isEmpty(pwd1)) {
                    ToastUtils.showShort("请填写旧密码")
                    return
                }
                if (TextUtils.isEmpty(pwd2)) {
                    ToastUtils.showShort("请填写新密码")
                    return
                }
                if (TextUtils.isEmpty(pwd3)) {
                    ToastUtils.showShort("请填写确认密码")
                    return
                }

                // Only the new and confirm fields are compared; an old password equal to the new
                // one passes.
                if (pwd3 != pwd2) {
                    ToastUtils.showShort("两次密码不一致")
                    return
                }
                // If getUserData() returns null, the safe call yields null and toString() turns it
                // into the text "null", which is sent as the id.
                param.put("id", MyApp.getUserData()?.id.toString())
                param.put("oldPassword", pwd1)
                param.put("newPassword", pwd2)
                changePwd(param)
            }
            R.id.tvToForgetPwd -> {
                startActivity(Intent(this, ForgetPwdActivity::class.java))
            }
        }
    }

    private fun changePwd(map: HashMap<String, String>) {
        HttpManager.retrofit.replacePwd(map)
                .compose(MyObservableTransformer())
                .subscribe(object : MyObserver<ResultBean<String>>(this) {
                    override fun onSuccess(t: ResultBean<String>) {
                        // On success the screen only shows a toast and stays open; a null msg on
                        // failure shows as "null".
                        if (t.isSuccess) {
                            ToastUtils.showShort("修改成功")
                        } else {
                            ToastUtils.showShort(t.msg.toString())
                        }
                    }

                    // Receives the error text passed on by MyObserver and shows it unchanged.
                    override fun onFaild(msg: String) {
                        ToastUtils.showShort(msg)
                    }

                });
    }
}
