/*
 * Pairs one tutor profile with a list of course entries.
 */
package com.dream.fuxun.bean

class CourseDetailBean {

    var tutor: CourseDataBean? = null
    var details: List<CourseBean>? = null

}
