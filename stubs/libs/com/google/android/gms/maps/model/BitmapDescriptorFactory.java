// Stand-in for Google Maps (play-services-maps), a plain stand-in that draws no map: makes marker icons.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.google.android.gms.maps.MapsInitializer;

public final class BitmapDescriptorFactory {

    /** Hue of blue on the colour wheel, in degrees. */
    public static final float HUE_BLUE = 240f;
    private static final float HUE_RED = 0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(null, hue);
    }

    /** Decodes the drawable with the context a MapView, SupportMapFragment or MapsInitializer recorded. */
    public static BitmapDescriptor fromResource(int resourceId) {
        Context context = MapsInitializer.getContext();
        if (context == null) {
            throw new IllegalStateException("maps not initialized");
        }
        return new BitmapDescriptor(BitmapFactory.decodeResource(context.getResources(), resourceId), HUE_RED);
    }
}
