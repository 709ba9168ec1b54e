/*
 * Shows one magazine's detail screen and lets the user call, open customer service, order it or
 * add it to the bag. initView reads the "mid" extra, builds the tabs and starts the detail
 * request. A successful response stores the bean and posts message 0 to the handler, which fills
 * the labels. The order and bag buttons then read that stored bean, so tapping them before the
 * response arrives sends the string "null" as the id.
 */
package com.dream.fuxun.view

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.design.widget.TabLayout
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.MyApp
import com.dream.fuxun.R
import com.dream.fuxun.bean.MagazineBean
import com.dream.fuxun.bean.ResultBean
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.http.MyObservableTransformer
import com.dream.fuxun.http.MyObserver
import com.dream.fuxun.util.WebViewUtils
import com.dream.fuxun.utils.AppUtils
import kotlinx.android.synthetic.main.activity_magazine_detail.*

class MagazineDetailActivity : BaseActivity() {
    private var magazineId: String = ""
    private var magazineBean: MagazineBean? = null

    override fun layoutId(): Int = R.layout.activity_magazine_detail

    override fun initView() {
        // The caller must supply "mid", because magazineDetail sends this value as the id; a
        // missing extra makes this assignment to a non-null String throw.
        magazineId = intent.getStringExtra("mid")
        nextPage()
        magazineDetail()
        imgCustomer4.setOnClickListener(this)
        imgBack.setOnClickListener(this)
        imgToPhone.setOnClickListener(this)
        imgToCar.setOnClickListener(this)
        rlToOrder2.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBack -> {
                finish()
            }
            R.id.imgCustomer4 -> {
                startActivity(Intent(this, CustomerServiceActivity::class.java))
            }
            R.id.rlToOrder2 -> {
                // Id and name go through toString, so a null bean or field becomes the text
                // "null", while type is passed as it is, possibly null.
                startActivity(Intent(this, SingleShopCarActivity::class.java).putExtra("id", magazineBean?.id.toString()).putExtra("name", magazineBean?.name.toString()).putExtra("type", magazineBean?.type))
            }
            R.id.imgToPhone -> {
                AppUtils.jumpToPhone()
            }
            R.id.imgToCar -> {
                // When the user is not logged in the tap does nothing.
                if (AppUtils.isLogin()) {
                    addToCar(magazineBean?.id.toString())
                }
            }
        }
    }

    // Runs only from the handler, after magazineBean has been set; a null price field still shows
    // inside the template, e.g. unitAmout 30 gives "￥30元/本".
    private fun initData() {
        tvMagaTitle.text = magazineBean?.name
        tvUnits.text = magazineBean?.competent
        tvUnits2.text = magazineBean?.organizers
        tvMagaNum.text = magazineBean?.domesticJournalNo
        tvMagaPrice.text = "￥${magazineBean?.unitAmout}元/本"
    }

    // Created with the activity, so its messages are handled on the thread that built it; only
    // what == 0 refreshes the labels.
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg?.what == 0) {
                initData()
            }
        }
    }

    // Adds three fixed tabs and loads placeholder HTML; the tab callbacks are empty, so switching
    // tabs leaves the web view unchanged.
    private fun nextPage() {
        tabOrgan.addTab(tabOrgan.newTab().setText("期刊详情"))
        tabOrgan.addTab(tabOrgan.newTab().setText("投稿信息"))
        tabOrgan.addTab(tabOrgan.newTab().setText("评价"))
        WebViewUtils.optionHtmlWebView("暂无内容", webView)

        tabOrgan.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {

            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {

            }

            override fun onTabSelected(p0: TabLayout.Tab?) {


            }

        })
    }

    //期刊详情
    private fun magazineDetail() {
        // MyObserver is given this activity; success and failure arrive through onSuccess and
        // onFaild.
        HttpManager.retrofit.magazineDetail(magazineId).compose(MyObservableTransformer())
                .subscribe(object : MyObserver<ResultBean<MagazineBean>>(this) {
                    override fun onSuccess(t: ResultBean<MagazineBean>) {
                        // A result that is not successful or has no data is dropped silently and
                        // the labels keep their layout text.
                        if (t.isSuccess && t.data != null) {
                            magazineBean = t.data
                            // Label filling is deferred to the handler rather than done inside the
                            // observer.
                            handler.sendEmptyMessage(0)
                        }
                    }

                    override fun onFaild(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }

    //添加到书包
    private fun addToCar(s: String) {
        // Sends the magazine id with the cached user's id.
        HttpManager.retrofit.addToCar(s, MyApp.getUserData()?.id.toString())
                .compose(MyObservableTransformer())
                .subscribe(object : MyObserver<ResultBean<String>>(this) {
                    override fun onSuccess(t: ResultBean<String>) {
                        // A non-successful result gives no message; only transport failures reach
                        // onFaild.
                        if (t.isSuccess) {
                            ToastUtils.showShort("已添加到书包")
                        }
                    }

                    override fun onFaild(msg: String) {
                        ToastUtils.showShort(msg)
                    }
                })
    }
}
