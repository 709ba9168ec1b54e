/*
 * Settings hub showing the user's avatar, with entries for password and profile; the password
 * entry routes by the isSetPwd flag in MyApp.userData.
 */
package com.dream.fuxun.view

import android.content.Intent
import android.view.View
import com.dream.fuxun.MyApp
import com.dream.fuxun.R
import com.dream.fuxun.utils.ImageLoader
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initView() {
        ImageLoader.loadUserHead(this, imgUserLogo, MyApp.userData?.headImgUrl)
        clPwd.setOnClickListener(this)
        clUserInfo.setOnClickListener(this)
    }

    // Refreshed on every resume so the label updates after returning from SetPwdActivity, which
    // sets the flag to 1.
    override fun onResume() {
        super.onResume()
        if (MyApp.userData?.isSetPwd == 1) {
            tvSetPwd.text = "修改密码"
        } else {
            tvSetPwd.text = "设置密码"
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.clPwd -> {
                // A null userData compares unequal to 1, so it is treated as having no password.
                if (MyApp.userData?.isSetPwd == 1) {
                    startActivity(Intent(this, ChangePwdActivity::class.java))
                } else {
                    startActivity(Intent(this, SetPwdActivity::class.java))
                }
            }
            R.id.clUserInfo -> startActivity(Intent(this, MyInfoActivity::class.java))
        }
    }
}
