package com.dream.fuxun.utils

import com.dream.fuxun.MyApp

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
}
