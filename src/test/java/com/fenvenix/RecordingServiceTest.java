/*
 * Robolectric tests of the move-history recording service. The config tab's switch stores "run" or
 * "stop" under STATE and starts the service, which records location fixes into move_history until
 * its loop sees a stop. Fixes are injected through the shadow LocationManager with rising elapsed
 * times, and rows() reads the table back by move_id. Other tests cover a wifi-only device, coarse
 * fixes filtered by a board of cells, the restart alarm and boot broadcast, and the main
 * activity's location-permission result. Target28LocationManager answers the GpsStatus calls the
 * service makes.
 */
package com.fenvenix;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.location.*;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;

import com.fenvenix.act.M1Activity;
import com.fenvenix.act.fragment.ConfigFragment;
import com.fenvenix.database.*;
import com.fenvenix.service.*;
import com.google.android.gms.maps.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingServiceTest.Target28LocationManager.class)
public class RecordingServiceTest {
    /** Android keeps GpsStatus for apps targeting <= 30 (this one: 28); Robolectric refuses it above API 30. */
    @Implements(LocationManager.class)
    public static class Target28LocationManager extends ShadowLocationManager {
        @Implementation
        protected GpsStatus getGpsStatus(GpsStatus status) { // no satellites seen yet
            return ReflectionHelpers.callStaticMethod(GpsStatus.class, "createEmpty");
        }

        @Implementation
        protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
            // Reports success without keeping the listener, so no GPS status event ever reaches
            // the service.
            return true;
        }

