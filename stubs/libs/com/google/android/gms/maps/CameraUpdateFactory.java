// Stand-in for Google Maps (play-services-maps), a plain stand-in that draws no map: builds camera changes.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(current -> position);
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate(current -> new CameraPosition(target, current.zoom));
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate(current -> new CameraPosition(target, zoom));
    }

    /** Centres on the bounds; with no map drawn there is no screen size to fit a zoom to, so it stays. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, int padding) {
        return new CameraUpdate(current -> new CameraPosition(bounds.getCenter(), current.zoom));
    }
}
