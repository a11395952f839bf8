/*
 * Gives Google Maps a custom info window for each marker, built from the markertooltip_custom
 * layout. Because getInfoWindow returns a view, the map uses that whole window and does not fall
 * back to getInfoContents.
 */
package com.fenvenix.gmap;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.fenvenix.R;

public class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter
{
    private LayoutInflater inflater = null;

    public MarkerInfoAdapter(LayoutInflater inflater)
    {
        this.inflater = inflater;
    }

    @Override
    public View getInfoContents(Marker marker)
    {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker)
    {
        // A new view is inflated on every call, and its title and snippet fields are filled from
        // marker.getTitle() and marker.getSnippet().
        View tooltip = inflater.inflate(R.layout.markertooltip_custom, null);

        // The layout must contain title and snippet TextViews, or setText is called on a null
        // view.
        TextView txtTitle = (TextView) tooltip.findViewById(R.id.title);
        TextView txtSnippet = (TextView) tooltip.findViewById(R.id.snippet);

        txtTitle.setText(marker.getTitle());
        txtSnippet.setText(marker.getSnippet());

        return tooltip;
    }
}
