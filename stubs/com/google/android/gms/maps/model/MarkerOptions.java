// Stand-in for Google Maps' MarkerOptions (a renderer served by another app, not rebuilt here):
// keeps what a Marker reads back; anchor and alpha are accepted and not kept (nothing is drawn).
package com.google.android.gms.maps.model;

/**
 * Fields are package-private with no getters, unlike Google Maps' MarkerOptions, which has
 * getPosition, getTitle and similar getters.
 */
public final class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    String title;
    String snippet;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions alpha(float alpha) {
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }
}
