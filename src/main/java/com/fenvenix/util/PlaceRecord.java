package com.fenvenix.util;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class PlaceRecord {
    public String name;
    public String address;
    public LatLng position;
    public String memo = "";
    public Integer radius;
    public Integer order;
    public String category = "";
    public String title;
    public String content;
    public String getInTime;
    public String getOutTime;
    public Integer id;

    /**
     * Only position and radius are set; the caller fills title, content, getInTime, getOutTime
     * and id. name, address and order stay null, and memo and category stay empty.
     */
    public PlaceRecord(LatLng place, Integer radius, Location myLocation) {
        this.position = place;
        this.radius = radius;
    }
}
