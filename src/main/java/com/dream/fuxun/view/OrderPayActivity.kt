/*
 * Lets the user pick a payment method for an order from the previous screen, then starts payment.
 * The options come from the parallel imgs and names arrays; tapping one moves the adapter's
 * highlight and sets payType. For payType 2, wechantPay asks the server for signed prepay fields,
 * and wechatPay hands them to the WeChat SDK through MyApp.api.
 */
package com.dream.fuxun.view

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.MyApp
import com.dream.fuxun.R
import com.dream.fuxun.adapter.PayTypeAdapter
import com.dream.fuxun.bean.OrderBean
import com.dream.fuxun.bean.PayBean
import com.dream.fuxun.bean.ResultBean
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.http.MyObservableTransformer
import com.dream.fuxun.http.MyObserver
import com.dream.fuxun.listener.OnItemClickListener
import com.dream.fuxun.utils.AppUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import java.util.HashMap

class OrderPayActivity : BaseActivity() {

    private var payTypeAdapter: PayTypeAdapter? = null
    private val payList = ArrayList<PayBean>()
    /**
     * Must match names in length and order, because initView indexes names by imgs.indices.
     */
    private var imgs = arrayOf(R.mipmap.ali_pay, R.mipmap.wechat_pay)
    private var names = arrayOf("支付宝支付", "微信支付")
    private var payType: Int = 1
    /**
     * Null when the screen opens without an "order" extra, as it does from OrderCreateActivity.
     */
    private var order: OrderBean? = null

    override fun initView() {
        findViewById<RecyclerView>(R.id.rvPayTypes).layoutManager = LinearLayoutManager(this)

        for (index in imgs.indices) {
            val bean = PayBean()
            bean.img = imgs[index]
            bean.name = names[index]
            payList.add(bean)
        }
        payTypeAdapter = PayTypeAdapter(this, payList)
        findViewById<RecyclerView>(R.id.rvPayTypes).adapter = payTypeAdapter
        payTypeAdapter?.onItemClickListener = object : OnItemClickListener {
            override fun onClick(position: Int) {
                payTypeAdapter?.index = position
                payTypeAdapter?.notifyDataSetChanged()
                // Row 0 gives payType 1 and row 1 gives 2; any other position leaves payType
                // unchanged.
                when (position) {
                    0 -> {
                        payType = 1
                    }
                    1 -> {
                        payType = 2
                    }
                }
            }
        }
        // The nullable cast turns a missing extra into null instead of throwing.
        order = intent.getSerializableExtra("order") as OrderBean?
        if (order != null) {
            findViewById<TextView>(R.id.tvPayPrice).text = "${AppUtils.forTwo(order?.paymentTotalAmout?.toDouble())}"
        }

        findViewById<TextView>(R.id.tvPay).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_order_pay
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBack -> {
                finish()
            }
            R.id.tvPay -> {
                when (payType) {
                    1 -> {
                    }
                    2 -> {
                        // With no order, a toast is shown; otherwise the server is asked for
                        // payment fields.
                        order?.let { wechantPay(it) }
                                ?: let { ToastUtils.showShort("订单创建失败") }
                    }
                }
            }
        }
    }

    /**
     * Copies the server-signed fields into a PayReq. packageValue is a fixed literal, and nothing
     * is sent when MyApp.api is null.
     */
    fun wechatPay(payBean: PayBean) {
        val req = PayReq()
        req.appId = payBean.appid
        req.partnerId = payBean.partnerid
        req.prepayId = payBean.prepayid
        req.nonceStr = payBean.noncestr
        req.timeStamp = payBean.timestamp
        req.packageValue = "Sign=WXPay"
        req.sign = payBean.sign
        MyApp.api?.sendReq(req)
    }

    /**
     * Sends orderId when isOrderToPay is true, otherwise outTradeNo, never both. Successful data
     * triggers wechatPay, while a failed answer or missing data shows the server message.
     */
    private fun wechantPay(orderBean: OrderBean) {
        val map = HashMap<String, String>()
        when (orderBean.isOrderToPay) {
            true -> {
                map["orderId"] = orderBean.orderId.toString()
            }
            else -> {
                map["outTradeNo"] = orderBean.outTradeNo.toString()
            }
        }

        HttpManager.retrofit.wechatPay(map)
                .compose(MyObservableTransformer<ResultBean<PayBean>>())
                .subscribe(object : MyObserver<ResultBean<PayBean>>(this) {
                    override fun onSuccess(t: ResultBean<PayBean>) {
                        if (t.isSuccess) {
                            t.data?.let { wechatPay(it) }
                                    ?: let { ToastUtils.showShort(t.msg) }
                        } else {
                            ToastUtils.showShort(t.msg)
                        }
                    }

                    override fun onFaild(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }
}
