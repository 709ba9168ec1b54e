/*
 * Stand-in for com.amap.api.services.geocoder.GeocodeSearch of the AMap search SDK, which no
 * registry serves; own code written from its caller (MapActivity). There is no search server:
 * getFromLocationAsyn makes the address from the queried point, as the city of the amap.location
 * setting followed by the coordinates (LocationSetting.address, e.g. "北京市(39.908692,116.397477)"),
 * and posts it to the main looper with the success code 1000.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.LocationSetting;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final String address = LocationSetting.address(query.getPoint().getLatitude(),
                query.getPoint().getLongitude(), LocationSetting.read().getCity());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress(address)), 1000);
                }
            }
        });
    }
}
