/*
 * Callback pair PullToRefresh calls: onPullListener on header refresh, onPushListener on footer
 * load-more.
 */
package com.dream.fuxun.custom

interface OnRefreshListener{
    fun onPullListener()
    fun onPushListener()
}
