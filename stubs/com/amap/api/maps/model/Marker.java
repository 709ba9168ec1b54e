/*
 * Stand-in for com.amap.api.maps.model.Marker of the AMap map SDK, which no registry serves. Only
 * the type of AMap.OnMarkerClickListener's argument: the app adds no markers, so there is never
 * one to click.
 */
package com.amap.api.maps.model;

public class Marker {
}
