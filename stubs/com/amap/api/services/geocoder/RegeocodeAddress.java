/*
 * Stand-in for com.amap.api.services.geocoder.RegeocodeAddress of the AMap search SDK, which no
 * registry serves; own code written from its caller (MapActivity). The address found for a point.
 */
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
