/*
 * Serves one screen for editing either the school or the name, picked by the int extra "index". A
 * value of 2 shows the school title and hides the intro text; any other value, or a missing extra
 * (default 1), shows the name title with the intro visible. The back button closes the screen.
 */
package com.dream.fuxun.view

import android.view.View
import com.dream.fuxun.R
import kotlinx.android.synthetic.main.activity_change_my_info.*

class ChangeMyInfoActivity : BaseActivity() {
    var index=1
    override fun initView() {
        index=intent.getIntExtra("index",1)
        if (index==2){
            tvTitle.text="在读学校"
            tvIntro.visibility = View.GONE

        }else{
            tvTitle.text="修改姓名"
            tvIntro.visibility = View.VISIBLE
        }
        imgBack.setOnClickListener(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_change_my_info
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.imgBack->{
                finish()
            }
        }
    }
}
