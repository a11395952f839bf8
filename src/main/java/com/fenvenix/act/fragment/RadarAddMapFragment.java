/*
 * Shows a map on which circular zones are drawn as pins with shaded circles, and keeps each zone's
 * data in the static markers list in the order it was added. onCreateView builds the MapView,
 * resets markers and asks for the map; onMapReady stores the map, asks for location permission and
 * calls initMapSettings. With permission granted, initMapSettings restores the saved camera and,
 * once the map has loaded, runs LoadMarkersTask, which reads rows off the UI thread and posts
 * addMarker calls and a camera move back to it. Every camera change is saved so the next
 * initMapSettings can restore it.
 */
package com.fenvenix.act.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fenvenix.AppApplication;
import com.fenvenix.R;
import com.fenvenix.act.M1Activity;
import com.fenvenix.database.ServerDataDb;
import com.fenvenix.gmap.MarkerInfoAdapter;
import com.fenvenix.util.AppUtils;
import com.fenvenix.util.PlaceRecord;
import com.fenvenix.util.SettingsManager;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnMapReadyCallback so that getMapAsync can hand the map back to onMapReady, which is
 * where googleMap is set.
 */
public class RadarAddMapFragment extends Fragment implements OnMapReadyCallback {
    static {
        new RadarAddMapFragment();
    }

    /**
     * Needs every lifecycle event from the fragment: onDestroy, onPause, onResume and onLowMemory
     * each pass theirs on after the superclass call.
     */
    public MapView mapView = null;
    public GoogleMap googleMap;
    public ImageView targetImage;
    public Bitmap myLocationIcon = null;
    public LayoutInflater inflater = null;
    /**
     * Static, so all instances share it; each onCreateView replaces it with a new empty list. Its
     * order is the order of adding, which removeLastMarker relies on, and nextMarkerId scans its
     * ids.
     */
    public static List<PlaceRecord> markers = null;

    public RadarAddMapFragment() {

    }

    /**
     * Only draws and does not record anything in markers. The pin is anchored at (0.5, 1.0), so
     * its bottom tip sits on latLng. The circle's radius is in metres, and its fill alpha is 50 of
     * 255, so the map shows through.
     */
    private void drawMarker(LatLng latLng, Integer radius, String title, String content) {

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
        markerOptions.anchor(0.5f, 1.0f);
        markerOptions.alpha(1.0f);
        markerOptions.title(title);
        markerOptions.snippet(content);

        this.googleMap.addMarker(markerOptions);

        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(latLng);
        circleOptions.radius(radius.intValue());
        circleOptions.fillColor(Color.argb(50, 0, 0, 230));

        this.googleMap.addCircle(circleOptions);
    }

