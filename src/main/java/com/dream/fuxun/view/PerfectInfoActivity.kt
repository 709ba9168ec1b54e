/*
 * Collects a real name and a contact phone. initView makes this activity the click handler for the
 * back and complete buttons. On complete, onClick checks the name, then the phone, and stops at
 * the first empty one with a short toast.
 */
package com.dream.fuxun.view

import android.text.TextUtils
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.R

import kotlinx.android.synthetic.main.activity_perfect_info.*

class PerfectInfoActivity : BaseActivity() {
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnComplete -> {
                // Trimming makes whitespace-only input count as empty: "  " becomes "" and fails
                // the check.
                val name = editName.text.toString().trim()
                val phone = editPhone3.text.toString().trim()
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShort("请填写真实姓名")
                    return
                }
                // The phone is checked only after the name passes, so at most one toast shows per
                // tap.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort("请填写联系方式")
                    return
                }
            }
            R.id.imgBack -> {
                finish()
            }
        }
    }

    override fun initView() {
        imgBack.setOnClickListener(this)
        btnComplete.setOnClickListener(this)
    }

    override fun layoutId(): Int = R.layout.activity_perfect_info
}
