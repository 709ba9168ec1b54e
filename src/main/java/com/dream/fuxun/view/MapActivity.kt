/*
 * Lets the user pick a place on a map and returns it, with its address, to the caller. onCreate
 * sets up the map view, then initView starts a location client whose first successful fix centers
 * the map and seeds the address. After that, every finished camera move sends the new center to
 * reverse geocoding, and the result replaces the address. Both paths write into myLatLon and post
 * message 0 to handler, which shows the address on screen. Either button ends the activity with
 * myLatLon as the result.
 */
package com.dream.fuxun.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.geocoder.RegeocodeQuery
import com.dream.fuxun.R
import com.dream.fuxun.bean.MyLatLon

import kotlinx.android.synthetic.main.activity_map.*

@Suppress("NAME_SHADOWING")
class MapActivity : Activity(), View.OnClickListener {
    // Set to false after the first successful fix, so later fixes never move the camera away from
    // where the user has panned.
    private var isFirst = true
    private var isFirstLoad = true
    private lateinit var latLng: LatLng//当前精确位置
    private var searchLatLng: LatLng? = null//搜索点精确位置
    // Assigned by the first fix and again after each finished camera move, so when a move finishes
    // it still holds the previous center.
    private lateinit var currentLatLng: LatLng//当前地图中心点位置
    private var isMove: Boolean = false //地图是否移动
    // Straight-line distance in meters between the new and the previous map center, from
    // AMapUtils.calculateLineDistance.
    private var distance: Float = 0.toFloat()//距离
    private var address = ""
    private var myLatLon = MyLatLon()


