/*
 * Course-evaluation screen that fills a wrapping layout with tag labels built in code. initView
 * first converts the tag padding from dp to pixels and only then calls tags1, so the padding is
 * ready before any tag is created. tags2 builds labels from badTags with the same styling.
 */
package com.dream.fuxun.view

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.dream.fuxun.R
import com.dream.fuxun.custom.WarpLinearLayout

/**
 * 课程评论
 */
class EvaluateActivity : BaseActivity() {
    private val praiseTags: Array<String> = arrayOf("有耐心", "有责任心", "注重形象", "上课认真")
    private val badTags: Array<String> = arrayOf("上课不认真", "态度不好", "没耐心", "爆粗口")

    /**
     * Horizontal and vertical tag padding in pixels. Both stay 0 until initView converts 12dp and
     * 4dp.
     */
    private var wid2: Int = 0
    private var hei2: Int = 0
    override fun layoutId() = R.layout.activity_evaluate

    override fun initView() {
        wid2 = ConvertUtils.dp2px(12f)
        hei2 = ConvertUtils.dp2px(4f)

        tags1()
        findViewById<ImageView>(R.id.imgBack).setOnClickListener(this)
    }

    fun tags1() {
        // Each pass creates new TextViews, so calling this again appends a second full set of
        // tags.
        for (i in 0 until praiseTags.size) {
            val tag = TextView(this)
            tag.text = praiseTags[i]
            tag.textSize = 13f
            tag.setTextColor(Color.parseColor("#a5a5a5"))
            tag.setBackgroundResource(R.drawable.bg_stroke_grey_10)
            tag.setPadding(wid2, hei2, wid2, hei2)
            findViewById<WarpLinearLayout>(R.id.warpLayoutPraise).addView(tag)
        }
    }

    fun tags2() {
        for (i in 0 until badTags.size) {
            val tag = TextView(this)
            tag.text = badTags[i]
            tag.textSize = 13f
            tag.setTextColor(Color.parseColor("#a5a5a5"))
            tag.setBackgroundResource(R.drawable.bg_stroke_grey_10)
            tag.setPadding(wid2, hei2, wid2, hei2)
            findViewById<WarpLinearLayout>(R.id.warpLayoutPraise).addView(tag)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBack -> {
                finish()
            }
        }
    }
}
