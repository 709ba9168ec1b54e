/*
 * Builds and shows drop-down popups anchored under a given view. There are pickers that span the
 * screen width at half the screen height, and single-choice lists sized to the anchor. Each
 * function inflates a layout, wires its text views or RecyclerView, shows the window with
 * showAsDropDown and returns it so the caller can keep or dismiss it. Where a Callbacks is given,
 * the chosen item flows back through it, and every item click dismisses the window. The full-width
 * pickers dim the host activity through setBackground when shown and set opacity back to 1 on
 * every close path, so the activity window's alpha is shared state across them.
 */
package com.dream.fuxun.custom

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.dream.fuxun.R
import com.dream.fuxun.bean.CategoryBean
import com.dream.fuxun.bean.SecretBean
import com.dream.fuxun.adapter.OrganSortCategoryListAdapter
import com.dream.fuxun.adapter.OrganSortListAdapter
import com.dream.fuxun.adapter.ProblemListAdapter
import com.dream.fuxun.adapter.SingleInfoAdapter
import com.dream.fuxun.listener.Callbacks
import com.dream.fuxun.listener.OnItemClickListener

/**
 * Holds no fields, so each call builds a fresh view, adapter and window.
 */
object CustomPopupWindow {

    /**
     * 显示分类弹窗
     */
    fun showCategory(activity: Activity, rootView: LinearLayout): PopupWindow {
        // The popup spans the full screen width and half the screen height; e.g. a 1080x1920
        // screen gives a 1080x960 window.
        val width = ScreenUtils.getScreenWidth()
        val height = ScreenUtils.getScreenHeight()
        // Inflated with a null parent, so the popup's size comes from the PopupWindow constructor
        // below rather than from the layout root.
        val view = LayoutInflater.from(activity).inflate(R.layout.popup_category_select_view, null)


        //分类列表
        val tv1 = view!!.findViewById<TextView>(R.id.tv1)
        val tv2 = view!!.findViewById<TextView>(R.id.tv2)
        val tv3 = view!!.findViewById<TextView>(R.id.tv3)

        // Created before the click listeners because each listener closes over it; the true flag
        // makes it focusable from the start.
        val window = PopupWindow(view, width, height / 2, true)
        //设置子项点击事件
        tv1.setOnClickListener(object : View.OnClickListener {
            // Each of the three options only restores opacity and closes; no choice is reported to
            // the caller.
            override fun onClick(v: View?) {
                setBackground(activity, 1f)
                window.dismiss()
            }
        })

        //设置子项点击事件
        tv2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setBackground(activity, 1f)
                window.dismiss()
            }
        })

        //设置子项点击事件
        tv3.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setBackground(activity, 1f)
                window.dismiss()
            }
        })
        // Dims the host activity to 0.9 alpha while the popup is open; item clicks, outside
        // releases and the dismiss listener all set it back to 1.
        setBackground(activity, 0.9f)
        window.contentView = view
        window.animationStyle = R.style.contextMenuToBottomAnim
        // Semi-transparent black fill drawn behind the content view.
        window.setBackgroundDrawable(ColorDrawable(0x50000000))
        window.isOutsideTouchable = true
        window.isFocusable = true
        // Anchored at rootView's bottom-left corner with no offset.
        window.showAsDropDown(rootView, 0, 0)

        // Runs on any close, including back presses and outside taps, so opacity comes back even
        // when no item was chosen.
        window.setOnDismissListener {
            setBackground(activity, 1f)
            window.dismiss()
        }

        // Handles touches that reach the inflated root itself. A finger lifted above linView's top
        // edge, in the root's coordinates, closes the window; e.g. with linView.top = 200 a
        // release at y = 150 dismisses, and one at y = 250 does not. Returning true consumes every
        // touch delivered here.
        view!!.setOnTouchListener { _, event ->
            val linView = view!!.findViewById<LinearLayout>(R.id.linView)
            val top = linView.top
            val y = event?.y?.toInt()
            if (event?.action == MotionEvent.ACTION_UP
                    && y != null
                    && y < top) {
                setBackground(activity, 1f)
                window.dismiss()
            }
            true
        }
        return window
    }

    /**
     * 选择分类：列出 list，名字等于 content 的一项标红，选中的分类经 callback 交回
     */
    fun showCategory(activity: Activity, rootView: View, list: List<CategoryBean>
                     , content: String, callback: Callbacks<CategoryBean>): PopupWindow {
        val width = ScreenUtils.getScreenWidth()
        val height = ScreenUtils.getScreenHeight()
        val view = LayoutInflater.from(activity).inflate(R.layout.popup_sort_view, null)


        //分类列表
        val rvSortList = view!!.findViewById<RecyclerView>(R.id.rvSortList)
        rvSortList.layoutManager = LinearLayoutManager(activity)

        // The adapter gets its own copy in the same order, so a clicked position still indexes the
        // caller's list in the click handler.
        val adapter = OrganSortCategoryListAdapter(activity, ArrayList(list))
        // Set before the adapter is attached, so the first bind already sees the highlighted name.
        adapter.content = content
        rvSortList.adapter = adapter
        val window = PopupWindow(view, width, height / 2, true)
        setBackground(activity, 0.9f)
        window.contentView = view
        window.animationStyle = R.style.contextMenuToBottomAnim
        window.setBackgroundDrawable(ColorDrawable(0x50000000))
        window.isOutsideTouchable = true
        window.isFocusable = true
        window.showAsDropDown(rootView, 0, 0)

        //设置子项点击事件
        adapter.onItemClickListener = object : OnItemClickListener {
            override fun onClick(position: Int) {
                // The chosen item reaches the caller before the window closes, so the callback
                // runs while the popup is still showing.
                callback.onCallback(list[position])
                setBackground(activity, 1f)
                window.dismiss()
            }
        }

        window.setOnDismissListener {
            setBackground(activity, 1f)
            window.dismiss()
        }

        // Same outside-release rule as in the first picker.
        view!!.setOnTouchListener { _, event ->
            val linView = view!!.findViewById<LinearLayout>(R.id.linView)
            val top = linView.top
            val y = event?.y?.toInt()
            if (event?.action == MotionEvent.ACTION_UP
                    && y != null
                    && y < top) {
                setBackground(activity, 1f)
                window.dismiss()
            }
            true
        }
        return window
    }

    /**
     * 显示排序
     */
    fun showSort(activity: Activity, rootView: LinearLayout): PopupWindow {
        val width = ScreenUtils.getScreenWidth()
        val height = ScreenUtils.getScreenHeight()
        // Reuses the sort layout, so rvSortList and linView come from popup_sort_view, as in the
        // list-based category picker.
        val view = LayoutInflater.from(activity).inflate(R.layout.popup_sort_view, null)


        //列表
        val rvSortList = view!!.findViewById<RecyclerView>(R.id.rvSortList)

        rvSortList.layoutManager = LinearLayoutManager(activity)
        // Fixed option labels in display order; adapter positions 0 to 4 map to these entries.
        val list = arrayListOf<String>()
        list.add("好评优先")
        list.add("离我最近")
        list.add("价格排序")
        list.add("人气优先")
        list.add("销量排序")

        val adapter = OrganSortListAdapter(activity, list)
        rvSortList!!.adapter = adapter
        val window = PopupWindow(view, width, height / 2, true)
        // Dims more than the category pickers do, to half alpha.
        setBackground(activity, 0.5f)
        window.contentView = view
        window.animationStyle = R.style.contextMenuToBottomAnim
        window.setBackgroundDrawable(ColorDrawable(0x50000000))
        window.isOutsideTouchable = true
        window.isFocusable = true
        window.showAsDropDown(rootView, 0, 0)

        //设置子项点击事件
        adapter.onItemClickListener = (object : OnItemClickListener {
            override fun onClick(position: Int) {
                // Stores the chosen index in the adapter and rebinds every row so the highlight
                // moves; nothing is passed to the caller, and the window closes right after.
                adapter.index = position
                adapter.notifyDataSetChanged()
                //设置透明度
                setBackground(activity, 1f)
                //点击view消失
                window.dismiss()
            }
        })

        window.setOnDismissListener {
            //设置透明度
            setBackground(activity, 1f)
            //点击view消失
            window.dismiss()
        }

        view!!.setOnTouchListener { _, event ->
            val linView = view!!.findViewById<LinearLayout>(R.id.linView)
            val top = linView.top
            val y = event?.y?.toInt()
            if (event?.action == MotionEvent.ACTION_UP
                    && y != null
                    && y < top) {
                setBackground(activity, 1f)
                window.dismiss()
            }
            true
        }
        return window
    }

    /**
     * 显示当前人的信息
     */
    fun showPersonInfo(activity: Activity, rootView: View, list: ArrayList<String>
                        , content: String, callback: Callbacks<String>): PopupWindow {
        val width = ScreenUtils.getScreenWidth()
        // The anchored lists never call setBackground, so the activity is not dimmed and closing
        // only dismisses.
        val view = LayoutInflater.from(activity).inflate(R.layout.popup_person_info_select_view, null)


        //列表
        val rvInfos = view!!.findViewById<RecyclerView>(R.id.rvInfos)
        rvInfos.layoutManager = GridLayoutManager(activity, 1)

        // Width is the anchor's measured width plus 12 px and height is half the screen width;
        // e.g. a 300 px anchor on a 1080 px wide screen gives 312 x 540. measuredWidth is 0 if
        // rootView has not been measured yet.
        val window = PopupWindow(view, rootView.measuredWidth + 12, width / 2, true)
        val adapter = SingleInfoAdapter(activity, ArrayList(list))
        adapter.content = content
        rvInfos.adapter = adapter
        // Scrolls the current value into view; when content is not in list, indexOf yields -1.
        rvInfos.scrollToPosition(list.indexOf(content))
        adapter.onItemClickListener = (object : OnItemClickListener {
            override fun onClick(position: Int) {
                // Reads from the caller's list, whose positions match the adapter's copy.
                val s = list.get(position)
                callback.onCallback(s)
                window.dismiss()
            }
        })
        window.contentView = view
        window.animationStyle = R.style.contextMenuToBottomAnim
        window.isOutsideTouchable = true
        window.isFocusable = true
        window.update()
        window.showAsDropDown(rootView, 0, 0)

        window.setOnDismissListener {
            //点击view消失
            window.dismiss()
        }

        // Same outside-release rule as the pickers, without the opacity reset.
        view!!.setOnTouchListener { _, event ->
            val linView = view!!.findViewById<LinearLayout>(R.id.linView)
            val top = linView.top
            val y = event?.y?.toInt()
            if (event?.action == MotionEvent.ACTION_UP
                    && y != null
                    && y < top) {
                window.dismiss()
            }
            true
        }
        return window
    }


    /**
     * 密保问题列表：与 content 同 id 的问题标红，选中的问题经 callback 交回
     */
    fun showProblemList(activity: Activity, rootView: View, list: ArrayList<SecretBean>
                        , content: SecretBean?, callback: Callbacks<SecretBean>): PopupWindow {
        val width = ScreenUtils.getScreenWidth()
        val view = LayoutInflater.from(activity).inflate(R.layout.popup_person_info_select_view, null)


        //列表
        val rvInfos = view!!.findViewById<RecyclerView>(R.id.rvInfos)
        rvInfos.layoutManager = GridLayoutManager(activity, 1)

        val window = PopupWindow(view, rootView.measuredWidth + 12, width / 2, true)
        // Unlike the string lists, this adapter holds the caller's list itself rather than a copy.
        val adapter = ProblemListAdapter(activity, list)
        adapter.content = content
        rvInfos.adapter = adapter
        // content may be null; indexOf then looks for a null entry and gives -1 when there is
        // none.
        rvInfos.scrollToPosition(list.indexOf(content))
        adapter.onItemClickListener = object : OnItemClickListener {
            override fun onClick(position: Int) {
                // The callback receives the entry from the same list the adapter shows.
                callback.onCallback(list[position])
                window.dismiss()
            }
        }
        window.contentView = view
        window.animationStyle = R.style.contextMenuToBottomAnim
        window.isOutsideTouchable = true
        window.isFocusable = true
        window.update()
        window.showAsDropDown(rootView, 0, 0)

        window.setOnDismissListener {
            //点击view消失
            window.dismiss()
        }

        view!!.setOnTouchListener { _, event ->
            val linView = view!!.findViewById<LinearLayout>(R.id.linView)
            val top = linView.top
            val y = event?.y?.toInt()
            if (event?.action == MotionEvent.ACTION_UP
                    && y != null
                    && y < top) {
                window.dismiss()
            }
            true
        }
        return window
    }

    /**
     * 课程列表
     */
    fun showCourseList(activity: Activity, rootView: View, list: ArrayList<String>
                        , content: String, callback: Callbacks<String>): PopupWindow {
        val width = ScreenUtils.getScreenWidth()
        val view = LayoutInflater.from(activity).inflate(R.layout.popup_person_info_select_view, null)


        //列表
        val rvInfos = view!!.findViewById<RecyclerView>(R.id.rvInfos)
        rvInfos.layoutManager = GridLayoutManager(activity, 1)

        val window = PopupWindow(view, rootView.measuredWidth + 12, width / 2, true)
        // Built the same way as showPersonInfo: a copied list, content highlighted, and its
        // position scrolled to.
        val adapter = SingleInfoAdapter(activity, ArrayList(list))
        adapter.content = content
        rvInfos.adapter = adapter
        rvInfos.scrollToPosition(list.indexOf(content))

        adapter.onItemClickListener = (object : OnItemClickListener {
            override fun onClick(position: Int) {
                val s = list.get(position)
                // Positions index the caller's list because the adapter's copy keeps the same
                // order.
                callback.onCallback(s)
                window.dismiss()
            }
        })
        window.contentView = view
        window.animationStyle = R.style.contextMenuToBottomAnim
        window.isOutsideTouchable = true
        window.isFocusable = true
        window.update()
        window.showAsDropDown(rootView, 0, 0)

        window.setOnDismissListener {
            //点击view消失
            window.dismiss()
        }

        view!!.setOnTouchListener { _, event ->
            val linView = view!!.findViewById<LinearLayout>(R.id.linView)
            val top = linView.top
            val y = event?.y?.toInt()
            if (event?.action == MotionEvent.ACTION_UP
                    && y != null
                    && y < top) {
                window.dismiss()
            }
            true
        }
        return window
    }

    //设置透明度
    internal fun setBackground(context: Activity, num: Float) {
        // Reads the activity window's layout params, changes alpha and assigns them back; the
        // reassignment is what makes the window apply the new value. A value of 1f is fully
        // opaque.
        val lp = context.window.attributes
        lp.alpha = num
        context.window.attributes = lp
    }

}
