/*
 * Cart data made Serializable so it can be passed whole; serializing succeeds only if every
 * productList item is serializable too.
 */
package com.dream.fuxun.bean

import java.io.Serializable
import java.util.ArrayList

//购物车传值参数
class ShopCarBean :Serializable{
    var userId: String? = null
    var merchantId: String? = null
    var merchantName: String? = null
    var merchantType: Int? = null
    var totalPrice: Double? = null
    var remark: String? = null
    var productList: ArrayList<OrderDataBean>? = null
}
