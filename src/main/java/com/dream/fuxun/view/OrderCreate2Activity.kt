/*
 * Builds orders from cart entries passed in the intent and, once the server creates them, opens
 * the payment screen with the result. initView makes one OrderRequestBean per merchant entry and
 * removes unselected products from that entry's own list. It then requests the user's addresses;
 * the handler writes the first address id into every request and fills the header views. On the
 * pay click, remarks are copied by index from shopCarDatas to requestParam, so both lists must
 * keep the same order.
 */
package com.dream.fuxun.view

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.MyApp
import com.dream.fuxun.R
import com.dream.fuxun.adapter.CreateOrderDataAdapter
import com.dream.fuxun.bean.AddressBean
import com.dream.fuxun.bean.OrderBean
import com.dream.fuxun.bean.OrderDataBean
import com.dream.fuxun.bean.OrderRequestBean
import com.dream.fuxun.bean.ResultBean
import com.dream.fuxun.bean.ShopCarBean
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.http.MyObservableTransformer
import com.dream.fuxun.http.MyObserver
import com.dream.fuxun.utils.AppUtils

class OrderCreate2Activity : BaseActivity() {

    /**
     * Merchant entries from the cart. After initView, each productList holds only selected
     * products, and entry i pairs with requestParam[i].
     */
    private var shopCarDatas: ArrayList<ShopCarBean>? = null
    private var createOrderDataAdapter: CreateOrderDataAdapter? = null
    private var addressList = ArrayList<AddressBean>()
    private var totalPrice = ""
    private var requestParam = ArrayList<OrderRequestBean>()
    private var addressBean: AddressBean? = null


    override fun initView() {
        shopCarDatas = intent.getSerializableExtra("data") as ArrayList<ShopCarBean>?
        totalPrice = intent.getStringExtra("totalPrice") ?: ""
        if (shopCarDatas == null) shopCarDatas = ArrayList()
        if (shopCarDatas!!.isNotEmpty()) {
            //每个商户生成一条下单参数，未选中的商品从列表中移除
            for (bean in shopCarDatas!!) {
                // Every merchant entry receives the same overall total, not a per-merchant sum.
                if (!TextUtils.isEmpty(totalPrice)) bean.totalPrice = totalPrice.toDouble()

                val param = OrderRequestBean()
                //用户id
                param.userId = MyApp.userData?.id
                //商户id
                param.merchantId = bean.merchantId
                //地址id，取到地址后再填入
                param.addressId = ""
                //用户使用金币
                param.goldCoinUse = "0"
                //	用户使用优惠券
                param.couponUse = "0"
                //商户类型
                param.type = bean.merchantType

                val orderDataBeans = bean.productList
                val dataBeans = ArrayList<OrderDataBean>()

                if (orderDataBeans != null && orderDataBeans.isNotEmpty()) {

                    // An explicit iterator allows removal while looping; removing inside a
                    // for-each loop would throw ConcurrentModificationException.
                    val iterator = orderDataBeans.iterator()
                    while (iterator.hasNext()) {
                        val orderDataBean = iterator.next()
                        // This changes bean.productList itself, so the adapter later shows only
                        // selected products. Example: A (selected, count 3) and B (unselected)
                        // leave productList as [A], and dataBeans holds one entry with A's id and
                        // productCount "3".
                        if (!orderDataBean.isSelect) {
                            iterator.remove()
                            continue
                        }
                        val temp = OrderDataBean()
                        temp.productId = orderDataBean.id
                        temp.productCount = "${orderDataBean.count}"
                        dataBeans.add(temp)
                    }
                }
                // A merchant with no selected products still gets a request, with an empty detail
                // list.
                param.orderDetailList = dataBeans
                requestParam.add(param)
            }
        }

        findViewById<TextView>(R.id.tvToPay).text = "支付：${AppUtils.forTwo(totalPrice.toDoubleOrNull())}元"

        findViewById<RecyclerView>(R.id.rvShopList).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rvShopList).layoutManager = LinearLayoutManager(this)
        createOrderDataAdapter = CreateOrderDataAdapter(this, shopCarDatas!!)
        findViewById<RecyclerView>(R.id.rvShopList).adapter = createOrderDataAdapter


