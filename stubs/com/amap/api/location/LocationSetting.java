/*
 * Part of the stand-in for the AMap SDK (com.amap.api), which no registry serves; not a class of
 * the SDK itself. There is no device and no location server here, so the position comes from the
 * Java system property amap.location = "lat,lon,city,address" (address may be left out; it is then
 * the city followed by the coordinates, as GeocodeSearch gives it). Without the property the
 * position is the centre of Beijing: 39.908692,116.397477, city 北京市. A malformed property gives
 * a failed fix (errorCode 1) that says why.
 */
package com.amap.api.location;

import java.util.Locale;

public final class LocationSetting {
    private LocationSetting() {
    }

    public static AMapLocation read() {
        String value = System.getProperty("amap.location", "39.908692,116.397477,北京市");
        String[] parts = value.split(",", 4);
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lon = Double.parseDouble(parts[1].trim());
            String city = parts.length > 2 ? parts[2].trim() : "";
            String address = parts.length > 3 ? parts[3].trim() : address(lat, lon, city);
            return new AMapLocation(lat, lon, city, address);
        } catch (RuntimeException e) {
            return new AMapLocation(1, "amap.location is \"" + value + "\", not \"lat,lon,city,address\"");
        }
    }

    /**
     * The address text of a point: the city and the coordinates, e.g. "北京市(39.908692,116.397477)".
     */
    public static String address(double lat, double lon, String city) {
        return String.format(Locale.US, "%s(%.6f,%.6f)", city, lat, lon);
    }
}
