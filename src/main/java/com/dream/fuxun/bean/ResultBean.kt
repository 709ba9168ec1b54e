/*
 * Generic response wrapper holding a message, a numeric code, a typed data payload and an error
 * flag.
 */
package com.dream.fuxun.bean

class ResultBean<T> {

    var msg: String? = null
    var code: Int? = null
    var data: T? = null
    var error: Boolean? = null

    /**
     * True only when code is 0; a null code gives false, and error is not consulted.
     */
    val isSuccess:Boolean get(){
        return code == 0
    }

    override fun toString(): String {
        return "ResultBean(msg=$msg, code=$code, data=$data, error=$error)"
    }
}
