package com.dream.fuxun.utils

object OrderUtils {
    /**
     * Status text for the order status codes the order tabs filter by: "0" unpaid, "3" to be
     * evaluated, "-2" and "-3" returns/after-sales; any other code gives an empty string.
     */
    fun orderStatus(v: String): String {
        return when (v) {
            "0" -> "待付款"
            "3" -> "待评价"
            "-2", "-3" -> "退换/售后"
            else -> ""
        }
    }
}
