package com.dream.fuxun.bean

/**
 * Plain holder with a display name, a nullable Int image value, an id and child categories.
 */
class CategoryBean {
    var name:String? = null
    var img:Int? = null
    var id:String? = null
    var children:List<CategoryBean>? = null
    var isExpand:Boolean = false
}
