/*
 * Shows the bundled agreement.html asset in the web view through WebViewUtils, and the back icon
 * closes the page.
 */
package com.dream.fuxun.view

import android.view.View

import com.blankj.utilcode.util.ResourceUtils
import com.dream.fuxun.R
import com.dream.fuxun.util.WebViewUtils
import kotlinx.android.synthetic.main.activity_agreement.*

/**
 * 协议界面
 */
class AgreementActivity: BaseActivity() {
    var type: String = ""
    override fun layoutId(): Int {
        return R.layout.activity_agreement
    }

    override fun initView() {
        // The "type" extra is stored, but the page shows the same asset whatever its value.
        type = intent.getStringExtra("type")
        WebViewUtils.optionHtmlWebView(ResourceUtils.readAssets2String("agreement.html"), webAgreement)
        imgBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.imgBack -> finish()
        }
    }
}
