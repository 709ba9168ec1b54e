/*
 * The 机构介绍 tab of OrganizationDetailActivity: the organisation's introduction in a web view,
 * which shows "暂无内容" as long as the page has no text for it, as the magazine details do.
 */
package com.dream.fuxun.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import com.dream.fuxun.R
import com.dream.fuxun.util.WebViewUtils

class OrganizationIntroFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_organization_intro, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        WebViewUtils.optionHtmlWebView("暂无内容", view.findViewById<WebView>(R.id.webOrganIntro))
    }
}
