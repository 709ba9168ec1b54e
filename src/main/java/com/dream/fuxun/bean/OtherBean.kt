/*
 * Serializable holder for a named item with an English name, introduction, image value and
 * position.
 */
package com.dream.fuxun.bean

import java.io.Serializable

class OtherBean : Serializable {
    var name:String? = null //中文名字
    var englishName:String? = null //英文缩写
    var introduce:String? = null //介绍
    var img:Int? = null //图片
    var position:Int? = null
}
