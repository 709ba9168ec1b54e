/*
 * Mutable holder of address details; every property starts null until a caller assigns it.
 */
package com.dream.fuxun.bean

class ParamBean {
    var id:String? = null
    var userId:String? = null
    var name:String? = null
    var mobile:String? = null
    var location:String? = null
    var address:String? = null
    var defaultAdd:Boolean? = null
    var warpweft:String? = null
}
