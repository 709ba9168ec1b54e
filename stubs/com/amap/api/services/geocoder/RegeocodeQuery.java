/*
 * Stand-in for com.amap.api.services.geocoder.RegeocodeQuery of the AMap search SDK, which no
 * registry serves; own code written from its caller (MapActivity). The point to find the address
 * of; the stand-in GeocodeSearch makes the address from the point itself, so the search radius and
 * the coordinate type change nothing.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
