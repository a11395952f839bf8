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

import a.b.d.a.a_2;
import a.b.d.a.i;
import a.b.d.b.b_2;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.c_2;
import com.google.android.gms.maps.e;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.f;
import com.google.android.gms.maps.model.h;
import com.fenvenix.AppApplication;
import com.fenvenix.R;
import com.fenvenix.act.M1Activity;
import com.fenvenix.db.DbHelper;
import com.fenvenix.gmap.MarkerInfoAdapter;
import com.fenvenix.util.BitmapUtil;
import com.fenvenix.util.MarkerInfo;
import com.fenvenix.util.Preferences;

import data.result.LoadResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RadarAddMapFragment extends i implements e {
    static {
        new RadarAddMapFragment();
    }

    public MapView mapView = null;
    public c_2 googleMap;
    public ImageView targetImage;
    public Bitmap myLocationIcon = null;
    public static LayoutInflater inflater = null;
    /**
     * Static, so every instance shares one list; the view creation method replaces it with an
     * empty list each time.
     */
    public static List<MarkerInfo> markers = null;

    public RadarAddMapFragment() {

    }

    private void drawMarker(LatLng latLng, Integer radius, String title, String content) {

        c_2 googleMap = this.googleMap;
        h markerOptions = new h();
        markerOptions.a(latLng);
        markerOptions.a(com.google.android.gms.maps.model.b_2.a(210.0f));
        markerOptions.a(0.5f, 1.0f);
        // Alpha 50 of 255 makes the circle fill roughly 20% opaque.
        markerOptions.a(1.0f);
        markerOptions.b(title);
        markerOptions.a(content);

        googleMap.a(markerOptions);

        c_2 googleMap2 = this.googleMap;
        f circleOptions = new f();
        circleOptions.a(latLng);
        circleOptions.a(radius.intValue());
        circleOptions.b(Color.argb(50, 0, 0, 230));

        googleMap2.a(circleOptions);
    }

    /**
     * Removes the most recently added entry and redraws every remaining one from the list, so the
     * drawn markers follow the list order. An empty list returns without touching the map.
     */
    public void removeLastMarker() {
        if (markers.size() <= 0) {
            return;
        }
        googleMap.a();

        markers.remove(markers.size() - 1);

        for (int i = 0; i < markers.size(); i++) {
            drawMarker(markers.get(i).latLng,markers.get(i).radius,markers.get(i).title,markers.get(i).content);
        }
    }

    @Override
    public void H() {
        super.H();
        Map<String, Object> localMap = new HashMap<String, Object>();
        this.mapView.a();
    }

    @Override
    public void L() {
        super.L();
        Map<String, Object> localMap = new HashMap<String, Object>();
        this.mapView.c();
    }

    @Override
    public void M() {
        super.M();
        Map<String, Object> localMap = new HashMap<String, Object>();
        this.mapView.d();
    }

    /**
     * Returns 0 when the list was never created, otherwise the highest id plus one: ids 3, 7 and 5
     * give 8, and an empty list gives 1. Ids of 0 or below never raise the result.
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
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Map<String, Object> localMap = new HashMap<String, Object>();
        localMap.put("inflater", inflater);
        localMap.put("container", container);
        localMap.put("savedInstanceState", savedInstanceState);

        // Kept in a static field because initMapSettings builds the info adapter from it.
        this.inflater = inflater;
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.radaraddgmapfrg_frag, container, false);
        this.mapView = (MapView) view.findViewById(R.id.gmap);
        this.mapView.a(savedInstanceState);
        this.mapView.d();
        markers = new ArrayList<MarkerInfo>();
        markers.clear();
        try {
            // A failure here is only printed and view creation continues.
            com.google.android.gms.maps.d_2.a(b().getApplicationContext());
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // This fragment's a(c_2) stores the map; googleMap stays null until then, so every method
        // that uses it must wait for that call.
        mapView.a(this);

        myLocationIcon = BitmapUtil.loadBitmap(M1Activity.getInstance(), "myloc1.png", 60, 60);
        targetImage = (ImageView) view.findViewById(R.id.img_pos_target);
        targetImage.setImageBitmap(myLocationIcon);

        return view;
    }

    /**
     * Draws first and then records the marker, creating the list if it does not exist yet. Needs
     * googleMap to be set.
     */
    public LatLng addMarker(LatLng latLng, Integer id, String title, String content, String getin, String getout, Integer radius) {
        drawMarker(latLng, radius, title, content);

        MarkerInfo new_one = new MarkerInfo(latLng, radius, null);
        new_one.title = title;
        new_one.content = content;
        new_one.getInTime = getin;
        new_one.getOutTime = getout;
        new_one.id = id;
        if (markers == null) { markers = new ArrayList<MarkerInfo>(); }
        markers.add(new_one);
        return latLng;
    }
    /**
     * Places the marker at the current camera target. Unlike addMarker it does not create the
     * list, so the view must already have been created.
     */
    public LatLng addMarkerAtCamera(Integer id, String title, String content, String getin, String getout, Integer radius) {
        LatLng latLng = googleMap.b().a;
        drawMarker(latLng, radius, title, content);

        MarkerInfo new_one = new MarkerInfo(latLng, radius, null);
        new_one.title = title;
        new_one.content = content;
        new_one.getInTime = getin;
        new_one.getOutTime = getout;
        new_one.id = id;
        markers.add(new_one);
        return latLng;
    }

    @Override
    public void a(c_2 googleMap) {
        this.googleMap = googleMap;

        this.googleMap.a();

        if (b_2.a(M1Activity.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED &&
                b_2.a(M1Activity.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
            if (a_2.a(M1Activity.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                a_2.a(M1Activity.getInstance(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        33434);
            } else {
                a_2.a(M1Activity.getInstance(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        33434);

            }
            if (a_2.a(M1Activity.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                a_2.a(M1Activity.getInstance(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        33434);
            } else {

                a_2.a(M1Activity.getInstance(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        33434);

            }
        } else {
            this.googleMap.a(true);
        }

        initMapSettings();

        View locationButton = ((View) mapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));

        // Move the my-location button to the bottom of the map
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)
                locationButton.getLayoutParams();
        // Clearing the top rule matters because a RelativeLayout child aligned to both parent top
        // and bottom is stretched between them.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // Margins are in pixels, 30 from the right and 380 from the bottom, so the offset varies
        // with screen density.
        rlp.setMargins(0, 0, 30, 380);

    }


    public class LoadMarkersTask extends AsyncTask<Void, Void, LoadResult> {
        LoadMarkersTask() {
        }

        /**
         * Errors are only logged and the result is always null, so onPostExecute has nothing to
         * act on.
         */
        @Override
        protected LoadResult doInBackground(Void... params) {
            try {
                loadMarkersFromDb();
            } catch (Exception e1) {
                Log.e("error", e1.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(LoadResult result) {
        }

        @Override
        protected void onCancelled() {
        }
    }


    public void loadMarkersFromDb() {

        Cursor c = DbHelper.getInstance(AppApplication.getContext()).queryTable("mydirect");

        LatLngBounds.a_2 builder = new LatLngBounds.a_2();
        int locationCount = 0;

        while (c.moveToNext()) {
            locationCount++;

            c.getString(c.getColumnIndex("id1"));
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

            // This runs on the AsyncTask worker thread, so each row is handed to the UI thread for
            // drawing and for the shared marker list; the row values are copied into final locals
            // for the Runnable.
            M1Activity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addMarker(new LatLng(latitude, longitude), Integer.valueOf(id), title, content, getIn, getOut, Integer.valueOf(radius));
                }
            });
        }
        c.close();

        // With zero or one row the camera goes to a fixed point at zoom 6.
        int zoomLevel = 6;
        if (locationCount > 1) {
            LatLngBounds bounds = builder.a();
            googleMap.a(com.google.android.gms.maps.b_2.a(bounds, 100));
        } else {
            LatLng singleLatlng = new LatLng(37.5666091, 126.978371);
            googleMap.a(com.google.android.gms.maps.b_2.a(singleLatlng, zoomLevel));
        }
    }


    /**
     * The info adapter is set before the permission check so it applies even without location
     * access. Without either permission the method returns early, and then the camera is not
     * restored, markers are never loaded and camera changes are not saved.
     */
    public void initMapSettings() {
        MarkerInfoAdapter infoAdapter = new MarkerInfoAdapter(inflater);

        googleMap.a(infoAdapter);

        if (b_2.a( M1Activity.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED &&
                b_2.a( M1Activity.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED ) {
            return;
        }

        googleMap.a(true);

        googleMap.c().c(true);
        googleMap.c().a(true);
        googleMap.c().b(false);

        // Restore the last saved camera position
        String lati_str = Preferences.getInstance().getString("mydirect_cam_lati");
        String longi_str = Preferences.getInstance().getString("mydirect_cam_longi");
        String zoom_str = Preferences.getInstance().getString("mydirect_cam_zoom");

        CameraPosition cp = null;

        if ((lati_str == null) || (longi_str == null) ||
                ("".equals(lati_str)) || ("".equals(longi_str))) {

            CameraPosition.a_2 builder = new CameraPosition.a_2();
            double latitude = 37.5666091;
            double longitude =  126.978371;
            builder.a(new LatLng(latitude, longitude));
            builder.c(5.0f);

            cp = builder.a();

        } else {
            // String.format("%f") in the camera listener below follows the default locale and can
            // write a comma as the decimal mark, which Double.parseDouble rejects; turning commas
            // back into dots lets either form load.
            lati_str = lati_str.replace(",",".");
            longi_str = longi_str.replace(",",".");
            zoom_str = zoom_str.replace(",",".");
            // The zoom is saved as a whole number, so 12.8 comes back as 12; if the saved text
            // does not parse, 7 is used instead.
            Integer zoom = 7;
            try {
                zoom = Integer.parseInt(zoom_str);
            } catch (Exception e) {
                Log.e("error", e.getMessage());
            }

            CameraPosition.a_2 builder = new CameraPosition.a_2();
            double latitude = Double.parseDouble(lati_str);
            double longitude =  Double.parseDouble(longi_str);
            builder.a(new LatLng(latitude, longitude));
            builder.c(zoom.intValue());

            cp = builder.a();
        }

        googleMap.a(com.google.android.gms.maps.b_2.a(cp));

        // The database load starts from this callback rather than directly, so markers are read
        // only after this listener fires.
        googleMap.a(new c_2.c_3() {
            @Override
            public void Y() {
                new LoadMarkersTask().execute();
            }
        });

        // Save the camera position whenever it changes
        googleMap.a(new c_2.b_2() {
            @Override
            public void a(CameraPosition cp) {
                // The cast truncates rather than rounds, so a zoom of 12.8 is stored as "12".
                Integer zoomValue = (int)cp.b_4;
                LatLng latLng = cp.a;
                // Nothing is saved when the target is null, so the previous position is kept.
                if (latLng != null) {
                    Preferences.getInstance().putString("mydirect_cam_lati", String.format("%f", latLng.a));
                    Preferences.getInstance().putString("mydirect_cam_longi", String.format("%f", latLng.b));
                    Preferences.getInstance().putString("mydirect_cam_zoom", "" + zoomValue);
                }
            }
        });
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Map<String, Object> localMap = new HashMap<String, Object>();
        this.mapView.b();
    }
}
