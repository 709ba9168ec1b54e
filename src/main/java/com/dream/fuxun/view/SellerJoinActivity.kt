/*
 * Shows seller categories fetched from the server in a two-column grid and sends each tap to
 * publishing, a toast or registration, depending on whether the logged-in user already holds a
 * role with the tapped category's id. initView attaches the adapter to the shared list and then
 * calls sellerList. sellerList refills that same list in place and posts message 0 so the handler
 * redraws the grid. Position 0 is the only item that can open PublishListActivity. A tap with no
 * matching role always goes to jumpToRegister.
 */
package com.dream.fuxun.view

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.MyApp
import com.dream.fuxun.R
import com.dream.fuxun.adapter.SellerJoinListAdapter
import com.dream.fuxun.bean.ResultBean
import com.dream.fuxun.bean.SellerBean
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.http.MyObservableTransformer
import com.dream.fuxun.http.MyObserver
import com.dream.fuxun.listener.OnItemClickListener
import kotlinx.android.synthetic.main.activity_seller_join.*

class SellerJoinActivity : BaseActivity() {
    private var sellerJoinListAdapter: SellerJoinListAdapter? = null
    private var cates = arrayOf<String>("家教老师", "课外辅导", "培训机构", "学校招生", "学生商城", "冬夏令营", "期刊杂志")
    private var cates2 = arrayOf<String>("Tutor", "Coach", "Training", "Recruit Students", "Malls", "Camps", "Journal")

    // The adapter holds this exact list, so it is only cleared and refilled, never replaced; a new
    // list would leave the grid showing stale data.
    private val list = ArrayList<SellerBean>()
    // Redraws the grid on message 0; any other message code is ignored.
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                0 -> sellerJoinListAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_seller_join
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBack -> finish()
        }
    }


    override fun initView() {
        rvSellerJoin.layoutManager = GridLayoutManager(this, 2)
        // Roles are read once here, so role changes made while this screen is open are not seen by
        // the click listener below.
        val roles=MyApp.userData?.roles
        sellerJoinListAdapter = SellerJoinListAdapter(this, list)
        rvSellerJoin.adapter = sellerJoinListAdapter
        sellerJoinListAdapter?.onItemClickListener = object : OnItemClickListener {
            override fun onClick(position: Int) {
                // Example: tapping index 0 whose SellerBean id equals one of the user's role ids
                // opens PublishListActivity; the same match at index 3 only shows a toast.
                if(position==0){
                    //我要发单
                    roles?.firstOrNull { it.id==list.get(position).id }?.let {
                        // Any of the user's roles may match; none (or no roles) goes to registration.
                        if (it.id==list.get(position).id){
                            startActivity(Intent(this@SellerJoinActivity,PublishListActivity::class.java))
                        }else{
                            return jumpToRegister(position)
                        }
                    } ?: jumpToRegister(position)
                }else{
                    //注册商家
                    roles?.firstOrNull { it.id==list.get(position).id }?.let {
                        // Same rule as above: a match only shows a toast.
                        if (it.id==list.get(position).id){
                            ToastUtils.showShort("请到后台管理端登录")
                        }else{
                            return jumpToRegister(position)
                        }
                    } ?: jumpToRegister(position)
                }
            }
        }
        sellerList()
        imgBack.setOnClickListener(this)
    }

    /**
     * 跳转到注册
     */
    fun jumpToRegister(position: Int) {
        val intent = Intent(this, RegisterActivity::class.java)
        val bundle = Bundle()
        // The whole tapped SellerBean travels under the key "type", so RegisterActivity receives
        // the category itself rather than just its position.
        bundle.putSerializable("type", list[position])
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * 获取商家类型列表
     */
    private fun sellerList() {
        HttpManager.retrofit.sellerList()
                .compose(MyObservableTransformer())
                .subscribe(object : MyObserver<ResultBean<List<SellerBean>>>(this@SellerJoinActivity) {
                    override fun onSuccess(t: ResultBean<List<SellerBean>>) {
                        // An unsuccessful result leaves the list and the grid untouched and posts
                        // no message.
                        if (t.isSuccess) {
                            // Clearing first keeps repeated loads from duplicating entries; null
                            // data leaves the grid empty.
                            list.clear()
                            t.data?.forEach {
                                list.add(it)
                            }
                            handler.sendEmptyMessage(0)
                        }
                    }

                    override fun onFaild(msg: String) {
                        // The server's message is not shown; the toast text is fixed.
                        ToastUtils.showShort("登录失败")
                    }

                })
    }

}
