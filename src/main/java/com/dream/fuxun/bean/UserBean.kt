/*
 * Mutable holder for a user account, covering profile details, roles, token values, address fields
 * and identity picture fields.
 */
package com.dream.fuxun.bean

class UserBean {

    var id: String? = null
    var createTime: String? = null
    var updateTime: String? = null
    var username: String? = null
    var nickname: String? = null
    var inschool: String? = null
    var headImgUrl: String? = null
    var mobile: String? = null
    var sex: Int? = null
    /**
     * Non-null and starts at 0, unlike sex, which stays null until it is set.
     */
    var age = 0
    var enabled: String? = null
    var roles: List<RoleBean>? = null
    var type: String? = null
    var openId: String? = null
    /**
     * Token values sit here beside the profile fields, using the same snake_case names as
     * TokenBean.
     */
    var access_token: String? = null
    var token_type: String? = null
    var refresh_token: String? = null
    var isSetPwd: Int? = null
    var status: Int? = null
    var realName: String? = null
    var familyAddress: String? = null
    var detailStreet: String? = null
    var idCardPicture: String? = null
    var credentialPicture: String? = null

    override fun toString(): String {
        // The text leaves out the token values, inschool, realName, the address fields, the
        // picture fields, roles and the numeric flags, so none of these show up when a user is
        // logged this way.
        return "UserBean(id=$id, createTime=$createTime, updateTime=$updateTime, username=$username, nickname=$nickname, headImgUrl=$headImgUrl, mobile=$mobile, sex=$sex, enabled=$enabled, type=$type, openId=$openId)"
    }

}
