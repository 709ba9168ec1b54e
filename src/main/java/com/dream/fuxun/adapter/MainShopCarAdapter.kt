/*
 * Shows a shopping cart grouped by merchant: each row has the merchant name, a seller check box
 * and a nested list whose MainShopCarDataAdapter holds that merchant's products. Ticking a product
 * or a seller box sets the beans' select flags, puts that merchant's bean into or takes it out of
 * BagFragment's selectMainList, then passes that list to BagFragment's refresh. Row count and
 * binding read list, which only the two-argument constructor sets.
 */
package com.dream.fuxun.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.dream.fuxun.R
import com.dream.fuxun.bean.ShopCarBean
import com.dream.fuxun.fragment.BagFragment
import com.dream.fuxun.listener.OnItemCallback
import com.dream.fuxun.listener.OnItemClickListener

class MainShopCarAdapter() : RecyclerView.Adapter<MainShopCarAdapter.ViewHolder>() {
    private lateinit var context: Activity
    /**
     * Holds the caller's list itself, so changes to its beans are seen by the caller too.
     */
    private lateinit var list: ArrayList<ShopCarBean>


    var onItemClickListener: OnItemClickListener? = null
    /**
     * A separate ArrayList holding the same bean objects as list; setDatas swaps in the caller's
     * list instead of copying it.
     */
    private var dataList: ArrayList<ShopCarBean> = arrayListOf()
    /**
     * Start state for every seller box and child adapter when a row is bound.
     */
    var isCheckAll = true

    constructor(c: Activity) : this() {
        this.context = c
    }

    constructor(c: Activity, datas: ArrayList<ShopCarBean>) : this() {
        this.context = c
        this.list = datas
        datas.forEach {
            dataList.add(it)
        }

    }

    fun setDatas(datas: ArrayList<ShopCarBean>) {
        this.dataList = datas
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        //填充一个布局
        val view: View = LayoutInflater.from(context).inflate(R.layout.view_main_shop_car_list_1, parent, false)
        return ViewHolder(view)
    }

    //获取长度，item的个数
    override fun getItemCount(): Int {
        return this.list.size
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val linCheckSeller: LinearLayout = item.findViewById(R.id.linCheckSeller)
        val cbSeller: CheckBox = item.findViewById(R.id.cbSeller)
        val tvDataCateName: TextView = item.findViewById(R.id.tvDataCateName)
        val rvMainShopCar2: RecyclerView = item.findViewById(R.id.rvMainShopCar2)

        init {
            rvMainShopCar2.layoutManager = LinearLayoutManager(context)
            rvMainShopCar2.isFocusable = false
        }
    }

    //赋值，view(布局)+数据
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvDataCateName.text = list[position].merchantName.toString()
        // Rebinding resets the seller box to isCheckAll, not to the row's own product selection.
        holder.cbSeller.isChecked = isCheckAll
        // A null or empty product list still gets an adapter, with a new empty list, so the nested
        // view always has one.
        val adapter: MainShopCarDataAdapter = if (list[position].productList.isNullOrEmpty()) {
            MainShopCarDataAdapter(context, arrayListOf())
        } else {
            MainShopCarDataAdapter(context, list[position].productList!!)
        }

        adapter.isCheckAll = isCheckAll

        // The callback runs for each product row and attaches that row's click handler to
        // linCheck.
        adapter.onItemCallback = (object : OnItemCallback {
            override fun onCallback(view: View?, position2: Int) {
                val box: CheckBox? = view?.findViewById(R.id.cb2)
                val linCheck: LinearLayout? = view?.findViewById(R.id.linCheck)
                linCheck?.setOnClickListener {
                    if (box != null) {
                        box.isChecked = !(box.isChecked)
                    }
                    // mainBean is read from dataList, while the seller handler below reads list;
                    // both hold the same beans when built by the two-argument constructor.
                    var mainBean = dataList.get(position)
                    if (box!!.isChecked) {
                        mainBean.productList?.get(position2)?.isSelect = true
                        adapter.dataList?.add(mainBean.productList?.get(position2)!!)
                    } else {
                        mainBean.productList?.get(position2)?.isSelect = false
                        adapter.dataList?.remove(mainBean.productList?.get(position2))
                    }
                    // Removing then adding the bean swaps in the updated bean; by the bean, not by
                    // position, since an unticked seller leaves selectMainList shorter than the rows.
                    BagFragment.getInstance()?.selectMainList?.remove(mainBean)
                    BagFragment.getInstance()?.selectMainList?.add(mainBean)
                    // The seller box is checked only when every product is selected: with three
                    // products, a selected count of three checks it and two clears it.
                    holder.cbSeller.isChecked = adapter.dataList?.size == mainBean.productList?.size
                    BagFragment.getInstance()?.refresh(BagFragment.getInstance()?.selectMainList!!)
                }
            }
        })
        holder.rvMainShopCar2.adapter = adapter

        holder.linCheckSeller.setOnClickListener {
            holder.cbSeller.isChecked = !(holder.cbSeller.isChecked)
            if (holder.cbSeller.isChecked) {
                // Removes this merchant's bean if present, so the insert below does not add a
                // second copy.
                if (BagFragment.getInstance()?.selectMainList?.size!! > 0) {
                    BagFragment.getInstance()?.selectMainList?.remove(list.get(position))
                }
                // Selecting the merchant marks all of its products as selected.
                list.get(position).productList!!.forEachIndexed { index, orderDataBean ->
                    orderDataBean.isSelect = true
                }

                BagFragment.getInstance()?.selectMainList?.add(list.get(position))
            } else {
                BagFragment.getInstance()?.selectMainList?.remove(list.get(position))
            }
            // Passes the new state down and rebinds the product rows so their boxes follow the
            // seller box.
            adapter.isCheckAll = holder.cbSeller.isChecked
            adapter.notifyDataSetChanged()
            BagFragment.getInstance()?.refresh(BagFragment.getInstance()?.selectMainList!!)
        }

    }
}
