/*
 * Sets the user's age from a picked birth date. The label starts from the cached user data;
 * tapping the date field opens a year, month and day picker. The age at the picked birth date
 * updates the label and the shared param map. changeInfo then adds the user id, submits the map
 * and, on success, sets the cached user's age and closes the screen.
 */
package com.dream.fuxun.view

import android.graphics.Color
import android.view.View
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.MyApp
import com.dream.fuxun.R
import com.dream.fuxun.bean.ResultBean
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.http.MyObservableTransformer
import com.dream.fuxun.http.MyObserver
import com.dream.fuxun.utils.DateUtils
import kotlinx.android.synthetic.main.activity_my_age.*
import java.text.SimpleDateFormat
import java.util.Date

class MyAgeActivity : BaseActivity() {
    /**
     * Kept across picks, so a second pick overwrites "age" and "id" instead of adding entries.
     */
    private var param = HashMap<String, String>()
    override fun layoutId(): Int = R.layout.activity_my_age

    override fun initView() {
        tvAge.text = MyApp.getUserData()?.age.toString()
        tvSelectDate.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvSelectDate -> {
                // Column flags for the picker: year, month and day shown, hour, minute and second
                // hidden.
                var selectList = BooleanArray(6)
                selectList[0] = true
                selectList[1] = true
                selectList[2] = true
                selectList[3] = false
                selectList[4] = false
                selectList[5] = false
                TimePickerBuilder(this, object : OnTimeSelectListener {
                    override fun onTimeSelect(date: Date?, v: View?) {
                        var currentYear = DateUtils.toYear(System.currentTimeMillis()).toInt()
                        var birthYear = DateUtils.toYear(date!!.time).toInt()
                        // A birthday still to come this year counts one year less; a future date
                        // is refused.
                        var resultAge = currentYear - birthYear
                        if (SimpleDateFormat("MMdd").format(date) > SimpleDateFormat("MMdd").format(Date())) resultAge--
                        if (resultAge < 0) return ToastUtils.showShort("出生日期不能晚于今天")
                        tvAge.text = resultAge.toString()
                        param.put("age", resultAge.toString())
                        changeInfo()
                    }
                }).setType(selectList).isDialog(false).setSubmitColor(Color.parseColor("#FF0000")).setCancelColor(Color.parseColor("#FF0000")).build().show()
            }
        }
    }

    //修改信息
    private fun changeInfo() {
        var userData = MyApp.getUserData()
        // The id is taken from the cached user on every call; with no user data it becomes "null".
        param.put("id", userData?.id.toString())
        HttpManager.retrofit.changeMyinfo(param).compose(MyObservableTransformer())
                .subscribe(object : MyObserver<ResultBean<String>>(this@MyAgeActivity) {
                    override fun onSuccess(t: ResultBean<String>) {
                        // The screen closes only on success; after a failure it stays open for
                        // another pick.
                        if (t.isSuccess) {
                            // The cached user takes the new age only once the server holds it.
                            MyApp.getUserData()?.age = param["age"]!!.toInt()
                            ToastUtils.showShort("设置成功")
                            finish()
                        }
                    }

                    override fun onFaild(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }
}
