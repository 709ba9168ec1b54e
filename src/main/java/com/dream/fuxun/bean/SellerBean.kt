/*
 * Serializable holder with the same fields as RoleBean plus a nullable perfect flag.
 */
package com.dream.fuxun.bean

import java.io.Serializable

class SellerBean :Serializable{

    var id: Int? = null
    var createTime: String? = null
    var updateTime: String? = null
    var code: String? = null
    var name: String? = null
    var type: String? = null
    var perfect: Boolean? = null
}
