/*
 * Shows the user's profile screen: an avatar and name header, a settings icon, a user info row and
 * a vertical list of four menu entries. Once the view exists, initView builds the menu rows from
 * the parallel names and imgs arrays and wires the click handlers. Each onResume refetches the
 * user info, but only when AppUtils reports a login. A successful fetch stores the user in
 * MyApp.userData and posts message 0 to the handler, which redraws the header on the handler's
 * thread. Taps on the user info row open MyInfoActivity or LoginActivity, depending on whether
 * MyApp.userData is set.
 */
package com.dream.fuxun.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.MyApp
import com.dream.fuxun.R
import com.dream.fuxun.adapter.OtherAdapter
import com.dream.fuxun.bean.OtherBean
import com.dream.fuxun.bean.ResultBean
import com.dream.fuxun.bean.UserBean
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.http.MyObservableTransformer
import com.dream.fuxun.http.MyObserver
import com.dream.fuxun.listener.OnItemClickListener
import com.dream.fuxun.utils.AppUtils
import com.dream.fuxun.utils.ImageLoader
import com.dream.fuxun.view.LoginActivity
import com.dream.fuxun.view.MyInfoActivity
import com.dream.fuxun.view.SellerJoinActivity
import com.dream.fuxun.view.SettingActivity
import com.makeramen.roundedimageview.RoundedImageView

class PersonalFragment : Fragment(), View.OnClickListener {

    /**
     * Holds the menu entries built in initView; the list is cleared first, so a new view shows the
     * four rows once.
     */
    private var otherAdapter: OtherAdapter? = null
    private val list = ArrayList<OtherBean>()
    /**
     * Paired with imgs by index in initView, so both arrays need the same length and order; the
     * loop runs over names and would throw if imgs were shorter.
     */
    private val names = arrayOf("商家入驻", "我的社区", "关注收藏","金币库")
    private val imgs = arrayOf(R.mipmap.p_seller,R.mipmap.p_community,
        R.mipmap.p_collection,R.mipmap.p_jb)

    // Refreshes the avatar and user name after the user info has been loaded
    private val handler = @SuppressLint("HandlerLeak")
    /**
     * Message 0 is posted from the network callback; it is dropped once the fragment has no view,
     * since the view and activity are force-unwrapped.
     */
    object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg?.what == 0 && view != null) {
                ImageLoader.loadUserHead(activity!!, view!!.findViewById<RoundedImageView>(R.id.imgUserLogo), MyApp.userData?.headImgUrl)
                view!!.findViewById<TextView>(R.id.tvPersonName).text = MyApp.userData?.username.toString()
            }
        }
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.imgSetting -> {
                startActivity(Intent(activity, SettingActivity::class.java))
            }
            R.id.rlToUserInfo -> {
                // Chooses by the cached MyApp.userData: null opens LoginActivity, and any stored
                // user opens MyInfoActivity.
                if (MyApp.userData != null) {
                    startActivity(Intent(activity, MyInfoActivity::class.java))
                } else {
                    startActivity(Intent(activity, LoginActivity::class.java))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_personal, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Skipped when not logged in, so the header keeps what initView drew from any cached user
        // data.
        if (AppUtils.isLogin()) {
            userInfo()
        }
    }

    override fun onDetach() {
        super.onDetach()
    }

    private fun initView() {
        view!!.findViewById<RecyclerView>(R.id.rvOtherList).layoutManager =
            LinearLayoutManager(activity)
        // Draws the header avatar from the cached user before the fetch in onResume finishes; the
        // handler redraws it once new data arrives.
        ImageLoader.loadUserHead(activity!!, view!!.findViewById<RoundedImageView>(R.id.imgUserLogo), MyApp.userData?.headImgUrl)
        list.clear()
        for (i in names.indices) {
            val otherBean = OtherBean()
            otherBean.name = names[i]
            otherBean.img = imgs[i]
            list.add(otherBean)
        }
        otherAdapter = OtherAdapter(activity!!, list)
        view!!.findViewById<RecyclerView>(R.id.rvOtherList).adapter = otherAdapter
        otherAdapter?.onItemClickListener = (object : OnItemClickListener {
            override fun onClick(position: Int) {
                // Positions follow the order of the names array: 0 is the first entry and opens
                // SellerJoinActivity, while positions 1 to 3 only show a toast.
                when (position) {
                    0-> {
                        startActivity(Intent(activity, SellerJoinActivity::class.java))
                    }
                    else-> {
                        ToastUtils.showShort("该功能正在开发中...")
                    }
                }
            }
        })
        // Both views route to this fragment's onClick, which dispatches on the view id.
        view!!.findViewById<ImageView>(R.id.imgSetting).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rlToUserInfo).setOnClickListener(this)
    }

    private fun userInfo() {
        HttpManager.retrofit.userInfo()
            .compose(MyObservableTransformer())
            .subscribe(object :MyObserver<ResultBean<UserBean>>(null){
                // A response with isSuccess false leaves MyApp.userData unchanged and posts
                // nothing, but still writes the completion log.
                override fun onSuccess(t: ResultBean<UserBean>) {
                    if (t.isSuccess) {
                        MyApp.userData = t.data
                        // Posting message 0 instead of touching views here hands the redraw to the
                        // handler's looper, the thread the fragment was created on.
                        handler.sendEmptyMessage(0)
                    }
                    Log.e("personal","请求用户==完成")
                }
                // Failures are only logged, and the header keeps its previous contents.
                override fun onFaild(msg: String) {
                    Log.e("personal", "获取用户信息失败==$msg")
                }
            })
    }
}
