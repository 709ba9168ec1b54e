/*
 * Shows the profile held in MyApp.userData and sends taps on its rows to dialogs, to
 * ChangeMyInfoActivity, or (完善资料) to PerfectMyInfoActivity. initView fills each field once and
 * registers this activity as the click listener for every row. onClick then tells the rows apart
 * by view id.
 */
package com.dream.fuxun.view

import android.content.Intent
import android.view.View

import com.dream.fuxun.MyApp
import com.dream.fuxun.R
import com.dream.fuxun.custom.CustomDialog
import com.dream.fuxun.utils.AppUtils
import com.dream.fuxun.utils.ImageLoader

import kotlinx.android.synthetic.main.activity_my_info.*

class MyInfoActivity : BaseActivity() {
    override fun layoutId(): Int = R.layout.activity_my_info

    override fun initView() {
        tvMyId.text = MyApp.userData?.id
        tvNickname.text = MyApp.userData?.nickname
        tvMySex.text = AppUtils.sex(MyApp.userData?.sex)
        // The receiver is nullable, so toString() yields the text "null" when userData or the
        // field is null.
        tvMyAge.text = MyApp.userData?.age.toString()
        tvMyScroll.text = MyApp.userData?.inschool.toString()
        ImageLoader.loadUserHead(this,imgMyHead,MyApp.userData?.headImgUrl)

        imgBack.setOnClickListener(this)
        linUserHead.setOnClickListener(this)
        clToNickName.setOnClickListener(this)
        clSex.setOnClickListener(this)
        clToScroll.setOnClickListener(this)
        tvToPerfectInfo.setOnClickListener(this)

    }

    override fun onClick(p0: View?) {
        when(p0?.id){
            R.id.linUserHead->showDialog(rlInfo)
            R.id.clToNickName->{
                // The "index" extra is 1 for the nickname row and 2 for the scroll row, so the
                // single target activity can tell the two entries apart.
                startActivity(Intent(this,ChangeMyInfoActivity::class.java).putExtra("index",1))
            }
            R.id.clSex->{
                CustomDialog.showSex(this).show()
            }
            R.id.clToScroll->{
                startActivity(Intent(this,ChangeMyInfoActivity::class.java).putExtra("index",2))
            }
            R.id.tvToPerfectInfo->{
                startActivity(Intent(this,PerfectMyInfoActivity::class.java))
            }
            R.id.imgBack->finish()
        }
    }
}
