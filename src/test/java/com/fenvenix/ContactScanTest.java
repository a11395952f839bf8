/*
 * Robolectric tests of the contact scan. An own stay is stored in MoveHistoryDao and reported
 * places in ServerDataDb. The test starts the main activity, waits for its startup sync, then
 * presses the map tab's scan button. It checks the resulting markers, the progress and result
 * dialogs, and the static overlap total. A separate test checks AppUtils.vincentyDistance over a
 * long route.
 */
package com.fenvenix;

import android.widget.TextView;

import com.fenvenix.act.M1Activity;
import com.fenvenix.act.fragment.CheckProgressDialog;
import com.fenvenix.act.fragment.CheckResultDialog;
import com.fenvenix.database.MoveHistoryDao;
import com.fenvenix.database.ServerDataDb;
import com.fenvenix.gmap.MarkerLoadTask;
import com.fenvenix.gmap.map.MapFragment;
import com.fenvenix.util.AppUtils;
import com.fenvenix.util.FineGridIndexer;
import com.fenvenix.util.SettingsManager;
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

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The scan button matches own stays against reported places nearby at the same time. */
@RunWith(RobolectricTestRunner.class)
public class ContactScanTest {
    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSingletons();
        AppTestSupport.phoneState();
        // Every test serves an empty data server through the proxy, so the startup sync can finish
        // without outside hosts.
        AppTestSupport.proxyTo(AppTestSupport.serve(new JSONObject()).getPort());
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServers();
    }

    @Test
    public void scanMarksTheContactWithinTheRadiusAndShowsTheTotal() throws Exception {
        String day = stay(-3);
        place("Near", 37.50018, day); // about 20 m away
        place("Far", 37.5027, day);   // about 300 m away

        GoogleMap map = startAndScan();

        // Exactly one marker may start with Contact for; a second one fails the null check.
        Marker contact = null;
        for (Marker m : map.getMarkers()) {
            if (m.getTitle().startsWith("Contact for")) {
                assertEquals(null, contact);
                contact = m;
            }
        }
        assertEquals("Contact for 01h 00m 00s", contact.getTitle()); // both from 10:00, to 11:00
        assertEquals("Near\r\n", contact.getSnippet().substring(0, 6));
        assertTrue(contact.getSnippet().contains("period:" + day + " 10:00:00~" + day + " 12:00:00\r\n")); // the reported stay
        // The contact marker and the camera sit at the own stay's position, not at the reported
        // place's latitude of 37.50018.
        assertEquals(new LatLng(37.5, 127.0), contact.getPosition());
        assertEquals(new LatLng(37.5, 127.0), map.getCameraPosition().target);
        // Progress reaches 1 for the one own row scanned, and the progress dialog is dismissed
        // before the result shows.
        assertEquals(1, CheckProgressDialog.getInstance().progressBar.getProgress());
        assertFalse(CheckProgressDialog.getInstance().isAdded());
        assertEquals("This contact has been detected during a total of 01h 00m 00s", resultText());
    }

    @Test
    public void distancePastAQuarterOfTheGlobeStaysPositive() {
        // The expected 11,057,000 m has a tolerance of 50,000 m; the test name requires the result
        // to stay positive over this long route.
        assertEquals(11057000, AppUtils.vincentyDistance(37.5665, 126.978, 40.7128, -74.006), 50000); // Seoul - New York
    }

    @Test
    public void scanWithoutOwnRowsInTheWindowFinishesAndShowsTheResult() throws Exception {
        // a non-numeric setting means 25 days back, so this 30-day-old contact is not scanned
        SettingsManager.getInstance().putString("check_before_day", "x");
        place("Old", 37.5, stay(-30));
        MarkerLoadTask.totalOverlapSeconds = 60L; // an earlier scan's total must not show

        GoogleMap map = startAndScan();

        for (Marker m : map.getMarkers()) assertFalse(m.getTitle().startsWith("Contact for"));
        // The bar's max is 1 even with no own rows in range, and the dialog still closes.
        assertEquals(1, CheckProgressDialog.getInstance().progressBar.getMax());
        assertFalse(CheckProgressDialog.getInstance().isAdded());
        // The result shows the no-contact text, not a total.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.txt_no_contact), resultText());
    }

    /** An own stay at 37.5/127.0 from 10:00 to 11:00, the given days from today; returns its day. */
    private static String stay(int days) {
        // A negative day count gives a past date; the first 10 characters are the yyyy-MM-dd day
        // that the time strings are built on.
        String day = AppUtils.formatDateAfterDays(new Date(), days).substring(0, 10);
        MoveHistoryDao.getInstance(RuntimeEnvironment.getApplication())
                .insertHistory("gps", 37.5, 127.0, day + " 10:00:00", day + " 11:00:00");
        return day;
    }

    /** A reported place (radius 100 m, 10:00-12:00 that day: it starts with the own stay) in its grid cell, as the sync stores it. */
    private static void place(String title, double lat, String day) {
        FineGridIndexer.GridCell cell = FineGridIndexer.getInstance().locate(lat, 127.0);
        // The day without dashes, in yyyyMMdd form, fills both the start and end day columns.
        String ymd = day.replace("-", "");
        ServerDataDb.getInstance(RuntimeEnvironment.getApplication()).insertData(title, 1, "show", "gps", 100, "t", title,
                "", "", "", lat, 127.0, day + " 10:00:00", day + " 12:00:00", "t", title, "", cell.lonIndex, cell.latIndex, ymd, ymd);
    }

    private static GoogleMap startAndScan() throws Exception {
        AppTestSupport.startMain();
        // serverSyncTask stays null until the activity starts the sync, so both checks are needed
        // before the status can be read.
        AppTestSupport.waitFor(() -> M1Activity.serverSyncTask != null
                && M1Activity.serverSyncTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
        MapFragment.getInstance().getView().findViewById(R.id.btn_check_start2).performClick();
        // The result dialog being added marks the end of the scan.
        AppTestSupport.waitFor(() -> CheckResultDialog.getInstance().isAdded());
        return AppTestSupport.mainMap();
    }

    private static String resultText() {
        return ((TextView) CheckResultDialog.getInstance().getView().findViewById(R.id.content)).getText().toString();
    }
}
