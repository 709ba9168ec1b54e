/*
 * Splash screen that shows an image for three seconds, then opens MainActivity if a refresh token
 * is stored, otherwise LoginActivity. It closes itself after the jump.
 */
package com.dream.fuxun.view

import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.dream.fuxun.MainActivity
import com.dream.fuxun.R
import com.dream.fuxun.enums.Constants
import com.dream.fuxun.util.ShareUtils
import com.dream.fuxun.utils.ImageLoader
import kotlinx.android.synthetic.main.activity_welcome.*

class WelcomeActivity : BaseActivity() {
    private val handler = Handler()

    override fun onClick(v: View?) {

    }

    override fun layoutId(): Int {
        return R.layout.activity_welcome
    }

    override fun initView() {
        ImageLoader.loadImg(this, imgWelcome, R.mipmap.welcome2);
        // The token is read once, before the delay; an empty default means nothing is stored.
        val appRefreshToken: String = ShareUtils.getStr(this@WelcomeActivity, Constants.APP_REFRESH_TOKEN.v1, Constants.APP_REFRESH_TOKEN.v2, "")
        handler.postDelayed({
            Log.e("myapp", "====上一次的值==" + !TextUtils.isEmpty(appRefreshToken))
            if (!TextUtils.isEmpty(appRefreshToken)) {
                startActivity(Intent(this, MainActivity::class.java))
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
            }
            // Finishing keeps the back button from returning to the splash.
            finish()
        }, 3000)
    }

    // Leaving the splash before the delay ends drops the pending jump.
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }
}
