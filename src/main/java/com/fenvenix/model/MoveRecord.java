/*
 * Holds one recorded position: its location source, an android Location with the latitude and
 * longitude, a date and a remark. The full constructor builds a new Location and sets only those
 * two coordinates on it; the no-argument constructor leaves every instance field null.
 */
package com.fenvenix.model;

import android.location.Location;

import com.fenvenix.service.MoveHistoryService;

import java.util.Date;

public class MoveRecord
{
    public MoveHistoryService.LocationSource type;
    public Location location;
    public Date date;
    public String remark;

    public static double defaultLatitude = 0;
    public static double defaultLongitude = 0;

    static
    {
        new MoveRecord(MoveHistoryService.LocationSource.NONE, defaultLatitude, defaultLongitude, new Date(),"");
    }

    public MoveRecord()
    {

    }

    public MoveRecord(MoveHistoryService.LocationSource source, double latitude, double longitude, Date date, String remark)
    {
        this.type = source;
        this.location = new Location("");
        this.location.setLatitude(latitude);
        this.location.setLongitude(longitude);
        this.date = date;
        this.remark = remark;
    }
}
