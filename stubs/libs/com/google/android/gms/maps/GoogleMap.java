// Stand-in for Google Maps (play-services-maps), a plain stand-in that draws no map: it keeps the markers,
// polylines, camera and settings it is given. With my-location on, it passes the device's GPS fixes from
// LocationManager to the OnMyLocationChangeListener.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final Context context;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private final int[] padding = new int[4];
    private OnMarkerClickListener markerClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private boolean myLocationEnabled;
    private LocationListener locationListener;

    GoogleMap(Context context) {
        this.context = context;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options);
        polylines.add(line);
        return line;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
    }

    public void animateCamera(CameraUpdate update) {
        // The camera jumps to the new position at once, where Google Maps animates the move over
        // time.
        camera = update.applyTo(camera);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        // Padding is only stored; in Google Maps it also moves the controls and the camera's
        // centre.
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Not in the real API: the markers on the map, for a test to read back. */
    public List<Marker> getMarkers() {
        return markers;
    }

    /** Not in the real API: the user's tap on a marker; true when the listener took it. */
    public boolean tapMarker(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationUpdates();
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
        updateLocationUpdates();
    }

    private void updateLocationUpdates() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (locationListener != null) {
            manager.removeUpdates(locationListener);
            locationListener = null;
        }
        if (!myLocationEnabled || myLocationChangeListener == null) {
            return;
        }
        final OnMyLocationChangeListener listener = myLocationChangeListener;
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onMyLocationChange(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            // Only GPS fixes are used, and a missing permission is swallowed, whereas Google Maps
            // throws SecurityException from setMyLocationEnabled without location permission.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, locationListener,
                    Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            // no permission or no GPS provider: the my-location layer stays without fixes
            locationListener = null;
        }
    }
}
