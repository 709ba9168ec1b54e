/*
 * Hosts five bottom tabs in one activity, showing one fragment at a time and hiding the others,
 * and marks the active tab by its icon and label colour. onCreate fills the fragment, icon and
 * label lists in the same index order, shows tab 0, connects the tab clicks to switchFragment, and
 * refreshes the login if a refresh token was stored. switchFragment pauses the outgoing fragment
 * through getCurrentFragment before showTab moves current_tab, so that order must stay. The back
 * key finishes the activity only when it is pressed twice within two seconds.
 */
package com.dream.fuxun

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentTransaction
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.bean.ResultBean
import com.dream.fuxun.bean.UserBean
import com.dream.fuxun.enums.Constants.APP_REFRESH_TOKEN
import com.dream.fuxun.fragment.BagFragment
import com.dream.fuxun.fragment.CustomerFragment
import com.dream.fuxun.fragment.FindFragment
import com.dream.fuxun.fragment.HomeFragment
import com.dream.fuxun.fragment.PersonalFragment
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.http.MyObservableTransformer
import com.dream.fuxun.http.MyObserver
import com.dream.fuxun.util.ShareUtils

class MainActivity : FragmentActivity(), View.OnClickListener {
    /**
     * Index of the shown tab, used for fragments, imgViews, titles and images alike; showTab is
     * the only place that changes it.
     */
    private var current_tab = 0
    /**
     * Each row holds the unselected icon at 0 and the selected icon at 1, and rows follow the same
     * tab order as fragments and imgViews.
     */
    private val images = arrayOf(intArrayOf(R.mipmap.img_home, R.mipmap.img_home_sel),
            intArrayOf(R.mipmap.img_find, R.mipmap.img_find_sel),
            intArrayOf(R.mipmap.img_bag, R.mipmap.img_bag_sel),
            intArrayOf(R.mipmap.img_customer, R.mipmap.img_customer_sel),
            intArrayOf(R.mipmap.img_personal, R.mipmap.img_personal_sel))
    private val fragments = ArrayList<Fragment>()
    private val imgViews = ArrayList<ImageView>()
    private val titles = ArrayList<TextView>()
    /**
     * Stays -1 until the first showTab, so the first switchFragment pauses nothing.
     */
    private var lastTab = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val homeFragment = HomeFragment()
        val findFragment = FindFragment()
        val bagFragment = BagFragment()
        val customerFragment = CustomerFragment()
        val personalFragment = PersonalFragment()
        fragments.add(homeFragment)
        fragments.add(findFragment)
        fragments.add(bagFragment)
        fragments.add(customerFragment)
        fragments.add(personalFragment)

        imgViews.add(findViewById(R.id.imgHome))
        imgViews.add(findViewById(R.id.imgFind))
        imgViews.add(findViewById(R.id.imgBag))
        imgViews.add(findViewById(R.id.imgCustomer))
        imgViews.add(findViewById(R.id.imgPersonal))

        titles.add(findViewById(R.id.tvHome))
        titles.add(findViewById(R.id.tvFind))
        titles.add(findViewById(R.id.tvBag))
        titles.add(findViewById(R.id.tvCustomer))
        titles.add(findViewById(R.id.tvPersonal))

        // The three lists must be filled before this call, because showTab indexes all of them;
        // here it adds and shows tab 0.
        switchFragment(current_tab)

        // An empty stored value, including the default, skips the refresh.
        val token = ShareUtils.getStr(this, APP_REFRESH_TOKEN.v1, APP_REFRESH_TOKEN.v2, "")
        if (!TextUtils.isEmpty(token)) {
            refreshToken(token)
        }

        findViewById<LinearLayout>(R.id.linHome).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linFind).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linBag).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linCustomer).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.linPersonal).setOnClickListener(this)
    }

    /**
     * Each tab container maps to its index in fragments; clicks on any other view do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.linHome -> {
                switchFragment(0)
            }
            R.id.linFind -> {
                switchFragment(1)
            }
            R.id.linBag -> {
                switchFragment(2)
            }
            R.id.linCustomer -> {
                switchFragment(3)
            }
            R.id.linPersonal -> {
                switchFragment(4)
            }
        }
    }

    /**
     * Example: going from tab 0 to tab 2 pauses fragment 0, adds fragment 2 if it is not added yet
     * (otherwise resumes it), then shows 2, hides the rest and moves the highlight.
     */
    fun switchFragment(index: Int) {
        val to = fragments[index]
        val transaction = obtainFragmentTransaction()
        if (lastTab > -1) {
            // The pause and resume calls are made by hand because showing and hiding a fragment
            // does not change its lifecycle state.
            getCurrentFragment().onPause()
        }
        if (to.isAdded) {
            to.onResume()  // 启动目标tab的onResume()
        } else {
            transaction.add(R.id.lin_root, to)//动态加载 Fragment
        }
        showTab(index) // 显示目标tab
        // This add transaction is committed after the separate show and hide transactions that
        // showTab has already committed.
        transaction.commitAllowingStateLoss()
    }

    private fun obtainFragmentTransaction(): FragmentTransaction {
        val fragmentTransaction = supportFragmentManager.beginTransaction()

        return fragmentTransaction
    }

    /**
     * 获取当前显示的fragment
     */
    private fun getCurrentFragment(): Fragment {
        return fragments[current_tab]
    }

    /**
     * Each pass commits its own show or hide transaction; the first pass moves the highlight from
     * the old current_tab to index, and later passes apply it again to the same tab.
     */
    private fun showTab(index: Int) {
        for (i in 0 until fragments.size) {
            val fragment = fragments[i]
            val ft = obtainFragmentTransaction()
            if (index == i) {
                ft.show(fragment)
            } else {
                ft.hide(fragment)
            }
            ft.commitAllowingStateLoss()
            imgViews[current_tab].setImageResource(images[current_tab][0])
            titles[current_tab].setTextColor(Color.parseColor("#1a1a1a"))
            // From here on getCurrentFragment returns the new tab's fragment.
            current_tab = index
            lastTab = index
            imgViews[current_tab].setImageResource(images[current_tab][1])
            titles[current_tab].setTextColor(Color.parseColor("#fe0000"))
        }
    }


    /**
     * Time of the last back press that showed the hint; starting at 0 makes the first press always
     * show it.
     */
    var curTime: Long = 0
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at t shows the hint; a press at t+1500 finishes, while one at
            // t+2500 shows the hint again and restarts the window.
            if (System.currentTimeMillis() - curTime > 2000) {
                curTime = System.currentTimeMillis()
                ToastUtils.showShort("再按一次退出")
            } else {
                finish()
            }
            // The back key is consumed in both branches, so the default back handling never runs.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun refreshToken(token: String?) {
        // On a successful result the user data goes to MyApp and the returned refresh token
        // replaces the stored one, so the next launch uses the new token.
        HttpManager.retrofit.refreshToken(token.toString(), "Basic YOUR_CLIENT_CREDENTIALS").compose(MyObservableTransformer()).subscribe(object : MyObserver<ResultBean<UserBean>>(null) {
            override fun onSuccess(t: ResultBean<UserBean>) {
                if (t.isSuccess) {
                    MyApp.setUserData(t.data)
                    ShareUtils.saveStr(this@MainActivity, APP_REFRESH_TOKEN.v1, APP_REFRESH_TOKEN.v2, t.data?.refresh_token.toString())
                }
            }

            // On failure only a toast is shown, and the stored token stays as it was.
            override fun onFaild(msg: String) {
                ToastUtils.showShort("登录失败")
            }
        })
    }
}
