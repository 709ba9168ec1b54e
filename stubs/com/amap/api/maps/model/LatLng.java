/*
 * Stand-in for com.amap.api.maps.model.LatLng of the AMap map SDK, which no registry serves; own
 * code written from its callers (MapActivity). A point in degrees.
 */
package com.amap.api.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
