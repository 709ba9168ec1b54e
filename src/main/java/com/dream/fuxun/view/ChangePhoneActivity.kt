/*
 * Runs a three-step phone-rebinding screen: a StepView at the top shows the step titles, and three
 * included layouts below are toggled so that only the current step's layout is visible. initView
 * registers this activity as the click listener for the next and back buttons. next and last move
 * the StepView's step, and showCurrent turns a step index into layout visibility.
 */
package com.dream.fuxun.view

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.R
import com.dream.fuxun.custom.StepView

import kotlin.math.max

/**
 * 修改绑定手机
 */
class ChangePhoneActivity : BaseActivity() {
    private val titleProgress: Array<String> = arrayOf(
            "验证密保",
            "获取验证码",
            "确定完成")

    override fun initView() {

        findViewById<StepView>(R.id.sv).setTitles(titleProgress)
        findViewById<TextView>(R.id.tvNext).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)

    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.tvNext -> {
                // Both answers are trimmed first, so input that is only whitespace counts as empty
                // and gets the fill-in toast.
                val problem1 = findViewById<EditText>(R.id.editProblem1).text.toString().trim()
                val problem2 = findViewById<EditText>(R.id.editProblem2).text.toString().trim()
                if (TextUtils.isEmpty(problem1)) {
                    ToastUtils.showShort("请填写答案")
                    return
                }
                if (TextUtils.isEmpty(problem2)) {
                    ToastUtils.showShort("请填写答案")
                    return
                }
                // Once both answers are filled, the click shows this toast and returns without
                // touching the StepView.
                ToastUtils.showShort("答案错误")
            }

            R.id.imgBack -> {
                finish()
            }
        }

    }

    override fun layoutId() = R.layout.activity_change_phone


    private fun last() {
        // Steps back but stops at 0. From step 0, (0 - 1) % 3 is -1 in Kotlin, and max raises it
        // to 0 instead of wrapping to the last step.
        findViewById<StepView>(R.id.sv).currentStep = max((findViewById<StepView>(R.id.sv).currentStep - 1) % findViewById<StepView>(R.id.sv).stepNum, 0)
    }

    private fun next(): Int {
        // Steps forward and wraps modulo stepNum. With 3 steps, step 2 becomes (2 + 1) % 3 = 0, so
        // the new index is returned for callers such as showCurrent.
        val position = (findViewById<StepView>(R.id.sv).currentStep + 1) % findViewById<StepView>(R.id.sv).stepNum
        findViewById<StepView>(R.id.sv).currentStep = position
        return position
    }

    fun showCurrent(position: Int) {

        // A position other than 0, 1 or 2 matches no branch, so visibility stays unchanged.
        when (position) {
            0 -> {
                findViewById<View>(R.id.icLayout1).visibility = View.VISIBLE
                findViewById<View>(R.id.icLayout2).visibility = View.GONE
                findViewById<View>(R.id.icLayout3).visibility = View.GONE
            }

            1 -> {
                findViewById<View>(R.id.icLayout1).visibility = View.GONE
                findViewById<View>(R.id.icLayout2).visibility = View.VISIBLE
                findViewById<View>(R.id.icLayout3).visibility = View.GONE
            }

            2 -> {
                findViewById<View>(R.id.icLayout1).visibility = View.GONE
                findViewById<View>(R.id.icLayout2).visibility = View.GONE
                findViewById<View>(R.id.icLayout3).visibility = View.VISIBLE
            }

        }
    }
}
