/*
 * Lets the user apply for a seller role, which is passed in as a SellerBean under the "type" extra
 * and whose name is shown as the title. On register, the name and phone are trimmed, must be
 * non-empty, and the phone must pass RegexUtils.isPhone. The user id, role id, name and mobile
 * then go into one map that sellerJoin posts, and the screen closes on success.
 */
package com.dream.fuxun.view

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.MyApp
import com.dream.fuxun.R
import com.dream.fuxun.bean.ResultBean
import com.dream.fuxun.bean.SellerBean
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.http.MyObservableTransformer
import com.dream.fuxun.http.MyObserver
import com.dream.fuxun.util.RegexUtils

import java.util.HashMap

class RegisterActivity : BaseActivity() {
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnRegister -> {
                val name = findViewById<EditText>(R.id.editName).text.toString().trim()
                val phone = findViewById<EditText>(R.id.editPhone).text.toString().trim()
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShort("请填写姓名")
                    return
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort("请填写手机号")
                    return
                }
                if (!RegexUtils.isPhone(phone)) {
                    ToastUtils.showShort("请填写正确的手机号")
                    return
                }
                // If userData or sellerBean is null, the safe call followed by toString puts the
                // text "null" into the map rather than skipping the key.
                param["userId"] = MyApp.userData?.id.toString()
                param["roleId"] = sellerBean?.id.toString()
                param["name"] = name
                param["mobile"] = phone
                sellerJoin(param)
            }
            R.id.imgBack -> finish()
        }
    }

    override fun initView() {
        // The non-null cast throws if the starting intent carries no SellerBean under "type", so
        // callers must always supply one.
        sellerBean = intent.getSerializableExtra("type") as SellerBean
        findViewById<TextView>(R.id.tvRegisterTitle).text = sellerBean?.name
        findViewById<Button>(R.id.btnRegister).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)
    }

    private var sellerBean: SellerBean? = null
    /**
     * Reused across clicks; each tap overwrites the same four keys rather than adding new ones.
     */
    private val param = HashMap<String, String>()

    private fun sellerJoin(map: HashMap<String, String>) {
        HttpManager.retrofit.sellerJoin(map).compose(MyObservableTransformer())
                .subscribe(object : MyObserver<ResultBean<String>>(this) {
                    // A result without the success flag does nothing visible and leaves the form
                    // open for another try.
                    override fun onSuccess(t: ResultBean<String>) {
                        if (t.isSuccess) {
                            ToastUtils.showShort("提交成功")
                            finish()
                        }
                    }

                    // Network failures are only logged, with no message shown to the user.
                    override fun onFaild(msg: String) {
                        Log.e("personal", "获取用户信息失败==" + msg)
                    }

                })
    }

    override fun layoutId(): Int {
        return R.layout.activity_register
    }
}
