/*
 * Robolectric test of the user's own exposure places. setUp starts the main activity; each visit
 * opens the add screen from the config tab's button, fills in day, distance and times, and presses
 * the add, delete-last and confirm buttons. Confirming writes "mydirect" rows to ServerDataDb,
 * after which the config tab lists them and the main map draws one circle per row. rows() and
 * directCircles() read those two results back. Opening the screen again reloads the saved places,
 * and the config tab's remove dialog clears them.
 */
package com.fenvenix;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.fenvenix.act.M1Activity;
import com.fenvenix.act.PatientAddGMapFrgWrapActivity;
import com.fenvenix.act.fragment.ConfigFragment;
import com.fenvenix.act.fragment.PatientDeleteDialog;
import com.fenvenix.act.fragment.RadarAddMapFragment;
import com.fenvenix.database.ServerDataDb;
import com.fenvenix.gmap.map.MapFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Own exposure places, from the config tab's button to the saved "mydirect" rows. */
@RunWith(RobolectricTestRunner.class)
public class OwnPlacesTest {
    /**
     * Started fresh in setUp; openAddScreen takes its next started activity.
     */
    private M1Activity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetSingletons();
        AppTestSupport.phoneState();
        main = AppTestSupport.startMain().get();
    }

    @Test
    public void placesAreCheckedSavedListedShownAndRemovable() throws Exception {
        PatientAddGMapFrgWrapActivity add = openAddScreen();
        GoogleMap map = add.mapFragment.googleMap;
        // An empty day is refused with a toast and adds no marker.
        fill(add, "", "75");
        add.addRadarButton.performClick();
        assertEquals("please write patient's exposure date", ShadowToast.getTextOfLatestToast());
        assertEquals(0, map.getMarkers().size());
        // Day 2 with distance 75, then day 3 with the non-numeric "abc". Both are added as places.
        fill(add, "2024-03-02", "75");
        add.addRadarButton.performClick();
        fill(add, "2024-03-03", "abc");
        add.addRadarButton.performClick();
        // Delete-last drops the "abc" place, leaving one marker whose circle radius is 50 for the
        // 75 typed.
        touchDown(add.deleteLastButton);
        assertEquals(1, map.getMarkers().size());
        assertEquals(50.0, map.getCircles().get(0).getRadius(), 0);
        // The next add reuses the still-filled day 3 and "abc" fields and puts the place at the
        // camera's new centre, 35.1, 129.0.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(35.1, 129.0), 15));
        add.addRadarButton.performClick();
        assertEquals(2, map.getCircles().size());

        // Confirm acts on a down touch, not a click. It saves the places and finishes the screen.
        touchDown(add.confirmButton);
        assertTrue(add.isFinishing());
        assertEquals(2, ConfigFragment.getInstance().patientPosList.getChildCount());
        AppTestSupport.waitFor(() -> directCircles().size() == 2);
        // Each row is id2|distance|in|out. The ids count 1 and 2 in order, 75 was saved as 50 and
        // "abc" as 10, and the times join the day with the 09:05 and 18:00 picked.
        assertEquals("[1|50|2024-03-02 09:05:00|2024-03-02 18:00:00, 2|10|2024-03-03 09:05:00|2024-03-03 18:00:00]",
                rows().toString());
        assertEquals(new LatLng(35.1, 129.0), directCircles().get(1).getCenter());

        // Opened again it shows the saved places, its camera between them; after delete-last the
        // save replaces the old rows.
        PatientAddGMapFrgWrapActivity again = openAddScreen();
        // Reopening loads both saved markers, and the camera settles near longitude 127.989,
        // between them.
        AppTestSupport.waitFor(() -> RadarAddMapFragment.markers.size() == 2
                && Math.abs(again.mapFragment.googleMap.getCameraPosition().target.longitude - 127.989) < 0.001);
        assertEquals(2, again.mapFragment.googleMap.getMarkers().size());
        touchDown(again.deleteLastButton);
        touchDown(again.confirmButton);
        // Waiting on the main map's circles shows that the main tab redrew from the replaced rows.
        AppTestSupport.waitFor(() -> directCircles().size() == 1);
        assertEquals(1, rows().size());
        // The config tab's remove button and its dialog.
        ConfigFragment.getInstance().patientPosList.findViewById(R.id.btn_radar_item_remove).performClick();
        // Lets the remove dialog show before its OK button is fetched.
        AppTestSupport.idle();
        // The dialog for the one remaining row, id 1. Its OK acts on a down touch.
        touchDown(PatientDeleteDialog.forPatient(1).okButton);
        AppTestSupport.waitFor(() -> ConfigFragment.getInstance().patientPosList.getChildCount() == 0
                && directCircles().isEmpty());
        assertEquals(0, rows().size());
    }

    /** Started by the config tab's button; waits for its map's load (ends at zoom 6, or with 2 rows). */
    private PatientAddGMapFrgWrapActivity openAddScreen() throws Exception {
        ConfigFragment.getInstance().getView().findViewById(R.id.rdadd_btn_setpos).performClick();
        // The button only records a start request; the test builds the activity from that recorded
        // intent.
        PatientAddGMapFrgWrapActivity add = Robolectric.buildActivity(PatientAddGMapFrgWrapActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        AppTestSupport.waitFor(() -> add.mapFragment.googleMap != null
                && (rows().size() > 1 || add.mapFragment.googleMap.getCameraPosition().zoom == 6f));
        return add;
    }

    /** Day typed; 09:05 and 18:00 set through the screen's own time pickers (dialogs 2 and 3). */
    private static void fill(PatientAddGMapFrgWrapActivity add, String day, String distance) {
        ((EditText) add.findViewById(R.id.txt_day)).setText(day);
        add.distanceInput.setText(distance);
        // Each time field opens a TimePickerDialog. The latest dialog is that picker, and its
        // positive button writes the time back into the field.
        for (int i = 0; i < 2; i++) {
            add.findViewById(i == 0 ? R.id.txt_from_time : R.id.txt_to_time).performClick();
            TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateTime(i == 0 ? 9 : 18, i == 0 ? 5 : 0);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    private static void touchDown(View v) {
        // The touch at (1,1) lands inside the view; idle then runs whatever the handler posted.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        AppTestSupport.idle();
    }

    private static List<String> rows() {
        List<String> rows = new ArrayList<String>();
        // Own places are the rows queried by id "mydirect". Columns 1 and 2 are read by position
        // as id2 and distance, and the times by name.
        Cursor c = ServerDataDb.getInstance(AppApplication.getContext()).queryById("mydirect");
        while (c.moveToNext()) {
            rows.add(c.getInt(1) + "|" + c.getInt(2) + "|" + c.getString(c.getColumnIndex("get_in_time")) + "|"
                    + c.getString(c.getColumnIndex("get_out_time")));
        }
        // Closed on every call, because waitFor polls this helper repeatedly.
        c.close();
        return rows;
    }

    /** The main map's circles (drawn for "mydirect" places only). */
    private static List<Circle> directCircles() {
        // Read from the main map, not the add screen's map.
        return AppTestSupport.mainMap().getCircles();
    }
}
