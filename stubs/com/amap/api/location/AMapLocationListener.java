/*
 * Stand-in for com.amap.api.location.AMapLocationListener of the AMap location SDK, which no
 * registry serves; own code written from its caller (MapActivity). Hears each fix.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
