// Stand-in for Google Maps (play-services-maps), a plain stand-in that draws no map: keeps the application
// context that BitmapDescriptorFactory decodes resources with.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private static Context appContext;

    private MapsInitializer() {
    }

    public static synchronized void initialize(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** The context given to initialize, or by the first MapView or SupportMapFragment; null before. */
    public static synchronized Context getContext() {
        return appContext;
    }
}
