/*
 * Mutable holder for one course entry, keeping its title, subject, schedule hours, price,
 * pictures, grade and a selection flag.
 */
package com.dream.fuxun.bean

class CourseBean{
    override fun toString(): String {
        // The text lists most fields but leaves out tutorId and unitAmout.
        return "CourseBean(title=$title, isSelected=$isSelected, cover=$cover, subject=$subject, type=$type, name=$name, beginHours=$beginHours, endHours=$endHours, introduce=$introduce, unitPrice=$unitPrice, pictures=$pictures, grade=$grade)"
    }

    var tutorId: String? = null
    var title: String? = null
    var isSelected: Boolean = false
    var cover: String? = null
    var subject: String? = null
    /**
     * Starts at 1 until it is assigned.
     */
    var type: Int = 1//当前类别
    var name: String? = null
    var beginHours: String? = null
    var endHours: String? = null
    var introduce: String? = null//简介
    var unitPrice: String? = null//单价
    var unitAmout: String? = null
    var pictures: String? = null//图集
    var grade: String? = null//年级
}
