/*
 * Builds the home screen once its view exists. initHome configures four RecyclerViews, fills the
 * shared category list and two placeholder recommendation lists from the fixed name array, feeds
 * hotNews to two text switchers, and then requests the course list. The network callback refills
 * courseList in place and posts message 0 to a Handler, which tells the course adapter to redraw.
 * Because that adapter was given the same list object before the request, it sees the new items.
 * Clicks on the search and news areas go through onClick.
 */
package com.dream.fuxun.fragment

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v7.widget.CardView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.blankj.utilcode.util.ToastUtils
import com.dream.fuxun.R
import com.dream.fuxun.adapter.HomeCategoryAdapter
import com.dream.fuxun.adapter.HomeDataCateAdapter
import com.dream.fuxun.adapter.HotRecomAdapter
import com.dream.fuxun.adapter.NearbyRecomAdapter
import com.dream.fuxun.bean.CategoryBean
import com.dream.fuxun.bean.CourseDataBean
import com.dream.fuxun.bean.ResultBean
import com.dream.fuxun.custom.TextSwitchView
import com.dream.fuxun.http.HttpManager
import com.dream.fuxun.http.MyObservableTransformer
import com.dream.fuxun.http.MyObserver
import com.dream.fuxun.listener.OnItemClickListener
import com.dream.fuxun.utils.ImageLoader
import com.dream.fuxun.view.NewsActivity
import com.dream.fuxun.view.OrganizationActivity
import com.dream.fuxun.view.SearchActivity

import java.util.HashMap

