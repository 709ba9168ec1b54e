/*
 * Stand-in for com.amap.api.services.geocoder.GeocodeResult of the AMap search SDK, which no
 * registry serves. Only the type of OnGeocodeSearchListener.onGeocodeSearched's argument: the app
 * asks for no address-to-point search, so none is ever made.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
