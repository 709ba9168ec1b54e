/*
 * Stand-in for com.amap.api.maps.MapView of the AMap map SDK, which no registry serves; own code
 * written from its caller (MapActivity). No map tiles here: the view draws a plain grid that moves
 * with the camera, a pin at the centre with its coordinates, the location layer's position (a
 * dot in its accuracy circle) and, when UiSettings asks for it, a "定位" button that moves the
 * camera to that position. A drag pans the map (onCameraChange on each step, onCameraChangeFinish
 * on release). onCreate makes the AMap that getMap returns; its OnMapLoadedListener hears the
 * first layout. onDestroy turns its location layer off.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.Locale;

public class MapView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private final RectF locationButton = new RectF();
    private AMap map;
    private boolean loaded;
    private boolean dragging;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    public void onDestroy() {
        if (map != null) {
            map.setMyLocationEnabled(false);
        }
    }

    // degrees of longitude per pixel at the camera's zoom (256 dp tiles, as web maps)
    private double degreesPerPixel(CameraPosition camera) {
        return 360.0 / (256 * density * Math.pow(2, camera.zoom));
    }

    private double latitudeFactor(CameraPosition camera) {
        return Math.max(0.01, Math.cos(Math.toRadians(camera.target.latitude)));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!loaded && map != null) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    map.loaded();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.parseColor("#F2EFE9"));
        if (map == null) {
            return;
        }
        CameraPosition camera = map.getCameraPosition();
        double perPixel = degreesPerPixel(camera);
        double latPerPixel = perPixel * latitudeFactor(camera);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;

        // grid lines every 64 dp worth of degrees, fixed to the ground so they move with a pan
        paint.setStrokeWidth(1);
        paint.setColor(Color.parseColor("#D6D2C8"));
        double step = perPixel * 64 * density;
        double lon = Math.floor((camera.target.longitude - cx * perPixel) / step) * step;
        for (; lon <= camera.target.longitude + cx * perPixel; lon += step) {
            float x = (float) (cx + (lon - camera.target.longitude) / perPixel);
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        double latStep = latPerPixel * 64 * density;
        double lat = Math.floor((camera.target.latitude - cy * latPerPixel) / latStep) * latStep;
        for (; lat <= camera.target.latitude + cy * latPerPixel; lat += latStep) {
            float y = (float) (cy - (lat - camera.target.latitude) / latPerPixel);
            canvas.drawLine(0, y, getWidth(), y, paint);
        }

        AMapLocation my = map.getMyLocation();
        if (my != null) {
            MyLocationStyle style = map.getMyLocationStyle();
            float x = (float) (cx + (my.getLongitude() - camera.target.longitude) / perPixel);
            float y = (float) (cy - (my.getLatitude() - camera.target.latitude) / latPerPixel);
            // accuracy in metres; one degree of latitude is about 111 km
            float radius = (float) (my.getAccuracy() / 111000.0 / latPerPixel);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(style.getRadiusFillColor());
            canvas.drawCircle(x, y, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(style.getStrokeWidth());
            paint.setColor(style.getStrokeColor());
            canvas.drawCircle(x, y, radius, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#0391FF"));
            canvas.drawCircle(x, y, 6 * density, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#FF3B30"));
        paint.setStrokeWidth(3 * density);
        canvas.drawLine(cx, cy, cx, cy - 16 * density, paint);
        canvas.drawCircle(cx, cy - 20 * density, 7 * density, paint);

        paint.setColor(Color.parseColor("#333333"));
        paint.setTextSize(12 * density);
        canvas.drawText(String.format(Locale.US, "%.6f,%.6f", camera.target.latitude, camera.target.longitude),
                8 * density, getHeight() - 8 * density, paint);

        locationButton.setEmpty();
        if (map.getUiSettings().isMyLocationButtonEnabled() && map.isMyLocationEnabled()) {
            locationButton.set(getWidth() - 56 * density, getHeight() - 56 * density,
                    getWidth() - 8 * density, getHeight() - 8 * density);
            paint.setColor(Color.WHITE);
            canvas.drawRect(locationButton, paint);
            paint.setColor(Color.parseColor("#0391FF"));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("定位", locationButton.centerX(), locationButton.centerY() + 4 * density, paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // the ground follows the finger, so the centre moves the other way
                    CameraPosition camera = map.getCameraPosition();
                    double perPixel = degreesPerPixel(camera);
                    double lat = camera.target.latitude + (event.getY() - lastY) * perPixel * latitudeFactor(camera);
                    double lon = camera.target.longitude - (event.getX() - lastX) * perPixel;
                    lat = Math.max(-85, Math.min(85, lat));
                    lon = ((lon + 540) % 360) - 180;
                    map.moveTo(new CameraPosition(new LatLng(lat, lon), camera.zoom));
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.finishMove();
                } else if (locationButton.contains(event.getX(), event.getY())) {
                    map.moveToMyLocation();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    map.finishMove();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
