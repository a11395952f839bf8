package com.fenvenix.util;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class PlaceRecord {
    public String name;
    public String address;
    public LatLng position;
    public String memo = "";
    public Integer index;
    public Integer order;
    public String category = "";

    /**
     * Only position and index are set; name, address and order stay null, and memo and category
     * stay empty.
     */
    public PlaceRecord(LatLng place, Integer positionIndex, Location myLocation) {
        this.position = place;
        this.index = positionIndex;
    }
}
