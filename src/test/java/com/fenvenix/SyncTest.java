/*
 * Robolectric tests of the server sync and the notice list. Each test seeds server_data, points
 * the app at a local DataServerStub through proxyTo or the private_server_ip setting, starts
 * M1Activity and waits with waitFor or settle() for the sync and its queued tasks; results are
 * read from the table, SettingsManager, the stub map's markers and the views.
 */
package com.fenvenix;

import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.TextView;

import com.fenvenix.act.M1Activity;
import com.fenvenix.act.fragment.*;
import com.fenvenix.database.ServerDataDb;
import com.fenvenix.gmap.GMapOverlayView;
import com.fenvenix.gmap.map.MapFragment;
import com.fenvenix.util.*;
import com.google.android.gms.maps.model.Marker;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.*;

import dataserver.DataServerStub;

import static org.junit.Assert.*;

/** Server sync and notices; ConfigTest uses the static helpers. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * Restored by cleanup(), since tests switch to KOREA or ENGLISH to get the text they expect.
     */
    private static final Locale LOCALE = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSingletons();
        AppTestSupport.phoneState();
    }

    @After
    public void tearDown() {
        cleanup();
    }

    static void cleanup() {
        AppTestSupport.stopServers();
        Locale.setDefault(LOCALE);
    }

    /**
     * org.json accepts the unquoted keys and single quotes; entry(2, "merge", "b") gives id "2",
     * title "b", title_eng "b_en".
     */
    static JSONObject entry(int id, String command, String title) throws Exception {
        return new JSONObject("{visible:show,getinfo:t,check_radius:10,sicker_type:c,refer_url:'',content:'',"
                + "address:'',latitude:37.55,longitude:126.97,get_in_time:'2020-03-02 09:10:00',"
                + "get_out_time:'2020-03-02 09:40:00',content_eng:''}").put("id", "" + id)
                .put("command", command).put("title", title).put("title_eng", title + "_en");
    }

    /**
     * Seeds a row straight into server_data, as if kept from an earlier sync; rows() sorts by id2.
     */
    static void addRow(String id1, int id2) {
        ServerDataDb.getInstance(RuntimeEnvironment.getApplication()).insertData(id1, id2, "show", "t", 10, "c",
                id1, "", "", "", 37.5, 127.0, "2020-03-01 10:00:00", "2020-03-01 11:00:00", "c", id1, "", 1L, 1L,
                "20200301", "20200301");
    }

    /** Waits for the sync, then for the tasks it queued (they run one at a time). */
    static void settle() throws Exception {
        AppTestSupport.waitFor(() -> M1Activity.serverSyncTask != null
                && M1Activity.serverSyncTask.getStatus() == AsyncTask.Status.FINISHED);
        boolean[] done = new boolean[1];
        // SERIAL_EXECUTOR runs in submission order, so done flips only after every task queued
        // before it ran; idle() then drains what they posted to the main looper.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done[0] = true);
        AppTestSupport.waitFor(() -> done[0]);
        AppTestSupport.idle();
    }

    static List<String> markerTitles() {
        List<String> titles = new ArrayList<String>();
        for (Marker m : AppTestSupport.mainMap().getMarkers()) titles.add(m.getTitle());
        return titles;
    }

    /**
     * expr is pasted into the SQL; each row's first column is followed by ";", so two rows give
     * "a;b;" and none give "".
     */
    static String rows(String expr) {
        Cursor c = ServerDataDb.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select " + expr + " from server_data order by id2", null);
        String rows = "";
        while (c.moveToNext()) rows += c.getString(0) + ";";
        c.close();
        return rows;
    }

    private static String countText() {
        return MapFragment.getInstance().descriptionText.getText().toString();
    }

    private static boolean dialogGone(M1Activity a) {
        // No fragment under this tag means the update dialog was dismissed.
        return a.getSupportFragmentManager().findFragmentByTag("Dlg_data_update") == null;
    }

    @Test
    public void syncMergesDeletesAndRefreshes() throws Exception {
        Locale.setDefault(Locale.KOREA);
        // Row 3 is local only; the server's delete entry for id 3 must remove it.
        addRow("3", 3);
        JSONArray entries = new JSONArray().put(entry(1, "merge", "a"))
                .put(entry(2, "merge", "b").put("bb", 111).put("tk", 222)).put(entry(3, "delete", "c"));
        DataServerStub server = AppTestSupport.serve(new JSONObject().put("entries", entries));
        AppTestSupport.proxyTo(server.getPort());
        M1Activity activity = AppTestSupport.startMain().get();
        // Two rows: 1 and 2 merged, 3 deleted.
        AppTestSupport.waitFor(() -> countText().equals("확진자 동선정보 갯수:2"));

        // The first request asks from 0; maxcurid then holds 3, the highest id received, and the
        // later Update click asks from 3.
        assertTrue(server.getRequests().contains("/upload/serverside.json/0"));
        assertEquals("3", SettingsManager.getInstance().getString("maxcurid"));
        FineGridIndexer.GridCell cell = FineGridIndexer.getInstance().locate(37.55, 126.97);
        // Differing indexes make a swapped lon/lat order in the stored row visible.
        assertNotEquals(cell.lonIndex, cell.latIndex);
        // Entry 1, without bb/tk, gets its position's grid cell; entry 2 keeps 111 and 222.
        assertEquals("1," + cell.lonIndex + "," + cell.latIndex + ";2,111,222;", rows("id1||','||bb||','||tk"));
        assertEquals(3, DataUpdateDialog.getInstance().progressBar.getMax());
        assertEquals(2, DataUpdateDialog.getInstance().progressBar.getProgress());
        assertTrue(dialogGone(activity));
        List<String> titles = markerTitles();
        assertTrue(titles.contains("a") && titles.contains("b") && !titles.contains("3"));

        // the overlay's Update button syncs what is newer than maxcurid
        entries.put(entry(4, "merge", "d"));
        ViewGroup bar = (ViewGroup) MapFragment.getInstance().descriptionText.getParent();
        assertTrue(bar.getParent() instanceof GMapOverlayView);
        // Child 1 of the bar holding descriptionText is the Update button; entry 4, added to the
        // array given to serve(), should be in the next reply.
        bar.getChildAt(1).performClick();
        settle();
        assertTrue(server.getRequests().contains("/upload/serverside.json/3") && dialogGone(activity));
        assertEquals("확진자 동선정보 갯수:3", countText());
        assertEquals("4", SettingsManager.getInstance().getString("maxcurid"));
        assertTrue(markerTitles().contains("d"));
    }

    @Test
    public void unreachableServerChangesNothing() throws Exception {
        Locale.setDefault(Locale.KOREA);
        addRow("5", 5);
        // Port 0 gets a free port; closing it after proxyTo makes connections to it be refused.
        ServerSocket closed = new ServerSocket(0);
        AppTestSupport.proxyTo(closed.getLocalPort());
        closed.close();
        M1Activity activity = AppTestSupport.startMain().get();
        settle();
        // The failed sync left the seeded row, the count and the open app as they were.
        assertEquals("확진자 동선정보 갯수:1", countText());
        assertEquals("5;", rows("id1"));
        assertTrue(dialogGone(activity) && !activity.isFinishing());
    }

    @Test
    public void noticesByLocaleOpenOnTap() throws Exception {
        Locale.setDefault(Locale.ENGLISH);
        AppTestSupport.proxyTo(AppTestSupport.serve(new JSONObject("{notices:['k1|kb1|T1|B1']}")).getPort());
        // The 'bad' notice has no '|' fields, and only two cards are expected below.
        DataServerStub priv = AppTestSupport.serve(new JSONObject("{notices:['k2|kb2|T2|B2','bad']}"));
        SettingsManager.getInstance().putString("private_server_ip", "127.0.0.1:" + priv.getPort());
        M1Activity activity = AppTestSupport.startMain().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        // Page 2 was selected first so DescriptionFragment has a view to fill.
        settle();
        ViewGroup list = (ViewGroup) DescriptionFragment.getInstance().getView().findViewById(R.id.list);

        assertEquals(2, list.getChildCount());
        TextView title = (TextView) list.getChildAt(0).findViewById(R.id.title);
        TextView body = (TextView) list.getChildAt(0).findViewById(R.id.content);
        // Under ENGLISH a card shows the third and fourth fields, T1 and B1.
        assertEquals("T1/B1", title.getText() + "/" + body.getText());
        assertEquals("T2", ((TextView) list.getChildAt(1).findViewById(R.id.private_card_text)).getText().toString());
        // The body starts hidden; tapping the title shows it with an animation.
        assertEquals(View.GONE, body.getVisibility());
        title.performClick();
        assertEquals(View.VISIBLE, body.getVisibility());
        assertNotNull(body.getAnimation());
    }
}
