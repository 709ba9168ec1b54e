/*
 * Plain holder of four nullable fields; every value starts null.
 */
package com.dream.fuxun.bean

class AppBean {

    var name: String? = null
    var version: Int? = null
    var forece: Int? = null
    var url: String? = null

}
