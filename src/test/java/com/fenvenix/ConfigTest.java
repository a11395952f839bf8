/*
 * Robolectric tests of the config tab. They cover adding, applying and deleting servers in the
 * server list, the date picker, applying before the list loads, dialogs surviving activity
 * recreation, and the help links. Each test resets singletons and device state, serves a local
 * data server through the proxy, starts the main activity and reads views from the ConfigFragment
 * singleton. The sync helpers come from SyncTest, whose cleanup runs after each test.
 */
package com.fenvenix;

import android.view.*;
import android.widget.*;

import android.support.v4.app.FragmentManager;

import com.fenvenix.act.M1Activity;
import com.fenvenix.act.fragment.*;
import com.fenvenix.database.ServerIpDb;
import com.fenvenix.model.SearchFilter;
import com.fenvenix.model2.StringPair;
import com.fenvenix.util.SettingsManager;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.*;

import dataserver.DataServerStub;

import static org.junit.Assert.*;

/** Config tab (helpers from SyncTest). */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSingletons();
        AppTestSupport.phoneState();
    }

    @After
    public void tearDown() {
        SyncTest.cleanup();
    }

    /**
     * Reads the singleton fragment's current view, so it needs startMain first; before that,
     * getView returns null and this throws.
     */
    private static View view(int id) {
        return ConfigFragment.getInstance().getView().findViewById(id);
    }

    private static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Joins the second value of each StringPair in the spinner, each followed by ';'; a null
     * adapter gives an empty string. For example, items whose second values are '' and 'a:1' give
     * ';a:1;'.
     */
    private static String servers() {
        Adapter a = ((Spinner) view(R.id.spinner_ip_list)).getAdapter();
        String items = "";
        for (int i = 0; a != null && i < a.getCount(); i++) items += ((StringPair) a.getItem(i)).second + ";";
        return items;
    }

    private static void touch(View v) {
        // Sends a bare ACTION_DOWN at 0,0 with no ACTION_UP, so it reaches only views whose touch
        // listeners act on the down event.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AppTestSupport.idle();
    }

    @Test
    public void addAndApplyPrivateServer() throws Exception {
        // org.json accepts the unquoted keys and values here. The proxied server lists one public
        // server and has one entry with id 5.
        AppTestSupport.proxyTo(AppTestSupport.serve(new JSONObject("{servers:[{server_nick:L,baseurl:'listed.example:80'}]}")
                .put("entries", new JSONArray().put(SyncTest.entry(5, "merge", "old")))).getPort());
        // The private server the test applies later; its only entry has id 2 and text new.
        DataServerStub priv = AppTestSupport.serve(new JSONObject().put("entries", new JSONArray().put(SyncTest.entry(2, "merge", "new"))));
        SyncTest.addRow("mydirect", 1);
        AppTestSupport.startMain();
        SyncTest.settle();
        // The startup sync has merged entry 5 beside the row added before start, and the list
        // shows an empty first item and then the listed server.
        assertEquals("mydirect;5;", SyncTest.rows("id1"));
        assertEquals(";listed.example:80;", servers());
        assertEquals("기본서버( KOREA )", text(R.id.curr_selected_baseurl));

        // With the address field still empty, an append click must store nothing.
        view(R.id.btn_append_server).performClick();
        assertEquals(0, ServerIpDb.getInstance(RuntimeEnvironment.getApplication()).queryAll().getCount());
        String ip = "127.0.0.1:" + priv.getPort();
        ((TextView) view(R.id.txt_private_server)).setText(ip);
        view(R.id.btn_append_server).performClick();
        // The append completes asynchronously, and the new server appears ahead of the listed one.
        AppTestSupport.waitFor(() -> servers().equals(";" + ip + ";listed.example:80;"));

        ((Spinner) view(R.id.spinner_ip_list)).setSelection(1);
        view(R.id.btn_private_server_apply).performClick();
        SyncTest.settle();
        assertEquals(ip, SettingsManager.getInstance().getString("private_server_ip"));
        assertEquals(ip, SettingsManager.getInstance().getString("private_server_nickname"));
        assertEquals(ip, text(R.id.curr_selected_baseurl));
        // Applying must fetch from the private server with a request path ending in 0, and
        // maxcurid then becomes that server's id 2.
        assertTrue(priv.getRequests().contains("/upload/serverside.json/0"));
        assertEquals("2", SettingsManager.getInstance().getString("maxcurid"));
        assertEquals("mydirect;2;", SyncTest.rows("id1"));
        // Markers from the applied server's entry replace those from the old entry.
        List<String> titles = SyncTest.markerTitles();
        assertTrue(titles.contains("new_en") && !titles.contains("old_en"));
    }

    @Test
    public void deleteSelectedServer() throws Exception {
        DataServerStub server = AppTestSupport.serve(new JSONObject());
        AppTestSupport.proxyTo(server.getPort());
        String ip = "127.0.0.1:" + server.getPort();
        // Both addresses go into ServerIpDb before the activity starts, each through a filter
        // whose keyword and address hold the URL, so the spinner lists them at startup.
        for (String url : new String[]{ip, "b.example:1"}) {
            SearchFilter f = new SearchFilter();
            f.keyword = f.address = url;
            ServerIpDb.getInstance(RuntimeEnvironment.getApplication()).upsertFilter(f);
        }
        SearchFilter byField = new SearchFilter();
        byField.keyword = "b.example:1"; // set directly, so match-all stays on
        assertEquals(1, ServerIpDb.getInstance(RuntimeEnvironment.getApplication()).queryByFilter(byField).getCount());
        // A null keyword set through setKeyword matches both rows, while the keyword filter above
        // finds exactly one.
        assertEquals(2, ServerIpDb.getInstance(RuntimeEnvironment.getApplication()).queryByFilter(new SearchFilter().setKeyword(null)).getCount());
        // A StringPair is not equal to a plain String with the same text, so matching spinner
        // items against the stored address has to compare their fields.
        assertFalse(new StringPair(ip, ip).equals(ip));
        // Storing the address before start makes startup select its row, which is position 1 after
        // the empty first item.
        SettingsManager.getInstance().putString("private_server_ip", ip);
        AppTestSupport.startMain();
        SyncTest.settle();
        assertEquals(";" + ip + ";b.example:1;", servers());
        assertEquals(1, ((Spinner) view(R.id.spinner_ip_list)).getSelectedItemPosition());
        assertEquals(ip, text(R.id.curr_selected_baseurl));

        // Delete opens a confirmation dialog; its OK button responds to the touch-down that touch
        // dispatches.
        view(R.id.btn_private_ip_del).performClick();
        AppTestSupport.idle();
        touch(DeleteConfirmDialog.getInstance().okButton);
        // Only the selected row is removed, so b.example:1 remains.
        AppTestSupport.waitFor(() -> servers().equals(";b.example:1;"));
    }

    @Test
    public void datePickFillsTheField() throws Exception {
        AppTestSupport.proxyTo(AppTestSupport.serve(new JSONObject()).getPort());
        AppTestSupport.startMain();
        view(R.id.txt_from_before_day).performClick();
        AppTestSupport.idle();
        View dialog = CalendarDialog.instance.getView();
        GridView grid = (GridView) dialog.findViewById(R.id.gridview);
        Adapter days = grid.getAdapter();
        // The grid holds 7 header cells, then blank cells for the weekdays before the 1st, then
        // one cell per day. For example, a month whose 1st has DAY_OF_WEEK 4 has 3 blanks, and
        // with 30 days that gives 7 + 3 + 30 = 40 cells.
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int blanks = first.get(Calendar.DAY_OF_WEEK) - 1;
        assertEquals(7 + blanks + first.getActualMaximum(Calendar.DAY_OF_MONTH), days.getCount());
        // Index 6 + blanks is the last header cell when there are no blanks; otherwise it is the
        // last blank cell, which is empty.
        assertEquals(blanks == 0 ? "토" : "", days.getItem(6 + blanks));
        assertEquals("1", days.getItem(7 + blanks));

        // Index 7 + blanks + 14 is the 15th day of the current month.
        touch(days.getView(7 + blanks + 14, null, grid));
        touch(days.getView(0, null, grid)); // a weekday header leaves the pick as it is
        touch(dialog.findViewById(R.id.btn_confirm));
        // The field receives the picked day as yyyy-MM-dd in the current month.
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()) + "-15", text(R.id.txt_from_before_day));
    }

    @Test
    public void applyBeforeTheServerListHasLoadedPicksTheDefaultServer() throws Exception {
        AppTestSupport.proxyTo(AppTestSupport.serve(new JSONObject()).getPort());
        AppTestSupport.startMain();
        SyncTest.settle();
        ((Spinner) view(R.id.spinner_ip_list)).setAdapter(null); // as before the list task has answered
        // Apply with no adapter must fall back to the default server and save that server's
        // nickname.
        view(R.id.btn_private_server_apply).performClick();
        SyncTest.settle();
        assertEquals("기본 ( KOREA )", SettingsManager.getInstance().getString("private_server_nickname"));
    }

    @Test
    public void dialogsKeepTheirTextAndTargetAndCloseAfterRecreation() throws Exception {
        AppTestSupport.proxyTo(AppTestSupport.serve(new JSONObject()).getPort());
        ActivityController<M1Activity> controller = AppTestSupport.startMain();
        SyncTest.settle();
        // Five dialogs are open before recreation: file save, check result, data update, and from
        // the config tab the delete confirmation and the calendar.
        ResultFragment.getInstance().content = "Saved";
        controller.get().showFileSaveDialog();
        controller.get().showCheckResultDialog();
        controller.get().showDataUpdateDialog();
        view(R.id.btn_private_ip_del).performClick();
        view(R.id.txt_from_before_day).performClick();
        AppTestSupport.idle();
        controller.recreate(); // as on rotation: the system makes new dialogs
        AppTestSupport.idle();
        // Dialogs are looked up by tag in the recreated activity's fragment manager, since the
        // system rebuilt them.
        FragmentManager fm = controller.get().getSupportFragmentManager();
        // The Dlg_alarm dialog must still show the title and the ResultFragment content set before
        // recreation.
        View result = fm.findFragmentByTag("Dlg_alarm").getView();
        assertEquals("File Save", ((TextView) result.findViewById(R.id.title)).getText().toString());
        assertEquals("Saved", ((TextView) result.findViewById(R.id.content)).getText().toString());
        // Clicking each dialog's root view, or the update dialog's cancel button, must dismiss it.
        result.performClick();
        fm.findFragmentByTag("Dlg_check_result").getView().performClick();
        fm.findFragmentByTag("Dlg_data_update").getView().findViewById(R.id.btn_update_cancel).performClick();
        fm.findFragmentByTag("dlg_deleteConfirm").getView().performClick();
        View calendar = fm.findFragmentByTag("dlg_calendar").getView();
        GridView grid = (GridView) calendar.findViewById(R.id.gridview);
        touch(grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid)); // the month's last day
        touch(calendar.findViewById(R.id.btn_confirm));
        // No tag may remain after its dialog has been dismissed.
        for (String tag : new String[]{"Dlg_alarm", "Dlg_check_result", "Dlg_data_update", "dlg_deleteConfirm", "dlg_calendar"})
            assertNull(tag, fm.findFragmentByTag(tag));
        // The rebuilt calendar must still write into the activity's from-day field: the last day
        // of the current month.
        String last = new SimpleDateFormat("yyyy-MM-").format(new Date()) + Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        assertEquals(last, ((TextView) controller.get().findViewById(R.id.txt_from_before_day)).getText().toString());
    }

    @Test
    public void helpTextsOpenTheirPagesWithTheCountry() {
        android.app.Activity main = AppTestSupport.startMain().get();
        // Each help link must start a VIEW intent whose URL ends with the country as ?lang=US.
        for (int id : new int[]{R.id.howtomakefullline_server, R.id.howtomakeserver, R.id.howtouse, R.id.how_to_add_public_server}) {
            view(id).performClick();
            android.content.Intent page = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
            assertEquals(android.content.Intent.ACTION_VIEW, page.getAction());
            assertTrue(page.getDataString().endsWith("?lang=US"));
        }
    }
}