    /**
     * The map holds no handle for a single pin and circle, so it clears every overlay and redraws
     * the rest from markers. For example, with three records it clears the map, drops the third
     * and redraws two; an empty list returns before clear, leaving the map as it is.
     */
    public void removeLastMarker() {
        if (markers.size() <= 0) {
            return;
        }
        googleMap.clear();

        markers.remove(markers.size() - 1);

        for (int i = 0; i < markers.size(); i++) {
            drawMarker(markers.get(i).position,markers.get(i).radius,markers.get(i).title,markers.get(i).content);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.mapView.onResume();
    }

    /**
     * Returns one more than the largest id, e.g. ids 3, 7, 5 give 8. A null list gives 0 but an
     * empty list gives 1, because nextId starts at 0 and the loop is skipped.
     */
    public static Integer nextMarkerId() {
        if (markers == null) return 0;
        Integer nextId = 0;

        for (int i = 0; i < markers.size(); i++) {
            if (nextId < markers.get(i).id)
            {
                nextId = markers.get(i).id;
            }
        }

        return (nextId + 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initMapSettings builds the info adapter from it.
        this.inflater = inflater;
        // Inflated with attachToRoot false, because the returned view is attached by the fragment
        // machinery.
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.radaraddgmapfrg_frag, container, false);
        this.mapView = (MapView) view.findViewById(R.id.gmap);
        this.mapView.onCreate(savedInstanceState);
        this.mapView.onResume();
        // A fresh list on each view creation drops records from any earlier view, so markers
        // matches only what this map will draw.
        markers = new ArrayList<PlaceRecord>();
        markers.clear();
        try {
            // Prepares the Maps factories, such as BitmapDescriptorFactory and
            // CameraUpdateFactory, before drawMarker or camera code uses them; a failure is only
            // printed.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // This fragment's onMapReady(GoogleMap) stores the map; googleMap stays null until then, so every method
        // that uses it must wait for that call.
        mapView.getMapAsync(this);

        // The 60 by 60 icon is loaded through M1Activity's instance and shown in the
        // img_pos_target view laid over the map.
        myLocationIcon = AppUtils.loadBitmap(M1Activity.getInstance(), "myloc1.png", 60, 60);
        targetImage = (ImageView) view.findViewById(R.id.img_pos_target);
        targetImage.setImageBitmap(myLocationIcon);

        return view;
    }

    /**
     * Draws first, then records a PlaceRecord holding the same position, radius and texts. It
     * creates the list if it is null and returns latLng unchanged. loadMarkersFromDb calls it on
     * the UI thread.
     */
    public LatLng addMarker(LatLng latLng, Integer id, String title, String content, String getin, String getout, Integer radius) {
        drawMarker(latLng, radius, title, content);

        PlaceRecord new_one = new PlaceRecord(latLng, radius, null);
        new_one.title = title;
        new_one.content = content;
        new_one.getInTime = getin;
        new_one.getOutTime = getout;
        new_one.id = id;
        if (markers == null) { markers = new ArrayList<PlaceRecord>(); }
        markers.add(new_one);
        return latLng;
    }
    /**
     * Places the zone at the camera target, the point at the centre of the map view. It needs
     * googleMap from onMapReady and the list from onCreateView, because, unlike addMarker, it does
     * not create the list.
     */
    public LatLng addMarkerAtCamera(Integer id, String title, String content, String getin, String getout, Integer radius) {
        LatLng latLng = googleMap.getCameraPosition().target;
        drawMarker(latLng, radius, title, content);

        PlaceRecord new_one = new PlaceRecord(latLng, radius, null);
        new_one.title = title;
        new_one.content = content;
        new_one.getInTime = getin;
        new_one.getOutTime = getout;
        new_one.id = id;
        markers.add(new_one);
        return latLng;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        // Clearing on each onMapReady removes any overlays left on the map before the list is
        // rebuilt.
        this.googleMap.clear();

        if (ContextCompat.checkSelfPermission(M1Activity.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(M1Activity.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
            // Both branches of each rationale check make the same request, so fine and coarse
            // permission are each requested whatever the check returns.
            if (ActivityCompat.shouldShowRequestPermissionRationale(M1Activity.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(M1Activity.getInstance(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        33434);
            } else {
                ActivityCompat.requestPermissions(M1Activity.getInstance(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        33434);

            }
            if (ActivityCompat.shouldShowRequestPermissionRationale(M1Activity.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                ActivityCompat.requestPermissions(M1Activity.getInstance(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        33434);
            } else {

                ActivityCompat.requestPermissions(M1Activity.getInstance(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        33434);

            }
        } else {
            this.googleMap.setMyLocationEnabled(true);
        }

        // Runs whether or not permission was granted; initMapSettings checks again and stops early
        // without it.
        initMapSettings();

        // Takes the view with id 1 inside the MapView, goes to its parent and takes the child with
        // id 2 from there. The cast below needs that child's layout params to be RelativeLayout
        // params.
        View locationButton = ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));

        // Move the my-location button to the bottom of the map
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)
                locationButton.getLayoutParams();
        // addRule with 0 clears ALIGN_PARENT_TOP; if it were kept together with
        // ALIGN_PARENT_BOTTOM, the button would stretch between the top and the bottom. The
        // margins are in pixels: 30 on the right and 380 at the bottom.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rlp.setMargins(0, 0, 30, 380);

    }


    /**
     * Moves the database read off the UI thread. The result is always null and onPostExecute does
     * nothing, because the drawing is posted to the UI thread from inside loadMarkersFromDb.
     */
    public class LoadMarkersTask extends AsyncTask<Void, Void, JSONArray> {
        LoadMarkersTask() {
        }

        @Override
        protected JSONArray doInBackground(Void... params) {
            try {
                loadMarkersFromDb();
            } catch (Exception e1) {
                // An exception ends the read early; runnables already posted for earlier rows
                // still run.
                Log.e("error", e1.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONArray result) {
        }

        @Override
        protected void onCancelled() {
        }
    }


    public void loadMarkersFromDb() {

        // Reads every row stored under the key "mydirect"; the cursor is closed after the loop.
        Cursor c = ServerDataDb.getInstance(AppApplication.getContext()).queryById("mydirect");

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        int locationCount = 0;

        while (c.moveToNext()) {
            locationCount++;

            c.getString(c.getColumnIndex("id1"));
            // The values are copied into final locals so the anonymous Runnable below can capture
            // them.
            final int id = c.getInt(c.getColumnIndex("id2"));
            final int radius = c.getInt(c.getColumnIndex("check_radius"));
            c.getString(c.getColumnIndex("sicker_type"));
            final String title = c.getString(c.getColumnIndex("title"));
            c.getString(c.getColumnIndex("refer_url"));
            final String content = c.getString(c.getColumnIndex("content"));
            c.getString(c.getColumnIndex("sicker_type_eng"));
            c.getString(c.getColumnIndex("title_eng"));
            c.getString(c.getColumnIndex("content_eng"));
            c.getString(c.getColumnIndex("address"));
            c.getString(c.getColumnIndex("visible"));
            c.getString(c.getColumnIndex("getinfo_type"));
            final String getOut = c.getString(c.getColumnIndex("get_out_time"));

            final double latitude = c.getDouble(c.getColumnIndex("latitude"));
            final double longitude = c.getDouble(c.getColumnIndex("longitude"));
            final String getIn = c.getString(c.getColumnIndex("get_in_time"));
            // Each row's point widens the bounds used by the camera move after the loop.
            builder.include(new LatLng(latitude, longitude));

            // Maps objects may only be touched on the UI thread, so each row posts its own
            // addMarker call. The calls are queued in cursor order, so markers ends up in that
            // order too.
            M1Activity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addMarker(new LatLng(latitude, longitude), Integer.valueOf(id), title, content, getIn, getOut, Integer.valueOf(radius));
                }
            });
        }
        c.close();

        // With zero or one row the camera goes to a fixed point at zoom 6. The map may only be
        // moved on the UI thread, so this is handed over too.
        final int rowCount = locationCount;
        // Posted after all the row runnables, so it runs after they have drawn. It always moves
        // the camera, which replaces the position that initMapSettings restored.
        M1Activity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int zoomLevel = 6;
                // Bounds are built only with two or more points; build() on an empty builder would
                // throw. With 100 px padding, two rows frame both points, while a single row's own
                // point is not used.
                if (rowCount > 1) {
                    LatLngBounds bounds = builder.build();
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                } else {
                    LatLng singleLatlng = new LatLng(37.5666091, 126.978371);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(singleLatlng, zoomLevel));
                }
            }
        });
    }


    /**
     * The info window adapter is set even without permission. Without it, the method returns
     * before the camera restore, the load callback and the camera listener are set, so no rows are
     * loaded.
     */
    public void initMapSettings() {
        MarkerInfoAdapter infoAdapter = new MarkerInfoAdapter(inflater);

        googleMap.setInfoWindowAdapter(infoAdapter);

        if (ContextCompat.checkSelfPermission( M1Activity.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission( M1Activity.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED ) {
            return;
        }

        googleMap.setMyLocationEnabled(true);

        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(false);

        // Restore the last saved camera position
        String lati_str = SettingsManager.getInstance().getString("mydirect_cam_lati");
        String longi_str = SettingsManager.getInstance().getString("mydirect_cam_longi");
        String zoom_str = SettingsManager.getInstance().getString("mydirect_cam_zoom");

        CameraPosition cp = null;

        // A missing or empty latitude or longitude falls back to the fixed point at zoom 5.
        if ((lati_str == null) || (longi_str == null) ||
                ("".equals(lati_str)) || ("".equals(longi_str))) {

            CameraPosition.Builder builder = new CameraPosition.Builder();
            double latitude = 37.5666091;
            double longitude =  126.978371;
            builder.target(new LatLng(latitude, longitude));
            builder.zoom(5.0f);

            cp = builder.build();

        } else {
            // The camera listener below saves in Locale.US form; a value saved earlier in the
            // default locale may hold a decimal comma, which Double.parseDouble rejects; turning
            // commas back into dots lets either form load.
            lati_str = lati_str.replace(",",".");
            longi_str = longi_str.replace(",",".");
            zoom_str = zoom_str.replace(",",".");
            // 7 is used when the zoom text does not parse, e.g. "12" gives 12 but "12.5" gives 7.
            // The listener below always saves a whole number.
            Integer zoom = 7;
            try {
                zoom = Integer.parseInt(zoom_str);
            } catch (Exception e) {
                Log.e("error", e.getMessage());
            }

            CameraPosition.Builder builder = new CameraPosition.Builder();
            // The latitude and longitude texts are parsed unguarded, unlike the zoom.
            double latitude = Double.parseDouble(lati_str);
            double longitude =  Double.parseDouble(longi_str);
            builder.target(new LatLng(latitude, longitude));
            builder.zoom(zoom.intValue());

            cp = builder.build();
        }

        // Jumps to the position without animation, so the first tiles load at the restored view.
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));

        // The markers are loaded only after the map has first finished rendering, when googleMap
        // is certain to be set for the posted runnables.
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                new LoadMarkersTask().execute();
            }
        });

        // Save the camera position whenever it changes
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cp) {
                // The cast truncates the zoom, e.g. 12.8 is saved as 12. %f writes six decimals,
                // e.g. 37.566609.
                Integer zoomValue = (int)cp.zoom;
                LatLng latLng = cp.target;
                if (latLng != null) {
                    SettingsManager.getInstance().putString("mydirect_cam_lati", String.format(Locale.US, "%f", latLng.latitude));
                    SettingsManager.getInstance().putString("mydirect_cam_longi", String.format(Locale.US, "%f", latLng.longitude));
                    SettingsManager.getInstance().putString("mydirect_cam_zoom", "" + zoomValue);
                }
            }
        });
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        this.mapView.onLowMemory();
    }
}
