/*
 * Mutable holder for a role's id, timestamps, code, name and type.
 */
package com.dream.fuxun.bean

class RoleBean {

    var id: Int? = null
    var createTime: String? = null
    var updateTime: String? = null
    var code: String? = null
    var name: String? = null
    var type: String? = null
}
