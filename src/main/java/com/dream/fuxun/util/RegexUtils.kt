package com.dream.fuxun.util

/**
 * 正则校验
 */
object RegexUtils {

    /**
     * 手机号：11 digits, starting with 1 and a second digit from 3 to 9, e.g. "13800138000".
     */
    fun isPhone(phone: String): Boolean {
        return Regex("^1[3-9]\\d{9}$").matches(phone)
    }
}
