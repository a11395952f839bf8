// Stand-in for Google Maps' Circle (a renderer served by another app, not rebuilt here): what
// GoogleMap.addCircle was given, read back.
package com.google.android.gms.maps.model;

public final class Circle {
    private final LatLng center;
    private final double radius;

    public Circle(CircleOptions options) {
        center = options.center;
        radius = options.radius;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }
}
