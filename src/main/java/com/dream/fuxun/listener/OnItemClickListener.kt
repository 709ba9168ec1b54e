/*
 * One-method listener that receives the position of a clicked item.
 */
package com.dream.fuxun.listener

interface OnItemClickListener {
    fun onClick(position: Int)
}
