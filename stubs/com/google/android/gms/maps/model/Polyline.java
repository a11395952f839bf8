// Stand-in for Google Maps' Polyline (a renderer served by another app, not rebuilt here): what
// GoogleMap.addPolyline was given, read back.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Everything is fixed at construction, and there is no setPoints, setColor, setWidth or remove as
 * in Google Maps' Polyline.
 */
public final class Polyline {
    private final List<LatLng> points;
    private final int color;
    private final float width;

    public Polyline(PolylineOptions options) {
        points = Collections.unmodifiableList(new ArrayList<LatLng>(options.points));
        color = options.color;
        width = options.width;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
