/*
 * Holds one address record as nullable mutable properties, and implements Serializable so Java
 * object serialization can write it.
 */
package com.dream.fuxun.bean

import java.io.Serializable

class AddressBean : Serializable{
    var id: String?=null
    var createTime: String?=null
    var updateTime: String?=null
    var name: String?=null
    var userId: String?=null
    var mobile: String?=null
    var location: String?=null
    var address: String?=null
    var defaultAdd: Boolean? = null


}
