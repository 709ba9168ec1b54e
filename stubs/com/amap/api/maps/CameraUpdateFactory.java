/*
 * Stand-in for com.amap.api.maps.CameraUpdateFactory of the AMap map SDK, which no registry
 * serves; own code written from its caller (MapActivity).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }

    public static CameraUpdate changeLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, null);
    }
}
