/*
 * Stand-in for com.amap.api.maps.model.CameraPosition of the AMap map SDK, which no registry
 * serves; own code written from its callers (MapActivity). Where the map looks: the point at the
 * centre of the view and the zoom level.
 */
package com.amap.api.maps.model;

public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
