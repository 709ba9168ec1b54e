/*
 * Describes one product line of an order as nullable properties; it is Serializable, so instances
 * can be serialized along with the OrderDataBean that lists them in orderDetailList.
 */
package com.dream.fuxun.bean

import java.io.Serializable

class OrderBean : Serializable {

    var id: String? = null
    var createTime: String? = null
    var updateTime: String? = null
    var orderId: String? = null
    var userId: String? = null
    var merchantId: String? = null
    var productId: String? = null
    var productName: String? = null
    var productPictures: String? = null
    var productIntroduce: String? = null
    var productCount: String? = null
    var productUnitAmout: String? = null
    var productTotalAmout: String? = null
    var type: String? = null
    var status: String? = null
    var remark: String? = null
    var goldCoinUse: String? = null
    var couponUse: String? = null

    var outTradeNo: String? = null
    var paymentTotalAmout: String? = null
    /**
     * The only Boolean here, and it is nullable, so null stays distinct from false.
     */
    var isOrderToPay: Boolean? = null
}
