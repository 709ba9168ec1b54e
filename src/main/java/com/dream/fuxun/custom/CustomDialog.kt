/*
 * Builds preconfigured Dialog objects for a loading spinner, a prompt to complete personal info, a
 * gender picker and a text-entry box for voice content. Each function inflates its own layout,
 * uses the view with id dialog_view as the dialog's content, and sizes it from the screen width
 * that ScreenUtils reports. None of them calls show(), so the caller must show the returned Dialog
 * and, for the loading one, also dismiss it. Only showVoice passes data out, and it does so
 * through MyApp.
 */
package com.dream.fuxun.custom

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.dream.fuxun.MyApp
import com.dream.fuxun.R
import com.dream.fuxun.view.PerfectInfoActivity

object CustomDialog {
    fun showLoading(activity: Activity): Dialog {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null)
        val dialogView = view.findViewById<View>(R.id.dialog_view) as LinearLayout
        val img = view.findViewById<View>(R.id.img) as ImageView

        // The spin animation starts on the image as soon as the view is built, so it is already
        // running when the caller shows the dialog.
        val hyperspaceJumpAnimation = AnimationUtils.loadAnimation(activity, R.anim.loading_anim)
        img.startAnimation(hyperspaceJumpAnimation)

        val loadingDialog = Dialog(activity, R.style.loading_dialog)
        // Back presses and outside taps cannot close the loading dialog; it stays up until code
        // calls dismiss().
        loadingDialog.setCancelable(false)
        loadingDialog.setContentView(
            dialogView, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT
            )
        )

        return loadingDialog
    }

    /**
     * 完善个人信息
     */
    fun showPerfectingInfo(activity: Activity): Dialog {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_perfecting_info, null)
        val dialogView = view.findViewById<FrameLayout>(R.id.dialog_view)
        val sya = view.findViewById<TextView>(R.id.sya)
        val loadingDialog = Dialog(activity, R.style.loading_dialog2)
        val width = ScreenUtils.getScreenWidth()
        loadingDialog.setCancelable(true)
        // Integer division sizes the card: on a screen 1080 px wide it is 1080 - 216 = 864 px wide
        // and 1080 - 270 = 810 px tall.
        loadingDialog.setContentView(
            dialogView, LinearLayout.LayoutParams(width - width / 5, width - width / 4)
        )

        // Tapping the prompt opens PerfectInfoActivity; this listener does not dismiss the dialog,
        // so it stays until it is cancelled or closed by the caller.
        sya.setOnClickListener {
            activity.startActivity(Intent(activity, PerfectInfoActivity::class.java))
        }

        return loadingDialog
    }

    /**
     * 选择性别
     */
    fun showSex(activity: Activity): Dialog {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_sex_change, null)
        val dialogView = view.findViewById<LinearLayout>(R.id.dialog_view)
        val radioGroup = view.findViewById<RadioGroup>(R.id.radioGroup)
        val rbMan = view.findViewById<RadioButton>(R.id.rbMan)
        val rbWomen = view.findViewById<RadioButton>(R.id.rbWomen)
        val loadingDialog = Dialog(activity, R.style.loading_dialog)
        val width = ScreenUtils.getScreenWidth()
        loadingDialog.setCancelable(true)
        // With a width of 1080 the picker is 1080 - 360 = 720 px wide and 360 px tall.
        loadingDialog.setContentView(
            dialogView, LinearLayout.LayoutParams(width - width / 3, width / 3)
        )

        // Any selection turns the chosen button red and the other grey, then closes the dialog at
        // once; the choice is kept only in the buttons' checked state and is not returned.
        radioGroup.setOnCheckedChangeListener { group, _ ->
            if (group?.checkedRadioButtonId==R.id.rbMan){
                rbMan.setTextColor(Color.parseColor("#fe0000"))
                rbWomen.setTextColor(Color.parseColor("#333333"))
            }else{
                rbMan.setTextColor(Color.parseColor("#333333"))
                rbWomen.setTextColor(Color.parseColor("#fe0000"))
            }
            loadingDialog.dismiss()
        }

        return loadingDialog
    }

    /**
     * 语音输入
     * Speech recognition is a device service that is not part of this app; this dialog stands in
     * for it plainly: the user speaks or types the text into the box, and "确定" hands it to the
     * screen registered through MyApp.setVoiceContents, then closes the dialog.
     */
    fun showVoice(activity: Activity): Dialog {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_voice, null)
        val dialogView = view.findViewById<LinearLayout>(R.id.dialog_view)
        val editVoice = view.findViewById<EditText>(R.id.editVoice)
        val tvVoiceSure = view.findViewById<TextView>(R.id.tvVoiceSure)
        val loadingDialog = Dialog(activity, R.style.loading_dialog2)
        val width = ScreenUtils.getScreenWidth()
        loadingDialog.setCancelable(true)
        // Width is four fifths of the screen, and the height follows the content.
        loadingDialog.setContentView(
            dialogView, LinearLayout.LayoutParams(width - width / 5, LinearLayout.LayoutParams.WRAP_CONTENT)
        )

        tvVoiceSure.setOnClickListener {
            // The text is trimmed first, so an empty or all-space entry is passed on as an empty
            // string.
            MyApp.voiceContents(editVoice.text.toString().trim())
            loadingDialog.dismiss()
        }

        return loadingDialog
    }
}
