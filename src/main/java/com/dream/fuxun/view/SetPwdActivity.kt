/*
 * Sets a first password for the logged-in user: a non-empty trimmed entry is sent with the user id
 * through replacePwd. On success, the shared user data is marked as having a password and the
 * screen closes, so SettingActivity then offers the change-password screen instead.
 */
package com.dream.fuxun.view

import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.MyApp
import com.dream.fuxun.R
import com.dream.fuxun.bean.ResultBean
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.http.MyObservableTransformer
import com.dream.fuxun.http.MyObserver
import kotlinx.android.synthetic.main.activity_set_pwd.*

class SetPwdActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_set_pwd
    }

    override fun initView() {
        imgBack.setOnClickListener(this)
        btnSetPwd.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBack -> finish()
            R.id.btnSetPwd -> {
                val pwd=editPwd.text.toString().trim()
                if(TextUtils.isEmpty(pwd)){
                    ToastUtils.showShort("请填写密码")
                    return
                }
                // When MyApp.userData is null, this puts the text "null" as the id, because
                // toString on a null value returns that string.
                param.put("id",MyApp.userData?.id.toString())
                param.put("newPassword",pwd)
                setPwd(param)
            }
        }
    }

    // One map reused across taps; each send overwrites the same two keys, so no stale entries
    // build up.
    private val param=HashMap<String,String>()
    private fun setPwd(map:HashMap<String,String>)
    {
        HttpManager.retrofit.replacePwd(map)
            .compose(MyObservableTransformer())
            .subscribe(object :MyObserver<ResultBean<String>>(this){
                override fun onSuccess(t: ResultBean<String>) {
                    if(t.isSuccess){
                        ToastUtils.showShort("设置成功")
                        // Updating the in-memory flag is what makes SettingActivity's label and
                        // routing switch without reloading user data.
                        MyApp.userData?.isSetPwd=1
                        finish()
                    }
                    else
                    {
                        ToastUtils.showShort(t.msg.toString())
                    }
                }

                override fun onFaild(msg: String) {
                    ToastUtils.showShort(msg)
                }

            })
    }

}
