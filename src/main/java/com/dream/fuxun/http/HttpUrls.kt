/*
 * Holds the mutable server root URL shared by the HTTP code.
 */
package com.dream.fuxun.http

class HttpUrls {

    companion object {
        /**
         * Retrofit requires a base URL that ends in a slash.
         */
        var ROOT_URL = "http://203.0.113.10:9900/"
    }

}
