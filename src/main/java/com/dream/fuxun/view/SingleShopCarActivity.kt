/*
 * Shows one merchant's cart items, keeps track of which ones are selected, totals their prices and
 * sends the selection on to OrderCreate2Activity as a single ShopCarBean. Each reload (on resume
 * or pull-down) refills shopList and selectList with every item, then posts message 0. The handler
 * then calls refresh(shopList) to recompute the total and the select-all box, and notifies the
 * adapter. The static instance lets outside code reach this activity while it is alive, including
 * the public selectList, curPrice and refresh. After that code changes selectList, it has to call
 * refresh.
 */
package com.dream.fuxun.view

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.MyApp
import com.dream.fuxun.R
import com.dream.fuxun.adapter.SingleShopCarAdapter
import com.dream.fuxun.bean.OrderDataBean
import com.dream.fuxun.bean.ResultBean
import com.dream.fuxun.bean.ShopCarBean
import com.dream.fuxun.custom.OnRefreshListener
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.http.MyObservableTransformer
import com.dream.fuxun.http.MyObserver
import com.dream.fuxun.utils.AppUtils
import kotlinx.android.synthetic.main.activity_single_shop_car.*

class SingleShopCarActivity : BaseActivity() {
    private var singleShopCarAdapter: SingleShopCarAdapter? = null
    private var type: Int = 0
    private var shopList = ArrayList<OrderDataBean>()
    // After every load this holds every item. The select-all box and callers using instance then
    // change it, so items can be removed.
    var selectList = ArrayList<OrderDataBean>()
    private var shopCarList = ArrayList<ShopCarBean>()
    // One bean is reused for every order. Its merchant fields are set once, and productList and
    // totalPrice are overwritten each time.
    private var shopCarBean = ShopCarBean()
    private var shopId = ""
    private var shopName = ""
    // Holds the sum of totalAmout over the items passed to the last refresh call. It is sent on as
    // the "totalPrice" string.
    var curPrice = 0.0

    companion object {
        /**
         * Non-null only between initView and onDestroy.
         */
        var instance: SingleShopCarActivity? = null
    }

    override fun layoutId() = R.layout.activity_single_shop_car

    override fun initView() {
        instance = this

        shopId = intent.getStringExtra("id")
        shopName = intent.getStringExtra("name")
        type = intent.getIntExtra("type", 0)

        shopCarBean.merchantType = type
        shopCarBean.merchantId = shopId
        shopCarBean.merchantName = shopName

        rvShopCar.layoutManager = LinearLayoutManager(this)
        singleShopCarAdapter = SingleShopCarAdapter(this, shopList, type)
        rvShopCar.adapter = singleShopCarAdapter

        // Pulling down reloads from the server. Pushing up does nothing.
        pullShopCar.setOnPullListeter(object : OnRefreshListener {
            override fun onPullListener() {
                carList("${MyApp.userData?.id}", shopId)
            }

            override fun onPushListener() {
            }
        })

        cb1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Checking the box copies every cart item into selectList, and unchecking it
                // empties the list. Either way, refresh then recomputes the total and the adapter
                // redraws.
                if (cb1.isChecked) {
                    selectList.clear()
                    for (bean in shopList) {
                        selectList.add(bean)
                    }
                } else {
                    selectList.clear()
                }
                refresh(selectList)
                singleShopCarAdapter?.isCheckAll = cb1.isChecked
                singleShopCarAdapter?.notifyDataSetChanged()
            }
        })

        linToCreateOrder.setOnClickListener(this)
        imgBack.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // This also runs right after initView on first display. Returning from order creation
        // therefore reloads the cart and reselects everything.
        carList("${MyApp.userData?.id}", shopId)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.linToCreateOrder -> {
                // This stops an order with no products.
                if (selectList.isEmpty()) {
                    ToastUtils.showShort("请先添加商品")
                    return
                }
                // productList points to selectList itself, so shopCarList always carries exactly
                // one merchant bean.
                shopCarBean.productList = selectList
                shopCarList.clear()
                shopCarList.add(shopCarBean)

                var intent = Intent(this, OrderCreate2Activity::class.java)
                val bundle = Bundle()
                bundle.putSerializable("data", shopCarList)
                // Whatever the last refresh computed is passed as a string, for example "19.5".
                bundle.putString("totalPrice", curPrice.toString())
                intent.putExtras(bundle)
                startActivity(intent)
            }

            R.id.imgBack -> {
                finish()
            }
        }
    }

    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                0 -> {
                    // Because carList also put every item into selectList, totalling shopList here
                    // matches the full selection.
                    refresh(shopList)
                    singleShopCarAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    fun refresh(datas: List<OrderDataBean>) {
        curPrice = 0.toDouble()
        var d = 0.toDouble()

        // The box is checked only when the counts match. With 3 of 3 items it is checked and with
        // 2 of 3 it is not. An empty cart gives 0 == 0, so it is checked.
        cb1.isChecked = datas.size == shopList.size

        if (datas.isNotEmpty()) {
            for (bean in datas) {
                // Items whose unitAmout is null add nothing. Otherwise totalAmout strings "12.5"
                // and "7" add up to 19.5, and AppUtils.forTwo formats that sum for display.
                if (bean.unitAmout != null) {
                    curPrice += bean.totalAmout!!.toDouble()
                    d += bean.totalAmout!!.toDouble()
                    // totalPrice is written only when at least one item counts, so an empty
                    // selection leaves the previous value on shopCarBean.
                    shopCarBean.totalPrice = d
                }
            }
        } else {
            curPrice = 0.toDouble()
        }
        tvOrderPrice.text = AppUtils.forTwo(curPrice)
    }

    private fun carList(id: String, merchantId: String) {
        HttpManager.retrofit.sellerCarList(id, merchantId)
                .compose(MyObservableTransformer())
                .subscribe(object : MyObserver<ResultBean<List<OrderDataBean>>>(this) {
                    override fun onSuccess(t: ResultBean<List<OrderDataBean>>) {
                        if (t.isSuccess) {
                            // Both lists are rebuilt the same way, so earlier manual deselections
                            // are lost on every reload.
                            shopList.clear()
                            selectList.clear()
                            val data = t.data
                            if (data != null && data.isNotEmpty()) {
                                for (bean in data) {
                                    shopList.add(bean)
                                    selectList.add(bean)
                                }
                            }
                            handler.sendEmptyMessage(0)
                        }
                        // The pull indicator is stopped after any response, even one where
                        // isSuccess is false.
                        complete()
                    }

                    override fun onFaild(msg: String) {
                        ToastUtils.showShort(msg)
                        complete()
                    }
                })
    }

    private fun complete() {
        // The ?. skips the call when the view reference is null.
        pullShopCar?.onRefreshFinish()
    }

    override fun onDestroy() {
        super.onDestroy()
        instance = null
    }
}
