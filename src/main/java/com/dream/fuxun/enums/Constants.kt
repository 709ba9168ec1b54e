/*
 * Pairs two strings per entry: the first eight entries each hold two key names, while the FAIL
 * entries hold an error text, exception name or HTTP status in v1 and a Chinese user message in
 * v2.
 */
package com.dream.fuxun.enums

enum class Constants(val v1: String, val v2: String) {

    APP_REFRESH_TOKEN("refresh1", "refresh2"),
    APP_FIRST_USE("first_use","first_use2"),
    APP_FIRST_LOGIN("first_login","first_login2"),//第一次登录
    USE_USER("is_user","is_user2"),//是否是用户
    USE_INTRO("is_intro","is_intro2"),//用户是否提交过介绍
    PASSWD("passwd1", "passwd2"),
    USERNAME("username1", "username2"),
    SEARCH_History("search_history1", "search_history2"),//搜索历史
    FAIL_TIMEOUT("failed to connect", "请求超时，请刷新重试"),
    FAIL_JOSNPARSEEROOR("JsonSyntaxException", "JSON数据解析异常"),//JSON数据解析异常
    FAIL_UNKNOWNHOST("UnknownHostException", "请检查网络连接"),//请检查网络连接
    FAIL_201("HTTP 400", "请先登录"),
    FAIL_400("HTTP 400", "无效的请求"),
    FAIL_404("HTTP 404", "请检查路径"),
    FAIL_413("HTTP 413", "请求实体过大"),
    FAIL_500("HTTP 500", "服务器错误"),
    FAIL_TIMEOUT2("SocketTimeoutException", "连接超时"),//连接超时
    /**
     * Unlike the other FAIL entries, this one carries the code "9999" in v1 rather than an error
     * or status text.
     */
    FAIL("9999", "请求失败"),

}
