/*
 * Pairs a category's id, name and pid with a nullable list of MagazineBean entries.
 */
package com.dream.fuxun.bean

import java.util.ArrayList

class MagazineCatagoryBean {
    var id: String? = null
    var createTime: String? = null
    var updateTime: String? = null
    var pid: String? = null
    var name: String? = null
    var productArrayList: ArrayList<MagazineBean>? = null




}
