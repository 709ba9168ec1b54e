/*
 * Stand-in for com.amap.api.maps.UiSettings of the AMap map SDK, which no registry serves; own
 * code written from its caller (MapActivity). Whether MapView shows its "定位" button, which moves
 * the camera to the location layer's position.
 */
package com.amap.api.maps;

public class UiSettings {
    private boolean myLocationButtonEnabled;

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
