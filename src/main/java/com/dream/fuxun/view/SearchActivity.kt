/*
 * Search screen that keeps a bounded search history in shared preferences and shows it as tappable
 * chips, next to a fixed row of hot searches. `initView` loads the saved history into `searchList`
 * and posts messages to `handler`, which builds the chip views. Typed, voice-filled or chip
 * searches all open `SearchResultActivity` with the text and the current `sellerType`. `search` is
 * the one path that adds to the history: it trims the history, saves it and asks the handler to
 * redraw the history chips.
 */
package com.dream.fuxun.view

import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.MyApp
import com.dream.fuxun.R
import com.dream.fuxun.bean.CategoryBean
import com.dream.fuxun.custom.CustomDialog
import com.dream.fuxun.custom.CustomPopupWindow
import com.dream.fuxun.enums.Constants
import com.dream.fuxun.fragment.HomeFragment
import com.dream.fuxun.listener.Callbacks
import com.dream.fuxun.util.ShareUtils
import com.dream.fuxun.utils.AppUtils
import kotlinx.android.synthetic.main.activity_search.*
import java.util.LinkedHashSet

class SearchActivity : BaseActivity() {
    /**
     * Chip padding in pixels, set in `initView` before the handler messages that use it are
     * handled.
     */
    var wid: Int = 0
    var hei: Int = 0

    private val hotSearchs = arrayListOf("家教", "机构", "老师")
    /**
     * Insertion order is kept, so `first()` is the oldest entry. Adding text already present keeps
     * it in its old position.
     */
    private var searchList: LinkedHashSet<String> = LinkedHashSet()

    /**
     * Sent as the "type" extra with every search. It stays 1 until a category is picked.
     */
    var sellerType: Int = 1   // 商家服务类目

    var sellerName=""

