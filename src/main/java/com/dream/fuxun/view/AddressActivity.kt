/*
 * Lists the user's delivery addresses through AddressListAdapter, whose rows edit, delete and set
 * the default. The list is loaded on every resume, so an address added or edited in
 * AddressAddActivity shows on return, and the adapter reloads it through getInstance() after a
 * default change. The default address is the one OrderCreate2Activity takes when it comes back to
 * the front, as the server lists it first.
 */
package com.dream.fuxun.view

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.MyApp
import com.dream.fuxun.R
import com.dream.fuxun.adapter.AddressListAdapter
import com.dream.fuxun.bean.AddressBean
import com.dream.fuxun.bean.ResultBean
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.http.MyObservableTransformer
import com.dream.fuxun.http.MyObserver

import kotlinx.android.synthetic.main.activity_address.*

/**
 * 收货地址列表
 */
class AddressActivity : BaseActivity() {

    companion object {
        private var instance: AddressActivity? = null

        /**
         * Non-null only between initView and onDestroy.
         */
        fun getInstance(): AddressActivity? = instance
    }

    private var addressListAdapter: AddressListAdapter? = null
    // Shared with the adapter, which removes deleted rows from it in place.
    private var list = ArrayList<AddressBean>()

    override fun layoutId(): Int = R.layout.activity_address

    override fun initView() {
        instance = this
        rvAddress.layoutManager = LinearLayoutManager(this)
        addressListAdapter = AddressListAdapter(this, list)
        rvAddress.adapter = addressListAdapter
        imgBack.setOnClickListener(this)
        tvAddAddress.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        addressList()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBack -> finish()
            // Without an "id" extra AddressAddActivity starts an empty form.
            R.id.tvAddAddress -> startActivity(Intent(this, AddressAddActivity::class.java))
        }
    }

    /**
     * 地址列表: replaces the list with the server's answer; a failed request keeps what is shown.
     */
    fun addressList() {
        HttpManager.retrofit.addressList(MyApp.userData?.id.toString())
                .compose(MyObservableTransformer())
                .subscribe(object : MyObserver<ResultBean<List<AddressBean>>>(this) {
                    override fun onSuccess(t: ResultBean<List<AddressBean>>) {
                        if (t.isSuccess) {
                            list.clear()
                            t.data?.let { list.addAll(it) }
                            addressListAdapter?.notifyDataSetChanged()
                        }
                    }

                    override fun onFaild(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        instance = null
    }
}
