/*
 * Stand-in for com.amap.api.maps.model.MyLocationStyle of the AMap map SDK, which no registry
 * serves; own code written from its caller (MapActivity). How the map's own location layer looks
 * and behaves: the accuracy circle's border width and colour and fill colour, and the type
 * (LOCATION_TYPE_LOCATE: on the fix, move the camera there once; any other type only shows the
 * position).
 */
package com.amap.api.maps.model;

import android.graphics.Color;

public class MyLocationStyle {
    public static final int LOCATION_TYPE_LOCATE = 1;

    private float strokeWidth = 1f;
    private int strokeColor = Color.argb(180, 3, 145, 255);
    private int radiusFillColor = Color.argb(40, 3, 145, 255);
    private int myLocationType;

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getRadiusFillColor() {
        return radiusFillColor;
    }

    public int getMyLocationType() {
        return myLocationType;
    }
}