class HomeFragment : Fragment(), View.OnClickListener {
    /**
     * Handles the two views registered at the end of initHome; the search screen gets an empty
     * "type" extra and the news screen gets no extras.
     */
    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.linHomeSearch -> {
                startActivity(Intent(activity, SearchActivity::class.java).putExtra("type", ""))
            }
            R.id.rlHomeToNews -> {
                startActivity(Intent(activity, NewsActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        return inflater!!.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initHome runs here rather than in onCreateView because every step looks views up through
        // requireView(), which needs the view returned by onCreateView to be set.
        initHome()
    }

    private var homeCategoryAdapter: HomeCategoryAdapter? = null
    private var hotRecomAdapter: HotRecomAdapter? = null
    private var nearbyRecomAdapter: NearbyRecomAdapter? = null
    /**
     * Kept as fields so the click listener and the handler can reach them; the handler safe-calls
     * homeDataCateAdapter, so a message that arrives before initHome does nothing.
     */
    private var homeDataCateAdapter: HomeDataCateAdapter? = null
    companion object {
        /**
         * Filled by initHome; SearchActivity offers these categories too.
         */
        val categoryList: ArrayList<CategoryBean> = ArrayList()
    }
    /**
     * Parallel to cateImgs: index i of one pairs with index i of the other. The initHome loop
     * walks cateNames.indices, so cateImgs must be at least as long or it throws, and the
     * recommendation loops need at least five names.
     */
    private val cateNames = arrayOf(
        "家教老师",
        "课外辅导",
        "培训机构",
        "学校招生",
        "论文投稿",
        "冬夏令营",
        "学生商城",
        "交流社区"
    )
    private val cateImgs = intArrayOf(
        R.mipmap.h_1,
        R.mipmap.h_2,
        R.mipmap.h_3,
        R.mipmap.h_4,
        R.mipmap.h_5,
        R.mipmap.h_6,
        R.mipmap.h_7,
        R.mipmap.h_8
    )

    private val hotRecomList: ArrayList<CategoryBean> = ArrayList()
    private val nearbyRecomList: ArrayList<CategoryBean> = ArrayList()

    // support-fragment 28 has no requireView(); this one throws the same way while there is no view.
    private fun requireView(): View = view!!


    private fun initHome() {
        // CardView takes these radius, elevation and padding values as raw pixels, so they are not
        // scaled by screen density.
        requireView().findViewById<CardView>(R.id.cardView).radius = 20f
        requireView().findViewById<CardView>(R.id.cardView).cardElevation = 8f
        requireView().findViewById<CardView>(R.id.cardView).setContentPadding(10, 10, 10, 10)
        ImageLoader.loadImg(activity!!, requireView().findViewById<ImageView>(R.id.imgHomeBg), R.mipmap.bg_home)
        // With nested scrolling off, these lists do not scroll on their own inside a scrolling
        // parent.
        requireView().findViewById<RecyclerView>(R.id.rvHomeCategory).isNestedScrollingEnabled = false
        // Four columns, so the eight categories fill two rows of four.
        requireView().findViewById<RecyclerView>(R.id.rvHomeCategory).layoutManager = GridLayoutManager(activity,4)


        requireView().findViewById<RecyclerView>(R.id.rvHot).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.rvNearbyRecom).isNestedScrollingEnabled = false

        // Three columns, where item 0 spans two and every other item spans one. With five hot
        // items, row one holds items 0 and 1 and row two holds items 2, 3 and 4.
        val mLayoutManager = GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false)
        val lookup = mLayoutManager.spanSizeLookup
        lookup.setSpanIndexCacheEnabled(true)
        mLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int) =
                if (position == 0) {
                    2
                } else {
                    1
                }

        }
        requireView().findViewById<RecyclerView>(R.id.rvHot).layoutManager = mLayoutManager


        // Horizontal with two rows, so item 0 spans both rows as one tall cell. With three nearby
        // items, the next column holds item 1 above item 2.
        val nearbyLayoutManager = GridLayoutManager(activity, 2, GridLayoutManager.HORIZONTAL, false)
        val lookup2 = nearbyLayoutManager.spanSizeLookup
        lookup2.setSpanIndexCacheEnabled(true)
        nearbyLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int) =
                if (position == 0) {
                    2
                } else {
                    1
                }

        }
        requireView().findViewById<RecyclerView>(R.id.rvNearbyRecom).layoutManager = nearbyLayoutManager


        requireView().findViewById<RecyclerView>(R.id.rvHomeData).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.rvHomeData).layoutManager = LinearLayoutManager(activity)


        // categoryList lives in the companion and is shared across instances, so it is cleared
        // first to avoid duplicates when initHome runs again.
        categoryList.clear()
        for (i in cateNames.indices) {
            val bean = CategoryBean()
            bean.name = cateNames[i]
            bean.img = cateImgs[i]
            categoryList.add(bean)
        }
        homeCategoryAdapter = HomeCategoryAdapter(activity!!, categoryList)
        requireView().findViewById<RecyclerView>(R.id.rvHomeCategory).adapter = homeCategoryAdapter
        // Positions 0 to 2 open OrganizationActivity with the tapped position as "index"; any
        // other position only shows a short toast.
        homeCategoryAdapter?.onItemClickListener = (object : OnItemClickListener {
            override fun onClick(position: Int) {
                when (position) {
                    0 -> {
                        startActivity(
                            Intent(
                                activity,
                                OrganizationActivity::class.java
                            ).putExtra("index", position)
                        )
                    }
                    1 -> {
                        startActivity(
                            Intent(
                                activity,
                                OrganizationActivity::class.java
                            ).putExtra("index", position)
                        )
                    }
                    2 -> {
                        startActivity(
                            Intent(
                                activity,
                                OrganizationActivity::class.java
                            ).putExtra("index", position)
                        )
                    }
                    else -> {
                        ToastUtils.showShort("该功能正在开发中")
                    }
                }
            }

        })


        //热门推荐
        hotRecomList.clear()
        // 0..4 is inclusive, giving five items named after the first five categories, all with the
        // same placeholder drawable.
        for (i in 0..4) {
            val bean = CategoryBean()
            bean.name = cateNames[i]
            bean.img = R.drawable.no_banner
            hotRecomList.add(bean)
        }
        hotRecomAdapter = HotRecomAdapter(activity!!, hotRecomList)
        requireView().findViewById<RecyclerView>(R.id.rvHot).adapter = hotRecomAdapter
        //附近推荐
        nearbyRecomList.clear()
        // Three items, from indices 0 to 2.
        for (i in 0..2) {
            val bean = CategoryBean()
            bean.name = cateNames[i]
            bean.img = R.drawable.no_banner
            nearbyRecomList.add(bean)
        }
        nearbyRecomAdapter = NearbyRecomAdapter(activity!!, nearbyRecomList)
        requireView().findViewById<RecyclerView>(R.id.rvNearbyRecom).adapter = nearbyRecomAdapter

        // Used as a value here, courseList is the property, not the function of the same name.
        // Property initialisers run during construction, before onViewCreated, so it and hotNews
        // are ready even though they are declared below. The adapter keeps this list object, so
        // onSuccess must keep mutating it in place; reassigning the property would leave the
        // adapter on the old list.
        homeDataCateAdapter = HomeDataCateAdapter(activity!!, courseList)
        requireView().findViewById<RecyclerView>(R.id.rvHomeData).adapter = homeDataCateAdapter


        requireView().findViewById<TextSwitchView>(R.id.tvNews1).setResources(hotNews)
        requireView().findViewById<TextSwitchView>(R.id.tvNews1).setTextStillTime(6000)
        requireView().findViewById<TextSwitchView>(R.id.tvNews2).setResources(hotNews)
        requireView().findViewById<TextSwitchView>(R.id.tvNews2).setTextStillTime(6000)


        // The request is sent with empty parameters, and only after the course adapter is
        // attached, so the refresh that follows reaches it.
        courseList(HashMap())


        requireView().findViewById<LinearLayout>(R.id.linHomeSearch).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlHomeToNews).setOnClickListener(this)


    }

    private var hotNews = arrayOf(
        "恭喜辅讯教育APP第一版隆重上线!!!",
        "测试置顶新闻",
        "测试数据长度!测试数据长度!测试数据长度!测试数据长度！"
    )
    /**
     * Counts down 5000 ms with 1000 ms ticks; TimeCount.onFinish restarts it.
     */
    private val timer = TimeCount(5000, 1000)//构造CountDownTimer对象

    /**
     * Position in hotNews, advanced by TimeCount.onFinish and kept in the range 0 to hotNews.size
     * - 1.
     */
    private var index = 0

    private var courseList = ArrayList<CourseDataBean>()

    //列表
    private fun courseList(params: HashMap<String, String>) {
        HttpManager.retrofit.homeCourseList(params)
            .compose(MyObservableTransformer())
            .subscribe(object : MyObserver<ResultBean<List<CourseDataBean>>>(activity) {
                override fun onSuccess(e: ResultBean<List<CourseDataBean>>) {
                    // A response whose isSuccess is false leaves the previous list untouched and
                    // sends no refresh.
                    if (e.isSuccess) {
                        courseList.clear()
                        // When data is null, the list stays cleared and the refresh shows an empty
                        // list.
                        if (null != e.data) {
                            for (datum in e.data!!) {
                                courseList.add(datum)
                            }
                        }
                        // The redraw goes through the handler, so notifyDataSetChanged runs on the
                        // handler's Looper thread whatever thread delivers onSuccess.
                        handler.sendEmptyMessage(0)

                    }
                }

                override fun onFaild(msg: String) {
                    ToastUtils.showShort(msg)
                }
            })
    }

    //声明一个handler来处理消息
    private val handler = object : Handler() {
        // The no-argument Handler is bound to the Looper of the thread that creates the fragment,
        // and messages are handled on that thread.
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // Only what == 0 is acted on; any other code is ignored.
            when (msg?.what) {
                0 -> {
                    homeDataCateAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    private var animation: Animation? = null


    /**
     * An inner class so it can read and write index, hotNews and handler on the enclosing
     * fragment.
     */
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval)//参数依次为总时长,和计时的时间间隔
    {
        /**
         * This advances index and wraps it. With three news items, index 2 becomes 3, which resets
         * to 0. Calling start() again makes the 5000 ms countdown repeat indefinitely.
         */
        override fun onFinish()//计时完毕时触发
        {
            index++
            if (index >= hotNews.size) {
                index = 0
            }
            handler.sendEmptyMessage(0)
            start()
        }

        /**
         * Nothing happens on the 1000 ms ticks; all work is done in onFinish.
         */
        override fun onTick(millisUntilFinished: Long) {
        }
    }


    override fun onResume() {
        super.onResume()
    }


    override fun onPause() {
        super.onPause()

    }

    override fun onDetach() {
        super.onDetach()

    }
}
