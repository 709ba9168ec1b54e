/*
 * Mutable holder for a question entry; all fields start null.
 */
package com.dream.fuxun.bean

class SecretBean {
    var id:String? = null
    var createTime:String? = null
    var question:String? = null
    var sort:String? = null
}
