// Stand-in for Google Maps (play-services-maps), a plain stand-in that draws no map: told when a GoogleMap is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
