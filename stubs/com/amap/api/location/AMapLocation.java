/*
 * Stand-in for com.amap.api.location.AMapLocation of the AMap location SDK, which no registry
 * serves; own code written from its caller (MapActivity). One fix, made by LocationSetting from
 * the amap.location setting: latitude, longitude, city and address come from it; the setting
 * carries no country, province, district, street, number or codes, so those are empty, and the
 * accuracy is 0. errorCode 0 is a fix, anything else a failure told by errorInfo.
 */
package com.amap.api.location;

public class AMapLocation {
    private final int errorCode;
    private final String errorInfo;
    private final double latitude;
    private final double longitude;
    private final String city;
    private final String address;

    AMapLocation(double latitude, double longitude, String city, String address) {
        this.errorCode = 0;
        this.errorInfo = "";
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.address = address;
    }

    AMapLocation(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.latitude = 0;
        this.longitude = 0;
        this.city = "";
        this.address = "";
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /**
     * 0: the fix comes from the setting, not from GPS, Wi-Fi or the cell network.
     */
    public int getLocationType() {
        return 0;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return 0f;
    }

    public String getAddress() {
        return address;
    }

    public String getCountry() {
        return "";
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return "";
    }

    public String getStreet() {
        return "";
    }

    public String getStreetNum() {
        return "";
    }

    public String getCityCode() {
        return "";
    }

    public String getAdCode() {
        return "";
    }
}
