/*
 * Screen with an amount field. The complete button closes it only if the field holds something
 * other than blanks, otherwise it shows a toast.
 */
package com.dream.fuxun.view

import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.R
import kotlinx.android.synthetic.main.activity_teacher_rank.*

class TeacherRankActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_teacher_rank

    override fun initView() {
        imgBack.setOnClickListener(this)
        tvComplete.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBack -> finish()
            R.id.tvComplete -> {
                val s = editToTopPrice.text.toString()
                // Because the text is trimmed first, input made only of whitespace counts as empty
                // and keeps the screen open.
                if (TextUtils.isEmpty(s.trim())) {
                    ToastUtils.showShort("请填写金额")
                    return
                }

                finish()
            }
        }
    }
}
