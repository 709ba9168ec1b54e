/*
 * Mutable holder of payment parameters plus a name and image; every field is nullable and starts
 * null.
 */
package com.dream.fuxun.bean

//支付参数
class PayBean {
    var name:String? = null
    var img:Int? = null
    var appid:String? = null
    var mchid:String? = null
    var prepayid:String? = null
    var noncestr:String? = null
    var partnerid:String? = null
    var timestamp:String? = null
    var trade_type:String? = null
    var sign:String? = null
}
