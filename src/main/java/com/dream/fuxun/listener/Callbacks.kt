/*
 * Generic one-method listener that hands one value of type T to onCallback.
 */
package com.dream.fuxun.listener

interface  Callbacks<T> {
    fun onCallback(t : T);
}
