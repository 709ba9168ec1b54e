/*
 * A picked or located place: its address text, "longitude,latitude" and city. Serializable, so it
 * can be passed in an Intent.
 */
package com.dream.fuxun.bean

import java.io.Serializable

class MyLatLon : Serializable {
    var address: String? = null
    var latLon: String? = null
    var city: String? = null
}
