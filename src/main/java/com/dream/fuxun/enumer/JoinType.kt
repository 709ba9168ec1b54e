/*
 * Lists seven categories numbered 1 to 7 and four distance filters, each with a Chinese label, an
 * English or kilometre label, and a position.
 */
package com.dream.fuxun.enumer

enum class JoinType(val v1: String, val v2: String, val position: Int) {

    type1("家教老师", "Tutor", 1),
    type2("课外辅导", "Coach", 2),
    type3("培训机构", "Training", 3),
    type4("学校招生", "Recruit Students", 4),
    type5("学生商城", "Malls", 5),
    type6("冬夏令营", "Camps", 6),
    type7("期刊杂志", "Journal", 7),


    distance1("一公里以内", "1", 1),
    distance2("五公里以内", "5", 5),
    distance3("十公里以内", "10", 10),
    distance4("二十公里以内", "20", 20)

}
