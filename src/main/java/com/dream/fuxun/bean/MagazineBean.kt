/*
 * Carries one magazine entry as nullable mutable properties with no behavior; unlike AddressBean
 * it does not implement Serializable.
 */
package com.dream.fuxun.bean

class MagazineBean {

    var id: String? = null
    var createTime: String? = null
    var projectId: String? = null
    var name: String? = null
    var pictures: String? = null
    var introduce: String? = null
    var count: String? = null
    var unitAmout: String? = null
    /**
     * type, status and isRecommend are held as Int, while count and unitAmout are strings, so
     * callers must parse those two before any arithmetic.
     */
    var type: Int? = null
    var status: Int? = null
    var periodicalLevel: String? = null
    var classification: String? = null
    var internationalJournalNo: String? = null
    var domesticJournalNo: String? = null
    var publishingPlace: String? = null
    var fastClassification: String? = null
    var postalCode: String? = null
    var startingTime: String? = null
    var issuanceCycle: String? = null
    var journalSize: String? = null
    var datePublication: String? = null
    var isRecommend: Int? = null
    var competent: String? = null
    var organizers: String? = null
    var detail_intro: String? = null

}