    //声明AMapLocationClient类对象
    private lateinit var mLocationClient: AMapLocationClient
    //声明AMapLocationClientOption对象
    private lateinit var mLocationOption: AMapLocationClientOption
    // 声明mListener对象，定位监听器
    var mLocationListener: AMapLocationListener = object : AMapLocationListener {
        // Called for each fix from mLocationClient. A null result is ignored, and a nonzero
        // errorCode is only logged.
        override fun onLocationChanged(aMapLocation: AMapLocation?) {
            if (null != aMapLocation) {
                //可在其中解析amapLocation获取相应内容。
                if (aMapLocation.errorCode == 0) {
                    //定位成功回调信息，设置相关消息
                    aMapLocation.locationType//获取当前定位结果来源，如网络定位结果，详见定位类型表
                    aMapLocation.latitude//获取纬度
                    aMapLocation.longitude//获取经度
                    aMapLocation.accuracy//获取精度信息
                    aMapLocation.address//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
                    aMapLocation.country//国家信息
                    aMapLocation.province//省信息
                    aMapLocation.city//城市信息
                    aMapLocation.district//城区信息
                    aMapLocation.street//街道信息
                    aMapLocation.streetNum//街道门牌号信息
                    aMapLocation.cityCode//城市编码
                    aMapLocation.adCode//地区编码
                    // Updated on every successful fix, not just the first.
                    latLng = LatLng(aMapLocation.latitude, aMapLocation.longitude)
                    if (isFirst) {
                        // The fix's own address is shown until the first reverse-geocode result
                        // replaces it.
                        address = aMapLocation.address
                        handler.sendEmptyMessage(0)
                        // Seeding currentLatLng here lets onCameraChangeFinish measure distance
                        // from the fixed position.
                        currentLatLng = LatLng(aMapLocation.latitude, aMapLocation.longitude)
                        //地图移动到指定地点
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng))
                        isFirst = false
                        myLatLon.address = address
                        // Stored as "longitude,latitude": longitude 116.4 and latitude 39.9 give
                        // "116.4,39.9".
                        myLatLon.latLon = aMapLocation.longitude.toString() + "," + aMapLocation.latitude
                    }
                } else {
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.errorCode + ", errInfo:"
                            + aMapLocation.errorInfo)
                }
            }
        }
    }

    /**
     * 地图对象
     */
    private lateinit var aMap: AMap
    /**
     * 地理编码
     */
    private lateinit var mGeocoderSearch: GeocodeSearch

    /**
     * 地图中心位置
     */
    private lateinit var myLocationStyle: MyLocationStyle


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //渲染界面
        setContentView(R.layout.activity_map)
        //获取地图控件引用

        mapView?.let {
            // The map view must get the activity's onCreate, with its saved state, before its map
            // is used, so this runs before initView reads mapView.map.
            it.onCreate(savedInstanceState)
        }

        initView()
    }

    fun initView() {
        //初始化地图
        aMap = mapView.map
        //地图显示类型
        aMap.mapType = AMap.MAP_TYPE_NORMAL
        //地图放大比例
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15f))
        //地图细节定制
        aMap.uiSettings
        //地图点击图标定制
        myLocationStyle = MyLocationStyle()//初始化定位蓝点样式类
        myLocationStyle.strokeWidth(0.1f)// 设置圆形的边框粗细
        // Alpha 0 makes the accuracy circle's border and fill fully transparent.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0))
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))
        //定位蓝点展现模式
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
        aMap.setMyLocationStyle(myLocationStyle)
        //初始化AMapLocationClientOption对象
        mLocationOption = AMapLocationClientOption()
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        aMap.uiSettings.isMyLocationButtonEnabled = true//显示默认的定位按钮
        // Turns on the map's own location layer, which is separate from mLocationClient feeding
        // mLocationListener.
        aMap.isMyLocationEnabled = true// 可触发定位并显示当前位置
        aMap.setOnMarkerClickListener {
            //点击效果
            true
        }
        //初始化定位
        mLocationClient = AMapLocationClient(this)
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption)
        //启动定位
        mLocationClient.startLocation()
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener)

        aMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition) {

            }

            override fun onCameraChangeFinish(cameraPosition: CameraPosition) {

                // currentLatLng is lateinit and stays unset until the first fix or the first
                // finished move, so this check avoids an UninitializedPropertyAccessException when
                // the camera settles before any fix arrives.
                if (this@MapActivity::currentLatLng.isInitialized) {
                    distance = AMapUtils.calculateLineDistance(cameraPosition.target, currentLatLng)
                }
                //当前地图中心点位置：cameraPosition.target;
                //获取地图中心点的经纬度，封装成LatLonPoint对象，供下一步逆地址编码使用
                val point = LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude)
                //逆地址编码
                val query = RegeocodeQuery(point, 200f,
                        GeocodeSearch.AMAP)
                // Asks for the address within 200 meters of the center, in AMap coordinates. The
                // answer arrives later in onRegeocodeSearched.
                mGeocoderSearch.getFromLocationAsyn(query)
                // Assigned after the distance is computed, so the next move is measured from this
                // center.
                currentLatLng = cameraPosition.target
            }
        })
        //监听地图加载完成事件
        aMap.setOnMapLoadedListener {
        }
        //逆地理编码查询监听器,用来解析地图经纬度对应的具体位置
        mGeocoderSearch = GeocodeSearch(this)
        mGeocoderSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, i: Int) {
                // 1000 is the search SDK's success code; a failed search keeps the last address.
                if (i != 1000 || regeocodeResult?.regeocodeAddress == null) return
                val regeocodeAddress = regeocodeResult.regeocodeAddress
                val formatAddress = regeocodeAddress.formatAddress
                address = formatAddress
                myLatLon.address = address
                // Uses the queried point, which is the map center, rather than a coordinate from
                // the result, so latLon matches the spot the user settled on.
                myLatLon.latLon = regeocodeResult.regeocodeQuery.point.longitude.toString() + "," + regeocodeResult.regeocodeQuery.point.latitude
                handler.sendEmptyMessage(0)
            }

            override fun onGeocodeSearched(geocodeResult: GeocodeResult, i: Int) {
            }
        })
        tvSure.setOnClickListener(this)
        imgBack.setOnClickListener(this)
    }

    // Handler() binds to the looper of the thread that builds the activity, the main thread, so
    // handleMessage may touch views. Message 0 copies address into tvMapAddress.
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                0 -> {
                    tvMapAddress.text = address
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //销毁定位客户端，同时销毁本地定位服务
        mLocationClient.onDestroy()
        //销毁地图
        mapView.onDestroy()
    }

    // Both buttons return RESULT_OK with myLatLon under "address", so backing out also hands back
    // the last picked place. The intent only carries the result and is never started.
    override fun onClick(p0: View?) {
        val intent = Intent(this, PerfectFirstActivity::class.java)
        val bundle = Bundle()
        when (p0?.id) {
            R.id.tvSure -> {
                bundle.putSerializable("address",myLatLon)
                intent.putExtras(bundle)
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
            R.id.imgBack -> {
                bundle.putSerializable("address",myLatLon)
                intent.putExtras(bundle)
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
        }
    }
}
