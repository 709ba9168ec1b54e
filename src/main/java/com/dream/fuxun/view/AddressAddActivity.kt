/*
 * Lets the user create or edit a delivery address. When an "id" extra is present, the existing
 * address is fetched and its fields are filled in. A map screen supplies the picked location
 * through onActivityResult, and the save button validates four fields before posting a ParamBean.
 * Both the map result and the loaded address reach the views through the handler, with message 0
 * for the chosen location and 1 for a loaded address. Whether the save refers to an existing
 * address depends only on whether paramBean.id is set from that extra.
 */
package com.dream.fuxun.view

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.MyApp
import com.dream.fuxun.R
import com.dream.fuxun.bean.AddressBean
import com.dream.fuxun.bean.MyLatLon
import com.dream.fuxun.bean.ParamBean
import com.dream.fuxun.bean.ResultBean
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.http.MyObservableTransformer
import com.dream.fuxun.http.MyObserver
import kotlinx.android.synthetic.main.activity_address_add.*

/**
 * 添加地址页面
 */
class AddressAddActivity: BaseActivity() {
    private var paramBean = ParamBean()
    // Location returned by MapActivity. It stays null until the user picks one, so warpweft is
    // sent as null when the map is never opened.
    private var myLatLon: MyLatLon? = null
    // Request code used to launch MapActivity; onActivityResult accepts a result only when it
    // carries this code.
    private val RESULT_ADDRESS_CODE = 1
    private var addressId: String? = null
    // Address loaded by addressDetail; only message 1 of the handler reads it.
    private var addressDetail: AddressBean? = null
    // Built while the activity is constructed on the main thread, so this no-argument Handler
    // delivers to the main looper and handleMessage may touch views.
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                0 -> tvAddressSel.text = myLatLon?.address.toString()
                1 -> {
                    editName.setText(addressDetail?.name.toString())
                    editPhone.setText(addressDetail?.mobile.toString())
                    editDetailAddress.setText(addressDetail?.address.toString())
                    tvAddressSel.text = addressDetail?.location.toString()
                }
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_address_add
    }

    override fun initView() {
        try {
            // Edit mode depends on this extra. With no "id" the form starts empty and the save
            // sends no id.
            addressId = intent.getStringExtra("id")
            if (!TextUtils.isEmpty(addressId)) {
                addressDetail(addressId!!)
            }
        } catch (e: Exception) {
        }
        linAddressSel.setOnClickListener(this)
        imgBack.setOnClickListener(this)
        tvSaveAddress.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.linAddressSel -> {
                startActivityForResult(Intent(this, MapActivity::class.java), RESULT_ADDRESS_CODE)
            }
            R.id.imgBack -> finish()
            R.id.tvSaveAddress -> {
                val name = editName.text.toString().trim()
                val phone = editPhone.text.toString().trim()
                val detailAddress = editDetailAddress.text.toString().trim()
                val selAddress = tvAddressSel.text.toString().trim()

                // Fields are checked in the order name, phone, selected location, detail; the
                // first empty one shows its toast and stops the save.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShort("请填写收货人姓名")
                    return
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort("请填写手机号")
                    return
                }
                if (TextUtils.isEmpty(selAddress)) {
                    ToastUtils.showShort("请选择地址")
                    return
                }
                if (TextUtils.isEmpty(detailAddress)) {
                    ToastUtils.showShort("请填写详细地址")
                    return
                }
                // The same paramBean is reused on every save click, so each click overwrites these
                // fields before sending.
                paramBean.userId = MyApp.userData?.id
                paramBean.name = name
                paramBean.mobile = phone
                paramBean.location = selAddress
                paramBean.address = detailAddress
                paramBean.defaultAdd = false
                paramBean.warpweft = myLatLon?.latLon
                // Setting id ties the request to the loaded address; in add mode it is left unset.
                if (!TextUtils.isEmpty(addressId)) {
                    paramBean.id = addressId
                }
                saveAddress(paramBean)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        intent?.let {
            // Both codes must match, so a cancelled pick or any other request leaves myLatLon and
            // the location text unchanged.
            if (resultCode == Activity.RESULT_OK && requestCode == RESULT_ADDRESS_CODE) {
                myLatLon = intent.getSerializableExtra("address") as MyLatLon
                myLatLon?.let {
                    handler.sendEmptyMessage(0)
                }
            }
        }
    }

    /**
     * 保存地址
     */
    private fun saveAddress(paramBean: ParamBean) {
        HttpManager.retrofit.addAddress(paramBean)
            .compose(MyObservableTransformer())
            .subscribe(object : MyObserver<ResultBean<String>>(this) {
                override fun onSuccess(t: ResultBean<String>) {
                    // Only a success result shows the toast and closes the page; otherwise the
                    // form stays open for another try.
                    if (t.isSuccess) {
                        ToastUtils.showShort("保存成功")
                        finish()
                    }
                }
                override fun onFaild(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    /**
     * 地址详情
     */
    private fun addressDetail(id: String) {
        HttpManager.retrofit.addressDetail(id)
            .compose(MyObservableTransformer())
            .subscribe(object : MyObserver<ResultBean<AddressBean>>(this) {
                override fun onSuccess(t: ResultBean<AddressBean>) {
                    if (t.isSuccess) {
                        // Message 1 is sent only when data is present, so a success response
                        // without data leaves the form empty.
                        t.data?.let {
                            addressDetail = t.data
                            handler.sendEmptyMessage(1)
                        }
                    }
                }

                override fun onFaild(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }
}
