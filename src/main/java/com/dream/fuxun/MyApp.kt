/*
 * The Application: keeps the app-wide state that screens reach through the companion (the signed-in
 * user, the WeChat api, the last location and the receiver of voice input) and sets up the outside
 * libraries once when the process starts.
 */
package com.dream.fuxun

import android.app.Application

import com.amap.api.location.AMapLocationClient
import com.blankj.utilcode.util.Utils
import com.dream.fuxun.bean.MyLatLon
import com.dream.fuxun.bean.UserBean
import com.dream.fuxun.listener.Callbacks
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class MyApp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // utilcode's own provider normally does this, but its manifest is not merged here.
        Utils.init(this)
        // 注册到微信，支付时经由 api 调起微信
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID)
        api?.registerApp(WX_APP_ID)
        // 定位一次，记下当前位置和城市（杂志等页面按城市显示）
        val client = AMapLocationClient(this)
        client.setLocationListener { location ->
            if (location != null && location.errorCode == 0) {
                latLng = MyLatLon().apply {
                    address = location.address
                    latLon = "${location.longitude},${location.latitude}"
                    city = location.city
                }
            }
        }
        client.startLocation()
    }

    companion object {
        /**
         * 微信开放平台的AppID（占位：代码里没有真实的值，上线时换成平台分配的AppID）
         */
        const val WX_APP_ID = "YOUR_WECHAT_APP_ID"

        lateinit var instance: MyApp

        /**
         * The signed-in user; null means not signed in. Read both as MyApp.userData and through
         * getUserData()/setUserData().
         */
        @JvmField
        var userData: UserBean? = null

        @JvmStatic
        fun getUserData(): UserBean? = userData

        @JvmStatic
        fun setUserData(u: UserBean?) {
            userData = u
        }

        var api: IWXAPI? = null

        /**
         * 当前定位（地址、经纬度、城市），启动时定位一次得到
         */
        var latLng: MyLatLon? = null

        /**
         * The screen that wants recognised voice text; the last one set receives it.
         */
        private var voiceCallbacks: Callbacks<String?>? = null

        fun setVoiceContents(callbacks: Callbacks<String?>?) {
            voiceCallbacks = callbacks
        }

        /**
         * Hands recognised text to the screen set through setVoiceContents.
         */
        fun voiceContents(text: String?) {
            voiceCallbacks?.onCallback(text)
        }
    }
}
