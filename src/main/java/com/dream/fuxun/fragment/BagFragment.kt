/*
 * The 书包 (cart) tab: the signed-in user's cart grouped by merchant. Each resume loads the whole
 * cart through sellerCarList with an empty merchant id, makes one ShopCarBean per merchant and
 * selects everything. MainShopCarAdapter shows the merchants and keeps selectMainList in step with
 * the ticks through getInstance(), then calls refresh, which totals the selected products. "去结算"
 * sends the selected merchants on to OrderCreate2Activity, as SingleShopCarActivity does for one.
 */
package com.dream.fuxun.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.MyApp
import com.dream.fuxun.R
import com.dream.fuxun.adapter.MainShopCarAdapter
import com.dream.fuxun.bean.OrderDataBean
import com.dream.fuxun.bean.ResultBean
import com.dream.fuxun.bean.ShopCarBean
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.http.MyObservableTransformer
import com.dream.fuxun.http.MyObserver
import com.dream.fuxun.utils.AppUtils
import com.dream.fuxun.view.OrderCreate2Activity

class BagFragment : Fragment(), View.OnClickListener {

    companion object {
        /**
         * Non-null while the fragment has its view.
         */
        private var instance: BagFragment? = null

        fun getInstance(): BagFragment? = instance
    }

    private var mainShopCarAdapter: MainShopCarAdapter? = null
    /**
     * Every merchant of the cart, each with all of its products; the adapter shows this list.
     */
    private var shopList = ArrayList<ShopCarBean>()
    /**
     * The merchants that are ticked; within them, products count when their isSelect is true.
     */
    var selectMainList = ArrayList<ShopCarBean>()
    /**
     * Sum of totalAmout over the selected products at the last refresh, sent on as "totalPrice".
     */
    var curPrice = 0.0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        instance = this
        val rvMainShopCar = view.findViewById<RecyclerView>(R.id.rvMainShopCar)
        rvMainShopCar.layoutManager = LinearLayoutManager(activity)
        mainShopCarAdapter = MainShopCarAdapter(activity!!, shopList)
        rvMainShopCar.adapter = mainShopCarAdapter

        view.findViewById<CheckBox>(R.id.cbAll).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.linToCreateOrder).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // MainActivity also calls this by hand each time the tab is shown again, so the cart is
        // reloaded and reselected then.
        carList()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cbAll -> {
                // Ticking selects every merchant and product, unticking clears the selection.
                val checked = view!!.findViewById<CheckBox>(R.id.cbAll).isChecked
                selectMainList.clear()
                if (checked) {
                    selectMainList.addAll(shopList)
                }
                for (bean in shopList) {
                    bean.productList?.forEach { it.isSelect = checked }
                }
                mainShopCarAdapter?.isCheckAll = checked
                mainShopCarAdapter?.notifyDataSetChanged()
                refresh(selectMainList)
            }

            R.id.linToCreateOrder -> {
                if (selectMainList.isEmpty()) {
                    ToastUtils.showShort("请先添加商品")
                    return
                }
                // OrderCreate2Activity drops the unselected products from each merchant's list.
                val intent = Intent(activity, OrderCreate2Activity::class.java)
                val bundle = Bundle()
                bundle.putSerializable("data", ArrayList(selectMainList))
                bundle.putString("totalPrice", curPrice.toString())
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }

    /**
     * Totals the selected products of the given merchants into each merchant's totalPrice and
     * into curPrice, shows the sum, and ticks "全选" when every merchant and product is selected.
     */
    fun refresh(datas: ArrayList<ShopCarBean>) {
        curPrice = 0.toDouble()
        for (bean in datas) {
            var d = 0.toDouble()
            bean.productList?.forEach {
                if (it.isSelect && it.totalAmout != null) {
                    d += it.totalAmout!!.toDouble()
                }
            }
            bean.totalPrice = d
            curPrice += d
        }
        // A reply that comes after the view is gone only keeps the numbers.
        val root = view ?: return
        root.findViewById<CheckBox>(R.id.cbAll).isChecked = shopList.isNotEmpty()
                && datas.size == shopList.size
                && shopList.all { bean -> bean.productList?.all { it.isSelect } ?: true }
        root.findViewById<TextView>(R.id.tvOrderPrice).text = AppUtils.forTwo(curPrice)
    }

    private fun carList() {
        if (!AppUtils.isLogin()) {
            shopList.clear()
            selectMainList.clear()
            mainShopCarAdapter?.notifyDataSetChanged()
            refresh(selectMainList)
            return
        }
        // An empty merchant id asks for the products of every merchant in the cart.
        HttpManager.retrofit.sellerCarList("${MyApp.userData?.id}", "")
            .compose(MyObservableTransformer())
            .subscribe(object : MyObserver<ResultBean<List<OrderDataBean>>>(activity) {
                override fun onSuccess(t: ResultBean<List<OrderDataBean>>) {
                    if (t.isSuccess) {
                        shopList.clear()
                        selectMainList.clear()
                        // 按商户分组，每个商户一个 ShopCarBean
                        t.data?.forEach { product ->
                            var shopCarBean = shopList.firstOrNull { it.merchantId == product.merchantId }
                            if (shopCarBean == null) {
                                shopCarBean = ShopCarBean()
                                shopCarBean.userId = product.userId
                                shopCarBean.merchantId = product.merchantId
                                shopCarBean.merchantName = product.merchantName
                                shopCarBean.merchantType = product.type
                                shopCarBean.productList = ArrayList()
                                shopList.add(shopCarBean)
                            }
                            product.isSelect = true
                            shopCarBean.productList?.add(product)
                        }
                        selectMainList.addAll(shopList)
                        // The adapter's own copy of the rows is swapped for shopList, which the
                        // product ticks read.
                        mainShopCarAdapter?.setDatas(shopList)
                        mainShopCarAdapter?.isCheckAll = true
                        mainShopCarAdapter?.notifyDataSetChanged()
                        refresh(selectMainList)
                    }
                }

                override fun onFaild(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        instance = null
    }
}
