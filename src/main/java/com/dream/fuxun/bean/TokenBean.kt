/*
 * Mutable holder for token values, with field names kept in snake_case as written.
 */
package com.dream.fuxun.bean

class TokenBean {

    var access_token: String? = null
    var token_type: String? = null
    var refresh_token: String? = null
    var expires_in: String? = null
    var scope: String? = null
    var jti: String? = null
}
