/*
 * Models an order or product entry with its merchant, amounts and an optional list of OrderBean
 * line items, plus a selection flag. It is Serializable, and OrderRequestBean carries a list of
 * these in its own orderDetailList.
 */
package com.dream.fuxun.bean

import java.io.Serializable

class OrderDataBean : Serializable {
    var id: String? = null
    var createTime: String? = null
    var updateTime: String? = null
    var merchantId: String? = null
    var name: String? = null
    var pictures: String? = null
    var introduce: String? = null
    var count: Int? = null
    var unitAmout: String? = null
    var type: Int? = null
    var status: Int? = null
    var userId: String? = null
    var merchantName: String? = null
    var totalAmout: String? = null
    var productId: String? = null
    var productCount: String? = null

    var orderNo: String? = null
    var orderStatus: String? = null
    var isLaunch: Int? = null
    var productName: String? = null
    var productPictures: String? = null
    var productIntroduce: String? = null
    var productTotalAmout: String? = null
    var productUnitAmout: String? = null
    var paymentTotalAmout: String? = null
    var goldCoinUse: String? = null
    var couponUse: String? = null
    var remark: String? = null

    var orderDetailList: List<OrderBean>? = null
    /**
     * The one non-null property; it defaults to true, so a new instance counts as selected until
     * set false.
     */
    var isSelect: Boolean = true


    /**
     * Prints only the fields up to productCount plus isSelect; orderNo, the payment amounts,
     * remark and orderDetailList are left out of the output.
     */
    override fun toString(): String {
        return "OrderDataBean(id=$id, createTime=$createTime, updateTime=$updateTime, merchantId=$merchantId, name=$name, pictures=$pictures, introduce=$introduce, count=$count, unitAmout=$unitAmout, type=$type, status=$status, userId=$userId, merchantName=$merchantName, totalAmout=$totalAmout, productId=$productId, productCount=$productCount, isSelect=$isSelect)"
    }


}