        // Runs asynchronously; the result reaches the views through handler message 0.
        addressList2()

        findViewById<LinearLayout>(R.id.linToAddress).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvToPay).setOnClickListener(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_order_create2
    }

    // Back from AddressActivity: reads the list again, so the address chosen there (the default,
    // which the server lists first) becomes the class address.
    override fun onRestart() {
        super.onRestart()
        addressList2()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBack -> {
                finish()
            }
            R.id.tvToPay -> {
                //下单参数与商户列表一一对应，备注按商户写入
                for ((index, bean) in shopCarDatas!!.withIndex()) {
                    if (index < requestParam.size) requestParam[index].remark = bean.remark
                }
                // All merchant requests go in one call, each carrying the addressId the handler
                // last wrote, or the empty string from initView.
                orderCreate(requestParam)
            }
            R.id.linToAddress -> {
                startActivity(Intent(this, AddressActivity::class.java))
            }
        }
    }

    /**
     * Created with the no-arg constructor while the activity is built, so it runs on the main
     * looper and may touch views. Message 0 applies addressBean to requests and header views, or
     * shows a prompt when there is none.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                0 -> {
                    if (addressBean != null) {
                        for (bean in requestParam) {
                            bean.addressId = addressBean?.id
                        }
                        findViewById<TextView>(R.id.tvUserName).text = addressBean?.name
                        findViewById<TextView>(R.id.tvUserPhone).text = addressBean?.mobile
                        // Joined with no separator; a null part appears as the text "null".
                        findViewById<TextView>(R.id.tvUserAddress).text = addressBean?.location + addressBean?.address
                    } else {
                        findViewById<TextView>(R.id.tvUserName).text = "请选择上课地址"
                    }

                }
            }
        }
    }

    /**
     * Replaces addressList with the server's list and takes its first entry as addressBean; an
     * empty list leaves addressBean as it was. Message 0 is sent after any server answer, even an
     * unsuccessful one, while a transport failure only shows a toast.
     */
    fun addressList2() {
        HttpManager.retrofit.addressList(MyApp.userData?.id.toString())
                .compose(MyObservableTransformer<ResultBean<List<AddressBean>>>())
                .subscribe(object : MyObserver<ResultBean<List<AddressBean>>>(this) {
                    override fun onSuccess(t: ResultBean<List<AddressBean>>) {
                        if (t.isSuccess) {
                            val data = t.data
                            addressList.clear()
                            if (data != null && data.isNotEmpty()) {
                                for (bean in data) {
                                    addressList.add(bean)
                                }
                                addressBean = addressList[0]
                            }
                        }
                        handler.sendEmptyMessage(0)
                    }

                    override fun onFaild(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }

    /**
     * On success, passes the returned OrderBean under the "order" key that OrderPayActivity reads
     * back; an unsuccessful result shows nothing, and a transport failure shows a toast.
     */
    private fun orderCreate(paramBean: List<OrderRequestBean>) {
        HttpManager.retrofit.orderCreate(paramBean)
                .compose(MyObservableTransformer<ResultBean<OrderBean>>())
                .subscribe(object : MyObserver<ResultBean<OrderBean>>(this) {
                    override fun onSuccess(t: ResultBean<OrderBean>) {
                        if (t.isSuccess) {
                            val intent = Intent(this@OrderCreate2Activity, OrderPayActivity::class.java)
                            val bundle = Bundle()
                            bundle.putSerializable("order", t.data)
                            intent.putExtras(bundle)
                            startActivity(intent)
                        }
                    }

                    override fun onFaild(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }
}