    /**
     * Builds no views itself; it only rebuilds the chip rows when sent `what` codes 0 or 1.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                // Code 0 removes all history chips and recreates them from `searchList`, so it can
                // be sent again after any change.
                0 -> {
                    warpLayoutHistory.removeAllViews()
                    searchList.forEach {
                        val textView = TextView(this@SearchActivity)
                        textView.text = it
                        textView.textSize = 12f
                        textView.setTextColor(Color.parseColor("#6e6e6e"))
                        textView.setBackgroundResource(R.drawable.bg_grey_arc_10)
                        textView.setPadding(wid, hei, wid, hei)
                        textView.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                startActivity(
                                    Intent(this@SearchActivity, SearchResultActivity::class.java)
                                        .putExtra("content", it).putExtra("type", sellerType)
                                )
                            }
                        })
                        warpLayoutHistory.addView(textView)
                    }
                }

                // Code 1 appends the hot-search chips without clearing first, so it is only sent
                // once, from `initView`.
                1 -> {
                    hotSearchs.forEach {
                        val textView = TextView(this@SearchActivity)
                        textView.text = it
                        textView.textSize = 12f
                        textView.setTextColor(Color.parseColor("#6e6e6e"))
                        textView.setBackgroundResource(R.drawable.bg_grey_arc_10)
                        textView.setPadding(wid, hei, wid, hei)
                        textView.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                startActivity(
                                    Intent(this@SearchActivity, SearchResultActivity::class.java)
                                        .putExtra("content", it).putExtra("type", sellerType)
                                )
                            }
                        })
                        warpLayoutSearch.addView(textView)
                    }
                }
            }
        }
    }

    override fun initView() {
        // The "type" extra here is a display name. When it is non-empty it replaces the category
        // label text.
        sellerName = intent.getStringExtra("type") ?: ""
        if (!TextUtils.isEmpty(sellerName)) {
            findViewById<TextView>(R.id.tvCategory).text = sellerName
        }

        // 15dp horizontal and 8dp vertical padding; at a density of 2 this gives 30px and 16px.
        wid = ConvertUtils.dp2px(15f)
        hei = ConvertUtils.dp2px(8f)

        checkAudio()

        // The stored `LinkedHashSet` is copied entry by entry into `searchList`.
        val linkedHashSet = ShareUtils.getLinkedHashSet(
            this,
            Constants.SEARCH_History.v1,
            Constants.SEARCH_History.v2,
            LinkedHashSet<String>()
        )
        val list = linkedHashSet.toList()
        list.forEach {
            searchList.add(it)
        }
        // Both redraws are queued and run after `initView` returns.
        handler.sendEmptyMessage(0)
        handler.sendEmptyMessage(1)

        // Text delivered through this callback fills the search box only when non-empty. The user
        // still has to start the search.
        MyApp.setVoiceContents(object : Callbacks<String?> {
            override fun onCallback(t: String?) {
                if (!TextUtils.isEmpty(t)) {
                    editTitle.setText(t)
                }
            }
        })

        // The keyboard's search action runs the same `search()` as the search button and consumes
        // the event. Other actions are not consumed.
        editTitle.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search()
                    return true
                }
                return false
            }

        })

        rlCategory.setOnClickListener(this)
        tvToSearch.setOnClickListener(this)
        imgHomeVoice.setOnClickListener(this)
        imgDelHistory.setOnClickListener(this)
        rlBack.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.rlCategory -> {  // 分类开始
                CustomPopupWindow.showCategory(
                    this@SearchActivity,
                    rlCategory,
                    HomeFragment.categoryList,
                    tvCategory.text.toString(),
                    object : Callbacks<CategoryBean> {
                        override fun onCallback(t: CategoryBean) {
                            tvCategory.text = t.name
                            // A category with an id uses that id parsed as an `Int`. One with only
                            // a name is mapped by `AppUtils.sellerType`. With neither, the
                            // previous `sellerType` stays.
                            if (t.id != null) {
                                sellerType = t.id?.toInt()!!
                            } else if (!TextUtils.isEmpty(t.name)) {
                                sellerType = AppUtils.sellerType(t.name!!)
                            }
                        }
                    })
            }

            R.id.tvToSearch -> search()

            R.id.imgHomeVoice -> {
                KeyboardUtils.hideSoftInput(this@SearchActivity)
                CustomDialog.showVoice(this@SearchActivity).show()
            }

            // Clears the stored history under the `v1` key and the in-memory set, then redraws an
            // empty history row.
            R.id.imgDelHistory -> {
                ShareUtils.clear(this@SearchActivity, Constants.SEARCH_History.v1)
                searchList.clear()
                handler.sendEmptyMessage(0)
            }

            R.id.rlBack -> {
                finish()
            }
        }
    }

    private fun search() {
        KeyboardUtils.hideSoftInput(this@SearchActivity)
        val editValue = editTitle.text.toString().trim()
        if (TextUtils.isEmpty(editValue)) {
            ToastUtils.showShort("搜索内容不能为空")
            return
        }
        // Keeps at most 10 entries. At 10 or more the oldest is dropped before new text is added.
        if (searchList.size >= 10 && !searchList.contains(editValue)) {
            searchList.remove(searchList.first())
        }
        // Adding text already in the set changes neither its size nor its order.
        searchList.add(editValue)
        LogUtils.e("当前历史数据==${searchList.toString()}")
        // The whole set is saved after each search, so it survives the next `initView`.
        ShareUtils.saveLinkedHashSet(
            this@SearchActivity,
            Constants.SEARCH_History.v1, Constants.SEARCH_History.v2, searchList
        )

        handler.sendEmptyMessage(0)

        // Typed searches pass the trimmed text and the current `sellerType`, the same extras the
        // chips send.
        startActivity(
            Intent(this@SearchActivity, SearchResultActivity::class.java).putExtra(
                "content",
                editValue
            ).putExtra("type", sellerType)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        MyApp.setVoiceContents(null)
    }

    override fun layoutId() = R.layout.activity_search
}
