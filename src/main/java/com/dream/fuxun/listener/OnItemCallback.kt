package com.dream.fuxun.listener

import android.view.View

/**
 * Reports a tap on a row with the row's view, so the receiver can reach the row's own widgets.
 */
interface OnItemCallback {
    fun onCallback(view: View?, position: Int)
}
