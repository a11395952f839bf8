// Stand-in for Google Maps' Marker (a renderer served by another app, not rebuilt here): what
// GoogleMap.addMarker was given, read back.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final float hue;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        // Without an icon the default marker is red, hue 0.
        hue = options.icon == null ? 0f : options.icon.hue;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** The hue of the default-marker icon the options carried. */
    public float getHue() {
        return hue;
    }
}
