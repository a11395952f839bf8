// Stand-in for Google Maps' CircleOptions (a renderer served by another app, not rebuilt here).
package com.google.android.gms.maps.model;

public final class CircleOptions {
    LatLng center;
    double radius;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    /**
     * Colour dropped here; real options keep it.
     */
    public CircleOptions fillColor(int color) {
        return this;
    }
}
