package com.dream.fuxun.util

import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * WebView 设置
 */
object WebViewUtils {

    /**
     * Shows an HTML string (plain text works too) in the web view as UTF-8; links open inside the
     * view rather than in a browser.
     */
    fun optionHtmlWebView(html: String, webView: WebView) {
        webView.webViewClient = WebViewClient()
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
    }
}
