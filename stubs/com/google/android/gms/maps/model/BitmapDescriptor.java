// Stand-in for Google Maps' BitmapDescriptor (a renderer served by another app, not rebuilt here):
// only the default marker exists here, so it keeps just that marker's hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
