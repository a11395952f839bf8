// Stand-in for Google Maps' OnMapReadyCallback (a renderer served by another app, not rebuilt here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
