/*
 * Shared Robolectric setup for the app's tests. resetSingletons clears static state left by an
 * earlier test. phoneState grants location and sends HTTP to an unused local port. serve and
 * stopServers manage local data servers. startMain, idle, waitFor and mainMap drive the main
 * activity and its looper. A test calls resetSingletons and phoneState in setUp, may point the
 * proxy at a served port, then starts the activity and waits on conditions. SERVERS is static, so
 * stopServers must run after each test to end the servers and empty the list.
 */
package com.fenvenix;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;

import com.fenvenix.act.M1Activity;
import com.fenvenix.gmap.map.MapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import dataserver.DataServerStub;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: fresh app singletons, device state as a phone has it, and waiting for the app's tasks. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /**
     * Every class named here must declare a static field called instance; a missing class or field
     * makes Class.forName or getDeclaredField throw, which fails setUp.
     */
    private static final String[] SINGLETONS = {
            "com.fenvenix.database.ServerDataDb", "com.fenvenix.database.MoveHistoryDao",
            "com.fenvenix.database.PropertyDb", "com.fenvenix.database.ServerIpDb",
            "com.fenvenix.util.SettingsManager", "com.fenvenix.board.MoveBoard",
            "com.fenvenix.gmap.map.MapFragment", "com.fenvenix.act.fragment.ConfigFragment",
            "com.fenvenix.act.fragment.DescriptionFragment", "com.fenvenix.act.fragment.DataUpdateDialog",
            "com.fenvenix.act.fragment.CheckProgressDialog", "com.fenvenix.act.fragment.CheckResultDialog",
            "com.fenvenix.act.fragment.ResultFragment", "com.fenvenix.act.fragment.FileSaveDialog",
            "com.fenvenix.act.fragment.CalendarDialog", "com.fenvenix.act.fragment.DeleteConfirmDialog",
            "com.fenvenix.act.fragment.PatientDeleteDialog", "com.fenvenix.service.MoveHistoryService"};

    /** Static singletons outlive a test in Robolectric's class loader: give each test fresh ones. */
    public static void resetSingletons() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> c = Class.forName(name);
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // Three fragments get a fresh object from their no-argument constructor instead of
            // null; every other listed field is set to null.
            boolean eager = name.endsWith("MapFragment") || name.endsWith("ConfigFragment") || name.endsWith("DescriptionFragment");
            f.set(null, eager ? c.getDeclaredConstructor().newInstance() : null);
        }
        // Statics not named instance are outside the loop, so each is reset by hand; a leftover
        // scan total or task would otherwise carry into the next test.
        M1Activity.serverSyncTask = null;
        M1Activity.fileNoticeTitles = null;
        M1Activity.privateNoticeTitles = null;
        com.fenvenix.gmap.map.MapFragment.highlightThreshold = null;
        com.fenvenix.gmap.MarkerLoadTask.totalOverlapSeconds = 0L;
        com.fenvenix.act.fragment.RadarAddMapFragment.markers = null;
    }

    /** Location permissions granted and gps among the allowed providers, as on a phone; no server reachable. */
    public static void phoneState() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "gps,network");
        proxyTo(1); // no network here: the fixed hosts are unreachable unless a test serves them
    }

    /** Points the app's fixed host names at a local server. */
    public static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
    }

    private static final List<DataServerStub> SERVERS = new ArrayList<DataServerStub>();

    /** A started data-server stand-in with the given data; stopServers() ends them. */
    public static DataServerStub serve(JSONObject data) throws Exception {
        DataServerStub server = new DataServerStub(data);
        server.start();
        SERVERS.add(server);
        return server;
    }

    public static void stopServers() {
        // Stops every server started since the last call, from any test, then forgets them.
        for (DataServerStub server : SERVERS) server.stop();
        SERVERS.clear();
    }

    /** The map the map tab got: its MapView hands every caller its one map. */
    public static GoogleMap mainMap() {
        // A one-element array lets the lambda store the map, since a lambda may only capture
        // effectively final locals.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) MapFragment.getInstance().getView().findViewById(R.id.gmap)).getMapAsync(m -> map[0] = m);
        // Running the looper lets a callback posted there fire before map[0] is read; if none
        // fires, null is returned.
        idle();
        return map[0];
    }

    public static ActivityController<M1Activity> startMain() {
        // setup() takes the activity through create, start, resume and visible before the looper
        // is idled.
        ActivityController<M1Activity> controller = Robolectric.buildActivity(M1Activity.class).setup();
        idle();
        return controller;
    }

    /** Runs the main looper until the condition holds (background tasks post back to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Thirty-second wall-clock deadline. Each round sleeps 20 ms so background threads can
        // progress, then idles the looper so their posted results run. For example, a condition
        // that turns true on the third check returns after about 40 ms.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * Runs the tasks already due on the main looper; work that background threads post later needs
     * another call.
     */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }
}
