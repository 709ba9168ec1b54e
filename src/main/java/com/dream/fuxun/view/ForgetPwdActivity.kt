/*
 * Only shows the forgot-password layout; initView and onClick are empty, so no listeners are
 * attached.
 */
package com.dream.fuxun.view

import android.view.View
import com.dream.fuxun.R

class ForgetPwdActivity : BaseActivity() {
    override fun initView() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_forget_pwd
    }

    override fun onClick(v: View?) {

    }
}
