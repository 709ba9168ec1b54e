/*
 * Stand-in for com.amap.api.location.AMapLocationClient of the AMap location SDK, which no
 * registry serves; own code written from its callers (MapActivity, the stand-in AMap). Each
 * startLocation() makes one fix from the amap.location setting (see LocationSetting) and posts it
 * to the main looper, so a listener set right after startLocation() hears it. The setting does
 * not move, so there are no later fixes. onDestroy drops the listener and a fix not yet heard.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    /**
     * The position read from the setting is the same in every mode, so the option changes nothing.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(LocationSetting.read());
                }
            }
        });
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
