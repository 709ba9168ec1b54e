package com.dream.fuxun.utils

import android.content.Intent
import android.net.Uri
import com.dream.fuxun.MyApp
import com.dream.fuxun.enumer.JoinType

object AppUtils {
    /**
     * Login state is judged only by whether MyApp.userData is non-null.
     */
    fun isLogin(): Boolean {
        return null != MyApp.userData
    }

    /**
     * Maps 1 and 2 to the two labels; null and any other value give an empty string.
     */
    fun sex(v : Int?): String {

        if (v == null) {
            return ""
        }
        if (v == 1) {
            return "男"
        }
        if (v == 2) {
            return "女"
        }
        return ""
    }

    /**
     * Only 1 and 2 are known course types; other values yield an empty string.
     */
    fun courseType(v : Int) : String{
        if(v == 1){
            return "上门家教"
        }
        if(v == 2){
            return "视频家教"
        }
        return ""
    }

    /**
     * Two decimals, e.g. 19.5 gives "19.50"; null gives "0.00".
     */
    fun forTwo(v: Double?): String {
        return String.format("%.2f", v ?: 0.0)
    }

    /**
     * 客服电话（占位号码：代码里没有给出真实号码）
     */
    private const val SERVICE_PHONE = "400-000-0000"

    /**
     * Opens the dialer with the service number filled in; the user places the call.
     */
    fun jumpToPhone() {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$SERVICE_PHONE"))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        MyApp.instance.startActivity(intent)
    }

    /**
     * Seller type of a category name, by the names in JoinType ("论文投稿" is the journal type);
     * an unknown name gives 1.
     */
    fun sellerType(v: String): Int {
        if (v == "论文投稿") {
            return JoinType.type7.position
        }
        return JoinType.values().firstOrNull { it.v1 == v }?.position ?: 1
    }
}
