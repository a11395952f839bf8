/*
 * Robolectric test of the map tab, run after the main activity starts with four stored places,
 * three move-history rows and a saved camera. setUp points the app at a local server that answers
 * one entry, and that entry's id decides which places are highlighted. The test waits for the
 * activity's server sync task to finish before reading markers, circles and polylines off the main
 * GoogleMap. It then checks that camera moves are saved and restored under another locale, and
 * that the overlay's update button opens the data-update dialog. tearDown stops the servers that
 * setUp started.
 */
package com.fenvenix;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvenix.act.M1Activity;
import com.fenvenix.act.fragment.DataUpdateDialog;
import com.fenvenix.database.MoveHistoryDao;
import com.fenvenix.database.ServerDataDb;
import com.fenvenix.gmap.map.MapFragment;
import com.fenvenix.util.AppUtils;
import com.fenvenix.util.SettingsManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The map tab draws places, own moves and the saved camera. */
@RunWith(RobolectricTestRunner.class)
public class MapTabTest {
    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSingletons();
        AppTestSupport.phoneState();
        // only the entry's id matters: the last id (ocs_idx) is 5, so ids from 5 up are highlighted
        AppTestSupport.proxyTo(AppTestSupport.serve(new JSONObject("{entries:[{id:'5'}]}")).getPort());
    }

    @After
    public void tearDown() {
        // Pairs with the serve() call in setUp, so no server outlives its test.
        AppTestSupport.stopServers();
    }

    @Test
    public void openingTheMapTabDrawsPlacesMovesAndRestoresTheCamera() throws Exception {
        // Ids 4 and 5 sit on either side of the highlight threshold set in setUp. "mydirect" marks
        // the user's own place, and "hide" keeps the last row off the map.
        place("a", 4, "show", 37.50, "Below");
        place("b", 5, "show", 37.51, "AtLastIdx");
        place("mydirect", 1, "show", 37.52, "Mine");
        place("c", 8, "hide", 37.53, "Hidden");
        Date now = new Date();
        // Today at midnight: the first ten characters of the formatted time are the date.
        String today = AppUtils.formatDateTime(now).substring(0, 10) + " 00:00:00";
        MoveHistoryDao moves = MoveHistoryDao.getInstance(RuntimeEnvironment.getApplication());
        String threeDaysAgo = AppUtils.formatDateAfterDays(now, -3), yesterday = AppUtils.formatDateAfterDays(now, -1);
        // Fixes from three days ago, yesterday and today at midnight. The oldest one must appear
        // in no polyline.
        moves.insertHistory("gps", 37.40, 126.90, threeDaysAgo, threeDaysAgo);
        moves.insertHistory("gps", 37.41, 126.91, yesterday, yesterday);
        moves.insertHistory("gps", 37.42, 126.92, today, today);
        SettingsManager settings = SettingsManager.getInstance();
        settings.putString("cam_lati", "35,100000"); // saved with a decimal comma
        settings.putString("cam_longi", "129,050000");
        // The saved zoom is a whole number, which matches how moves are saved back below.
        settings.putString("cam_zoom", "12");

        M1Activity activity = AppTestSupport.startMain().get();
        // The map is read only after the sync task reports FINISHED, so the drawing that follows
        // the sync has already happened.
        AppTestSupport.waitFor(() -> M1Activity.serverSyncTask != null
                && M1Activity.serverSyncTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
        MapFragment fragment = MapFragment.getInstance();
        GoogleMap map = AppTestSupport.mainMap();

        List<String> hues = new ArrayList<String>();
        // The title=hue strings are sorted so the assert does not depend on the order in which
        // markers were added.
        for (Marker m : map.getMarkers()) hues.add(m.getTitle() + "=" + m.getHue());
        Collections.sort(hues);
        // Below (id 4) gets hue 30, AtLastIdx (id 5, at the threshold) gets 270, the own place
        // gets 210, and the tab adds one marker of its own at 60. The hidden row has no marker.
        assertEquals("[AtLastIdx=270.0, Below=30.0, Mine=210.0, 독도[Dokdo]=60.0]", hues.toString());
        Marker below = null;
        for (Marker m : map.getMarkers()) if ("Below".equals(m.getTitle())) below = m;
        // The snippet lists the row's address, type, in~out times, source URL and content, each
        // line labelled in English.
        assertEquals("Address:addr Below\nType:type Below\nExposure time:2020-03-01 10:00:00~2020-03-01 11:00:00\n"
                + "Source:http://ref\ncontent Below", below.getSnippet());
        View window = map.getInfoWindowAdapter().getInfoWindow(below);
        assertEquals("Below", ((TextView) window.findViewById(R.id.title)).getText().toString());
        // Only the "mydirect" place gets a circle, centred on its row's coordinates.
        assertEquals(1, map.getCircles().size());
        assertEquals(new LatLng(37.52, 127.0), map.getCircles().get(0).getCenter());

        assertTrue(map.getPolylines().size() >= 2);
        // Polyline 0 joins yesterday's and today's fixes, and polyline 1 holds today's fix alone,
        // so the three-day-old fix is left out.
        assertEquals(Arrays.asList(new LatLng(37.41, 126.91), new LatLng(37.42, 126.92)), map.getPolylines().get(0).getPoints());
        assertEquals(Arrays.asList(new LatLng(37.42, 126.92)), map.getPolylines().get(1).getPoints());

        // the saved camera was restored; a move is saved back
        assertEquals(new LatLng(35.1, 129.05), map.getCameraPosition().target);
        // The saved comma-decimal strings are parsed back into 35.1, 129.05 and zoom 12.
        assertEquals(12f, map.getCameraPosition().zoom, 0f);
        // A move is saved with dot decimals to six places and the zoom as a truncated integer: 9.6
        // is stored as 9.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(36.5, 127.25), 9.6f));
        assertEquals("36.500000 127.250000 9", settings.getString("cam_lati") + " " + settings.getString("cam_longi")
                + " " + settings.getString("cam_zoom"));
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("ar", "EG")); // its own digits and decimal sign
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(36.25, 127.5), 9f));
        // The saved values are re-read while the default locale is Arabic (Egypt). The target must
        // still come back as 36.25, 127.5.
        fragment.restoreCameraPosition();
        // The locale is put back before the assert, so a failure cannot leave later tests running
        // under Arabic.
        Locale.setDefault(locale);
        assertEquals(new LatLng(36.25, 127.5), map.getCameraPosition().target);

        // Refreshing redraws without duplicates: still one circle and exactly two polylines.
        fragment.refreshMap();
        assertEquals(1, map.getCircles().size());
        assertEquals(2, map.getPolylines().size());

        // the overlay's labelled update button opens the data-update dialog
        View update = ((ViewGroup) fragment.descriptionText.getParent()).getChildAt(1);
        assertEquals(activity.getString(R.string.lbl_update), ((TextView) update).getText().toString());
        assertFalse(DataUpdateDialog.getInstance().isAdded());
        update.performClick();
        activity.getSupportFragmentManager().executePendingTransactions(); // not idle(): the sync may end and close it
        // The dialog must be showing right after the pending transaction runs.
        assertTrue(DataUpdateDialog.getInstance().getDialog().isShowing());
    }

    /**
     * Inserts one server-data row with the given ids, visibility and latitude. The longitude is
     * always 127.0, and titleEn tags the title, address, type and content so each marker's fields
     * can be told apart.
     */
    private static void place(String id1, int id2, String visible, double lat, String titleEn) {
        ServerDataDb.getInstance(RuntimeEnvironment.getApplication()).insertData(id1, id2, visible, "gps", 40, "k", "k",
                "http://ref", "k", "addr " + titleEn, lat, 127.0,
                "2020-03-01 10:00:00", "2020-03-01 11:00:00", "type " + titleEn, titleEn, "content " + titleEn,
                1L, 1L, "20200301", "20200301");
    }
}
