/*
 * Gathers the values for one order request: user, merchant, address, coin and coupon use, type,
 * remark and a list of OrderDataBean details.
 */
package com.dream.fuxun.bean

class OrderRequestBean {
    var userId: String? = null


    var merchantId: String? = null
    var addressId: String? = null


    var goldCoinUse: String? = null
    var couponUse: String? = null
    var type: Int? = null
    var remark: String? = null


    var orderDetailList: List<OrderDataBean>? = null


    /**
     * Unlike OrderDataBean, this includes the detail list, whose items print through
     * OrderDataBean.toString.
     */
    override fun toString(): String {
        return "OrderRequestBean(userId=$userId, merchantId=$merchantId, addressId=$addressId, goldCoinUse=$goldCoinUse, couponUse=$couponUse, type=$type, remark=$remark, orderDetailList=$orderDetailList)"
    }


}
