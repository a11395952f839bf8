// Stand-in for Google Maps' MapView (a renderer served by another app, not rebuilt here): an empty
// frame that hands out one GoogleMap and holds the two views callers look up by ids 1 and 2.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class MapView extends FrameLayout {
    private GoogleMap map;

    public MapView(Context context) {
        super(context);
        addInnerViews(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addInnerViews(context);
    }

    // Callers find view 1, go to its parent and move view 2 there (the my-location button),
    // casting view 2's LayoutParams to RelativeLayout.LayoutParams.
    private void addInnerViews(Context context) {
        RelativeLayout inner = new RelativeLayout(context);
        View first = new View(context);
        first.setId(1);
        inner.addView(first, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View second = new View(context);
        second.setId(2);
        inner.addView(second, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(inner, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Empty here, unlike the real MapView, whose owner must forward these lifecycle calls to run
     * and release the map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    /** Posts onMapReady with this view's one map to the main looper. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (map == null) {
            map = new GoogleMap();
        }
        final GoogleMap readyMap = map;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(readyMap);
            }
        });
    }
}
