/*
 * Robolectric tests of exporting movement history. The config tab's save button asks for storage
 * permission. It then writes a JavaScript server script under Download/VIRUS_CONTACT_CHECK, with
 * the history rows in range as JSON, and shows the saved path in ResultFragment. The tests cover
 * the default 60-day range, a denied permission, an empty range and an end day given alone. They
 * parse the script file and read FileSaveDialog's progress bar.
 */
package com.fenvenix;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.fenvenix.act.M1Activity;
import com.fenvenix.act.fragment.*;
import com.fenvenix.database.MoveHistoryDao;
import com.fenvenix.util.AppUtils;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    /**
     * Permission array handed to onRequestPermissionsResult in the same shape the system would
     * pass.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSingletons();
        AppTestSupport.phoneState();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void grantedExportWritesServerScriptOfTheLast60Days() throws Exception {
        MoveHistoryDao dao = MoveHistoryDao.getInstance(app);
        dao.insertHistory("GPS", 37.5665, 126.978, hoursAgo(2), hoursAgo(1));
        dao.insertHistory("MOBILE", 36.0, 127.5, hoursAgo(1), hoursAgo(1));
        dao.insertHistory("GPS", 35.5, 128.0, hoursAgo(61 * 24), hoursAgo(61 * 24)); // out of range
        M1Activity activity = AppTestSupport.startMain().get();
        View config = ConfigFragment.getInstance().getView();
        ((EditText) config.findViewById(R.id.txt_port)).setText("4321");
        config.findViewById(R.id.filesave).performClick();
        AppTestSupport.idle();
        // Without the permission, the click requests it with code 3745. Robolectric shows no
        // prompt, so the test grants the permission and delivers the result itself.
        assertEquals(3745, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(3745, STORAGE, new int[]{PERMISSION_GRANTED});
        AppTestSupport.waitFor(() -> ResultFragment.getInstance().isAdded());

        // One file holds every row in range; its name is full_line_server_, then 14 digits, then
        // .js.
        File[] files = exportDir().listFiles();
        assertEquals(1, files.length);
        String name = files[0].getName();
        assertTrue(name, name.matches("full_line_server_\\d{14}\\.js"));
        assertEquals("File Save", ResultFragment.getInstance().title);
        assertEquals(activity.getString(R.string.It_has_been_saved_to) + ":Download/VIRUS_CONTACT_CHECK/" + name, ResultFragment.getInstance().content);
        // Two rows in range give 2/2, while the empty range in the next test gives 1/1.
        assertEquals("2/2", progress());
        String js = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        assertTrue(js.contains("app.listen(4321,"));
        // The list is parsed from the first '[' after the "mersfirelist" key;
        // JSONTokener.nextValue reads that one JSON array and ignores the rest of the script.
        JSONArray list = (JSONArray) new JSONTokener(js.substring(js.indexOf('[', js.indexOf("\"mersfirelist\"")))).nextValue();
        assertEquals(2, list.length());
        JSONObject first = list.getJSONObject(0), second = list.getJSONObject(1);
        assertEquals("merge GPS 37.5665 6842 2337", entry(first)); // bb, tk: FineGridIndexer lonIndex, latIndex
        assertEquals("merge MOBILE 36.0 6853 2407", entry(second));
    }

    @Test
    public void deniedStorageClosesDialogAndEmptyHistoryShowsComplete() throws Exception {
        // Without the permission, the click shows FileSaveDialog; a denied result must show the
        // notice toast and close the dialog.
        M1Activity activity = AppTestSupport.startMain().get();
        View filesave = ConfigFragment.getInstance().getView().findViewById(R.id.filesave);
        filesave.performClick();
        AppTestSupport.idle();
        assertTrue(FileSaveDialog.getInstance().isAdded());
        activity.onRequestPermissionsResult(3745, STORAGE, new int[]{PERMISSION_DENIED});
        AppTestSupport.idle();
        assertEquals("권한사용을 동의해주셔야 파일쓰기가 가능합니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(FileSaveDialog.getInstance().isAdded());

        // Once the permission is held, the click exports right away with no request, so no result
        // callback is delivered here.
        shadowOf(app).grantPermissions(STORAGE);
        filesave.performClick();
        AppTestSupport.waitFor(() -> ResultFragment.getInstance().isAdded());
        assertEquals("1/1", progress());
        assertFalse(exportDir().exists()); // the code writes no script for an empty range
    }

    @Test
    public void anEndDayAloneEndsTheRangeAtThatDay() throws Exception {
        MoveHistoryDao dao = MoveHistoryDao.getInstance(app);
        dao.insertHistory("GPS", 37.5665, 126.978, hoursAgo(72), hoursAgo(72));
        dao.insertHistory("GPS", 36.0, 127.5, hoursAgo(1), hoursAgo(1)); // after the end day
        shadowOf(app).grantPermissions(STORAGE);
        AppTestSupport.startMain();
        View config = ConfigFragment.getInstance().getView();
        ((EditText) config.findViewById(R.id.txt_to_before_day)).setText(hoursAgo(48).substring(0, 10));
        config.findViewById(R.id.filesave).performClick();
        AppTestSupport.waitFor(() -> ResultFragment.getInstance().isAdded());
        String js = new String(Files.readAllBytes(exportDir().listFiles()[0].toPath()), "UTF-8");
        // 37.5665 is the kept row's latitude and 127.5 the dropped row's longitude.
        assertTrue(js.contains("37.5665") && !js.contains("127.5"));
    }

    private static String entry(JSONObject o) throws JSONException {
        // Joins command, getinfo, latitude, bb and tk with spaces; getDouble turns a stored 36
        // into 36.0.
        return o.getString("command") + " " + o.getString("getinfo") + " " + o.getDouble("latitude") + " " + o.getString("bb") + " " + o.getString("tk");
    }

    private static String progress() {
        NumberProgressBar bar = FileSaveDialog.getInstance().progressBar;
        return bar.getProgress() + "/" + bar.getMax();
    }

    private static String hoursAgo(int hours) {
        // 3600000L keeps the product in long: 61 * 24 hours is 5,270,400,000 ms, which would
        // overflow an int.
        return AppUtils.formatDateTime(new Date(System.currentTimeMillis() - hours * 3600000L));
    }

    private static File exportDir() {
        // The Download folder on external storage plus the export subfolder, the same path the
        // result text shows.
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/VIRUS_CONTACT_CHECK");
    }
}
