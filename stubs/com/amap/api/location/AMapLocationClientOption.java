/*
 * Stand-in for com.amap.api.location.AMapLocationClientOption of the AMap location SDK, which no
 * registry serves; own code written from its caller (MapActivity). Holds the location mode; the
 * position read from the setting is the same in every mode.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }
}