        /**
         * A no-op counterpart to the add above.
         */
        @Implementation
        protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        }
    }

    /**
     * PropertyDb key holding the user's choice, "run" or "stop".
     */
    private static final String STATE = "service_run_state_by_user";
    /**
     * Denied in the tests that must keep the service from starting its polling thread.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private Application app;
    /**
     * Counts injected fixes so that their elapsed times keep rising.
     */
    private long fixes;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSingletons();
        AppTestSupport.phoneState();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void switchRecordsAFixEvery7sAndSwitchingOffEndsTheLoop() throws Exception {
        AppTestSupport.startMain();
        CheckBox recordSwitch = (CheckBox) ConfigFragment.getInstance().getView().findViewById(R.id.chk_move_history_write_do);
        // Ticking the switch stores "run" and requests the service start.
        recordSwitch.performClick();
        assertEquals("run", PropertyDb.getInstance(app).getProperty(STATE));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MoveHistoryService.class.getName(), started.getComponent().getClassName());
        ConfigFragment.getInstance().setRecordChecked(false); // so the start broadcast's tick shows
        // The recorded intent is passed to buildService, so the service gets the same intent a
        // real start would.
        MoveHistoryService service = Robolectric.buildService(MoveHistoryService.class, started).create().get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(recordSwitch.isChecked());

        networkFix(37.5665, 126.978);
        AppTestSupport.waitFor(() -> rows().size() == 1);
        networkFix(37.5675, 126.978); // ~111 m on: a new row
        AppTestSupport.waitFor(() -> rows().size() == 2);
        networkFix(37.56751, 126.978); // ~1.1 m on: only row 2's end time moves
        // The near-duplicate fix extends row 2's get_out_time instead of adding a row, so out no
        // longer equals in.
        AppTestSupport.waitFor(() -> !rows().get(1)[2].equals(rows().get(1)[1]));
        assertEquals(2, rows().size());

        // Unticking stores "stop"; the loop reads it on a later round and ends.
        recordSwitch.performClick();
        assertEquals("stop", PropertyDb.getInstance(app).getProperty(STATE));
        ConfigFragment.getInstance().setRecordChecked(true); // so the stop broadcast's untick shows
        AppTestSupport.waitFor(() -> !recordSwitch.isChecked()); // the loop ends within two rounds
        // A loop that ends on its own stops the service and leaves no restart alarm.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void wifiOnlyServiceWithoutStoredStateRecordsUntilDestroyed() throws Exception {
        ShadowConnectivityManager net = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // With no mobile info and wifi connected, the service must still start and record on wifi
        // alone.
        net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // no mobile radio
        net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ServiceController<MoveHistoryService> controller = Robolectric.buildService(MoveHistoryService.class).create();
        // The foreground notification must carry a small icon.
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification().getSmallIcon());
        networkFix(37.5665, 126.978);
        AppTestSupport.waitFor(() -> rows().size() == 1); // no state stored yet: that counts as "run"
        // Destroying the service ends its polling loop too.
        controller.destroy();
        AppTestSupport.waitFor(() -> shadowOf(controller.get()).isStoppedBySelf()); // its loop ends with it
    }

    @Test
    public void coarseFixIsKeptOnlyInAMoveBoardCell() {
        shadowOf(app).denyPermissions(LOCATION); // no polling thread: rounds run by hand
        MoveHistoryService service = Robolectric.buildService(MoveHistoryService.class).create().get();
        coarseRound(service, 37.8, 128.9);      // Korea, cell 4917,1661 not on the board
        coarseRound(service, 35.68, 139.69);    // outside Korea
        // Neither fix was stored: one is in Korea but off the board, the other outside Korea.
        assertEquals(0, rows().size());
        coarseRound(service, 37.5665, 126.978); // cell 4886,1669 is on the board
        assertEquals(1, rows().size());
    }

    @Test
    public void unexpectedEndSchedulesRestartAlarmAndBootStartsService() {
        shadowOf(app).denyPermissions(LOCATION); // no polling thread
        // With "run" stored, a destroy counts as unexpected and schedules a restart alarm.
        PropertyDb.getInstance(app).putProperty(STATE, "run");
        Robolectric.buildService(MoveHistoryService.class).create().destroy();
        alarms().fireAlarm(alarms().peekNextScheduledAlarm()); // its receiver restarts the service
        AppTestSupport.idle();
        Intent restarted = shadowOf(app).getNextStartedService();
        assertEquals(MoveHistoryService.class.getName(), restarted.getComponent().getClassName());
        Robolectric.buildService(MoveHistoryService.class, restarted).create();
        // Creating the restarted service cancels the pending restart alarm.
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // The boot broadcast's receiver also starts the service.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppTestSupport.idle();
        assertEquals(MoveHistoryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void locationPermissionResultConfiguresMapOrFinishes() {
        shadowOf(app).denyPermissions(LOCATION);
        M1Activity activity = AppTestSupport.startMain().get();
        // With location denied, the activity asks for it with request code 33434.
        assertEquals(33434, shadowOf(activity).getLastRequestedPermission().requestCode);
        GoogleMap map = AppTestSupport.mainMap();
        assertFalse(map.isMyLocationEnabled());
        shadowOf(app).grantPermissions(LOCATION);
        // A granted result turns on the my-location layer of the main map.
        activity.onRequestPermissionsResult(33434, LOCATION, new int[]{PERMISSION_GRANTED});
        assertTrue(map.isMyLocationEnabled());
        // A denied result shows a toast and finishes the activity.
        activity.onRequestPermissionsResult(33434, LOCATION, new int[]{PERMISSION_DENIED});
        assertEquals("권한사용을 동의해주셔야 \r정상 이용이 가능합니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    private void networkFix(double lat, double lng) {
        Location l = location(lat, lng, 10);
        // Fix n gets 2n seconds of elapsed time, so consecutive fixes are two seconds apart.
        l.setElapsedRealtimeNanos(++fixes * 2000000000L); // listeners take at most one fix a second
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // Lets the fix reach listeners on the main looper before the test checks rows.
        AppTestSupport.idle();
    }

    private static void coarseRound(MoveHistoryService service, double lat, double lng) {
        ((LocationListener) service.networkListener).onLocationChanged(location(lat, lng, 50));
        service.writeLocationToDb("run");
    }

    private static Location location(double lat, double lng, float accuracy) {
        // Every fix uses the network provider; callers vary only the coordinates and accuracy.
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(accuracy);
        return l;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private List<String[]> rows() { // {move_id, get_in_time, get_out_time}
        List<String[]> rows = new ArrayList<>();
        // Ordered by move_id, so list positions follow insertion order.
        Cursor c = MoveHistoryDao.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT move_id, get_in_time, get_out_time FROM move_history ORDER BY move_id", null);
        while (c.moveToNext()) rows.add(new String[]{c.getString(0), c.getString(1), c.getString(2)});
        // Closed on every call, because waitFor polls this helper.
        c.close();
        return rows;
    }
}
