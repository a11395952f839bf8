// Stand-in for Google Maps' BitmapDescriptorFactory (a renderer served by another app, not rebuilt
// here).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static final float HUE_ORANGE = 30.0f;
    public static final float HUE_YELLOW = 60.0f;
    public static final float HUE_AZURE = 210.0f;
    public static final float HUE_VIOLET = 270.0f;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
