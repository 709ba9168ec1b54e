/*
 * Mutable holder describing one uploaded file: its name, size, storage path, URL, source and
 * timestamps.
 */
package com.dream.fuxun.bean

class UploadBean {

    var id: String? = null
    var name: String? = null
    var isImg: Boolean? = null
    var contentType: Boolean? = null
    /**
     * Nullable Int, so a file's size must fit in the Int range.
     */
    var size: Int? = null
    var path: String? = null
    var url: String? = null
    var source: String? = null
    var createTime: String? = null
    var updateTime: String? = null
}
