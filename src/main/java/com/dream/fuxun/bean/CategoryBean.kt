package com.dream.fuxun.bean

/**
 * Plain holder with a display name and a nullable Int image value.
 */
class CategoryBean {
    var name:String? = null
    var img:Int? = null
}
