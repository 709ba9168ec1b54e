/*
 * Stand-in for com.amap.api.maps.AMap of the AMap map SDK, which no registry serves; own code
 * written from its caller (MapActivity). The state of one MapView: the map type, the camera
 * (centre and zoom; it starts at 0,0 zoom 10 until the app moves it), the UI settings, the
 * listeners the app sets, and the location layer. moveCamera and a pan in the MapView change the
 * camera and tell the OnCameraChangeListener (onCameraChangeFinish when the move ends). The
 * location layer, once enabled, takes one fix from the stand-in AMapLocationClient, shows it, and
 * with MyLocationStyle.LOCATION_TYPE_LOCATE moves the camera there.
 */
package com.amap.api.maps;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private int mapType = MAP_TYPE_NORMAL;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10f);
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private AMapLocation myLocation;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapLoadedListener onMapLoadedListener;

    AMap(MapView view) {
        this.view = view;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        view.invalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        moveTo(update.applyTo(camera));
        finishMove();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        view.invalidate();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
        if (enabled) {
            AMapLocationClient client = new AMapLocationClient(view.getContext());
            client.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    if (location.getErrorCode() != 0 || !myLocationEnabled) {
                        return;
                    }
                    myLocation = location;
                    view.invalidate();
                    if (myLocationStyle.getMyLocationType() == MyLocationStyle.LOCATION_TYPE_LOCATE) {
                        moveToMyLocation();
                    }
                }
            });
            client.startLocation();
        }
    }

    /**
     * Kept for the markers; the app adds none, so it is never called.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        onMapLoadedListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    CameraPosition getCameraPosition() {
        return camera;
    }

    MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    // the location layer's fix, null until there is one or while the layer is off
    AMapLocation getMyLocation() {
        return myLocationEnabled ? myLocation : null;
    }

    void moveToMyLocation() {
        if (getMyLocation() != null) {
            moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(myLocation.getLatitude(), myLocation.getLongitude())));
        }
    }

    // a step of a move: the camera changes, the move goes on
    void moveTo(CameraPosition position) {
        camera = position;
        view.invalidate();
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(camera);
        }
    }

    void finishMove() {
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    void loaded() {
        if (onMapLoadedListener != null) {
            onMapLoadedListener.onMapLoaded();
        }
    }
}
