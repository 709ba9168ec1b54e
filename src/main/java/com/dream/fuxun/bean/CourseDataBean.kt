/*
 * Mutable holder for one tutor's profile, including personal details, location, media and the
 * courses attached to them.
 */
package com.dream.fuxun.bean

import java.util.ArrayList

class CourseDataBean {

    var id: String? = null
    var createTime: String? = null
    var updateTime: String? = null
    var userId: String? = null
    var school: String? = null
    var major: String? = null//专业
    var age: Int? = null
    var sex: Int? = null
    var teachingAge:Int? = null
    var courseIntro: String? = null
    var selfIntro: String? = null
    var location: String? = null
    var address: String? = null
    var radius: String? = null
    var courses: String? = null//所属科目
    var pictures: String? = null//照片
    /**
     * Kept separately from the pictures string, which is a single String.
     */
    var pictureArray: List<String>? = null
    var video: String? = null//视频
    var status: String? = null

    /**
     * Unlike most fields here it is non-null and starts empty.
     */
    var name: String = ""
    /**
     * Holds CourseBean entries, separate from the courses string above.
     */
    var courseTutorDetails: ArrayList<CourseBean>? = null
    var commentsCount: Int? = null//评论数
    /**
     * Non-null, and starts at 0.0 until it is set.
     */
    var rating: Double = 0.0//评分
    var distance: String? = null//距离
    var introduce: String? = null
    /**
     * A second CourseBean list beside courseTutorDetails.
     */
    var productList: ArrayList<CourseBean>? = null
}
