/*
 * The 发现 tab: a search bar that opens SearchActivity, and the hot search words in
 * HotSearchAdapter; tapping a word searches it at once in SearchResultActivity, with the default
 * seller type 1 that SearchActivity also starts with.
 */
package com.dream.fuxun.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.dream.fuxun.R
import com.dream.fuxun.adapter.HotSearchAdapter
import com.dream.fuxun.listener.OnItemClickListener
import com.dream.fuxun.view.SearchActivity
import com.dream.fuxun.view.SearchResultActivity

class FindFragment : Fragment(), View.OnClickListener {

    private val hotSearchs = arrayListOf("家教", "机构", "老师")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_find, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rvHotSearch = view.findViewById<RecyclerView>(R.id.rvHotSearch)
        rvHotSearch.layoutManager = GridLayoutManager(activity, 3)
        val hotSearchAdapter = HotSearchAdapter(activity!!, hotSearchs)
        rvHotSearch.adapter = hotSearchAdapter
        hotSearchAdapter.onItemClickListener = object : OnItemClickListener {
            override fun onClick(position: Int) {
                startActivity(
                    Intent(activity, SearchResultActivity::class.java)
                        .putExtra("content", hotSearchs[position]).putExtra("type", 1)
                )
            }
        }
        view.findViewById<LinearLayout>(R.id.linFindSearch).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // SearchActivity reads "type" as the category label; empty keeps its own label.
            R.id.linFindSearch -> {
                startActivity(Intent(activity, SearchActivity::class.java).putExtra("type", ""))
            }
        }
    }
}
