// Stand-in for Google Maps' UiSettings (a renderer served by another app, not rebuilt here): the
// map's controls are not drawn, so the settings are accepted and have no effect.
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
