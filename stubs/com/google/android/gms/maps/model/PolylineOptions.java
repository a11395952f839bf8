// Stand-in for Google Maps' PolylineOptions (a renderer served by another app, not rebuilt here):
// keeps what a Polyline reads back; geodesic is accepted and not kept (nothing is drawn).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * zIndex is also accepted and dropped, unlike Google Maps' PolylineOptions, where it sets drawing
 * order and can be read back with getZIndex.
 */
public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<LatLng>();
    float width = 10f;
    int color = 0xff000000;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions zIndex(float zIndex) {
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        return this;
    }
}
