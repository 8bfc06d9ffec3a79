// Stand-in for Google Maps' GoogleMap: keeps the markers, the camera (target and zoom), the map
// type and the listeners. SupportMapFragment shows it in a plain view (MapCanvasView), which turns
// taps and drags into the listeners' calls through a simple linear projection around the camera
// target: at zoom z the world is 256 * 2^z dp wide.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMyLocationButtonClickListener {
        /** True when the click is handled; false lets the map centre on the device's location. */
        boolean onMyLocationButtonClick();
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final List<Marker> markers = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = MIN_ZOOM;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnMapClickListener mapClickListener;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;
    private OnMarkerDragListener markerDragListener;
    private View view;

    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            if (view != null) {
                view.invalidate();
            }
        }
    };

    GoogleMap() {
    }

    public void setMapType(int type) {
        mapType = type;
        redraw.run();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        redraw.run();
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, redraw);
        markers.add(marker);
        redraw.run();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
        redraw.run();
    }

    // ---- used by SupportMapFragment and MapCanvasView ----

    void attach(View view) {
        this.view = view;
    }

    boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    List<Marker> markers() {
        return markers;
    }

    private double degreesPerPixel(float density) {
        return 360.0 / (256.0 * density * Math.pow(2, zoom));
    }

    /** The point under the pixel (x, y) of a view w x h pixels large. */
    LatLng fromScreen(float x, float y, int w, int h, float density) {
        double perPixel = degreesPerPixel(density);
        double lng = target.longitude + (x - w / 2f) * perPixel;
        double lat = target.latitude - (y - h / 2f) * perPixel * Math.cos(Math.toRadians(target.latitude));
        return new LatLng(lat, lng);
    }

    /** The pixel {x, y} at which the point shows in a view w x h pixels large. */
    float[] toScreen(LatLng point, int w, int h, float density) {
        double perPixel = degreesPerPixel(density);
        double dLng = point.longitude - target.longitude;
        dLng = ((dLng + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        double dLat = point.latitude - target.latitude;
        float x = (float) (w / 2f + dLng / perPixel);
        float y = (float) (h / 2f - dLat / (perPixel * Math.cos(Math.toRadians(target.latitude))));
        return new float[]{x, y};
    }

    /** Moves the camera target without changing the zoom (the user panning the map). */
    void panTo(LatLng newTarget) {
        target = newTarget;
        redraw.run();
    }

    void mapClicked(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    void markerDragStarted(Marker marker) {
        if (markerDragListener != null) {
            markerDragListener.onMarkerDragStart(marker);
        }
    }

    void markerDragged(Marker marker) {
        if (markerDragListener != null) {
            markerDragListener.onMarkerDrag(marker);
        }
    }

    void markerDragEnded(Marker marker) {
        if (markerDragListener != null) {
            markerDragListener.onMarkerDragEnd(marker);
        }
    }

    /** The my-location button: the listener first; if it does not handle the click, centre on the device. */
    void myLocationButtonClicked(Context context) {
        if (myLocationButtonClickListener != null && myLocationButtonClickListener.onMyLocationButtonClick()) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : locationManager.getAllProviders()) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException noPermission) {
            return;
        }
        if (newest != null) {
            panTo(new LatLng(newest.getLatitude(), newest.getLongitude()));
        }
    }
}
