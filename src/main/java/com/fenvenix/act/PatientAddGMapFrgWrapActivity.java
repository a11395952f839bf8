/*
 * Hosts a map screen where the user places exposure markers and then saves them. onCreate inflates
 * the layout, adds a RadarAddMapFragment and wires the buttons. The add button checks the day,
 * distance and times, which are filled through a calendar dialog and two time pickers, and then
 * asks the fragment to add a marker. The delete button removes the last marker. The confirm button
 * passes the static RadarAddMapFragment.markers list to ConfigFragment, starts SaveRadarsTask and
 * finishes the activity. In the background, the task replaces the stored rows for one fixed device
 * id with one row per marker, then refreshes the main map on M1Activity's UI thread.
 */
package com.fenvenix.act;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.cengalabs.flatui.views.FlatButton;
import com.cengalabs.flatui.views.FlatEditText;
import com.fenvenix.AppApplication;
import com.fenvenix.R;
import com.fenvenix.act.fragment.ConfigFragment;
import com.fenvenix.act.fragment.CalendarDialog;
import com.fenvenix.act.fragment.RadarAddMapFragment;
import com.fenvenix.database.ServerDataDb;
import com.fenvenix.gmap.map.MapFragment;
import com.fenvenix.util.AppUtils;
import com.fenvenix.util.FineGridIndexer;

import org.json.JSONArray;

import java.util.Locale;

public class PatientAddGMapFrgWrapActivity extends FragmentActivity {

    /**
     * Holds the detection distance as typed; adding a marker rewrites it to the clamped value
     * between 1 and 50.
     */
    public FlatEditText distanceInput;
    /**
     * Created in onCreate, but the markers it places live in the static
     * RadarAddMapFragment.markers list, which logRadarEvents and the confirm button read directly.
     */
    public RadarAddMapFragment mapFragment;
    public FlatButton deleteLastButton;
    public FlatButton confirmButton;
    public FlatButton addRadarButton;
    /**
     * The three picker-filled inputs start null and are assigned in onCreate; the time-set
     * callbacks return early while the matching field is still null.
     */
    private FlatEditText dayInput = null;
    private FlatEditText fromTimeInput = null;
    private FlatEditText toTimeInput = null;

    static {
        new PatientAddGMapFrgWrapActivity();
    }

    public PatientAddGMapFrgWrapActivity() {
    }

    /**
     * Rewrites the stored copy of the markers. It first deletes every row under the fixed id, then
     * inserts one row per marker with its id, radius, title, content, exposure window,
     * coordinates, grid cell and day-only dates. When markers is null only the delete runs, so the
     * stored rows end up empty. It runs on the SaveRadarsTask worker thread.
     */
    public void logRadarEvents() {
        ServerDataDb db = ServerDataDb.getInstance(AppApplication.getContext());
        String user_id = "mydirect";
        // The delete runs before the loop so the stored rows match the current list, including
        // markers removed with the delete button.
        db.deleteByDeviceId(user_id);
        if(RadarAddMapFragment.markers != null) {
            for(int i = 0; i < RadarAddMapFragment.markers.size(); ++i) {
                int radarIndex = RadarAddMapFragment.markers.get(i).id;
                int radarDistance = RadarAddMapFragment.markers.get(i).radius;
                String title = RadarAddMapFragment.markers.get(i).title;
                String content = RadarAddMapFragment.markers.get(i).content;
                String radarFrom = RadarAddMapFragment.markers.get(i).getInTime;
                String radarTo = RadarAddMapFragment.markers.get(i).getOutTime;
                double lat = RadarAddMapFragment.markers.get(i).position.latitude;
                double lng = RadarAddMapFragment.markers.get(i).position.longitude;
                // The grid cell's longitude and latitude indices are stored next to the raw
                // coordinates in each row.
                FineGridIndexer.GridCell cell = FineGridIndexer.getInstance().locate(lat, lng);
                Long lonIndex = cell.lonIndex;
                Long latIndex = cell.latIndex;
                // getInTime and getOutTime must be at least 10 characters and start with the day as
                // yyyy-MM-dd. For example, "yyyy-MM-dd 06:30:00" becomes "yyyyMMdd". A shorter
                // value throws after the delete, so later markers are not inserted.
                String yyyyMMdd = radarFrom.substring(0, 10).replace("-", "").trim();
                String yyyyMMddTo = radarTo.substring(0, 10).replace("-", "").trim();
                // These are fixed values for every directly added marker: visible is show, the
                // type is direct, and the URL, address and English type are empty.
                String visible = "show";
                String getType = "direct";
                String referUrl = "";
                String address = "";
                String sickerTypeEng = "";
                // The title and content are each passed twice, in two separate argument positions,
                // together with a fixed label string.
                db.insertData(user_id, radarIndex, visible, getType, radarDistance, "\uc9c1\uc811\ucd94\uac00", title, referUrl, content, address, lat, lng, radarFrom, radarTo, sickerTypeEng,title, content, lonIndex, latIndex, yyyyMMdd, yyyyMMddTo);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs logRadarEvents off the main thread. Exceptions are caught and ignored, and
     * onPostExecute runs the map refresh either way.
     */
    public class SaveRadarsTask extends AsyncTask<Void, Void, JSONArray> {

        SaveRadarsTask() {
        }

        @Override
        protected JSONArray doInBackground(Void... voids) {
            try {
                logRadarEvents();
            } catch (Exception e) {

            }

            // The result is always null, and onPostExecute does not use it.
            return null;
        }

        @Override
        protected void onPostExecute(final JSONArray result) {

            // The refresh goes through M1Activity and the static MapFragment.instance, because the
            // confirm button calls finish right after execute, so this activity may already be
            // gone.
            M1Activity.getInstance().runOnUiThread(new Runnable() {
                public void run() {
                    MapFragment.instance.refreshMap();
                }
            });

        }

        @Override
        protected void onCancelled() {

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated by hand, and every lookup below goes through root. This lets the
        // listeners be attached before setContentView runs at the end of onCreate.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View root = inflater.inflate(R.layout.radaraddgmapfrgwrapactivity, null, false);
        mapFragment = new RadarAddMapFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment goes into R.id.content_section under the tag map555. commit is
        // asynchronous, so the fragment's view may not exist yet when onCreate returns.
        transaction.add(R.id.content_section, mapFragment, "map555");
        transaction.commit();

        // distance
        distanceInput = (FlatEditText) root.findViewById(R.id.txt_detect_distance_kilometer);
        deleteLastButton = (FlatButton) root.findViewById(R.id.btn_del_last);
        // Both touch listeners act only on ACTION_DOWN and return false, so the event is not
        // consumed and the button keeps its normal press handling.
        deleteLastButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mapFragment.removeLastMarker();
                }
                return false;
            }
        });

        confirmButton = (FlatButton) root.findViewById(R.id.btn_set_pos_confirm);
        confirmButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // The order matters. ConfigFragment receives the marker list first, then the
                    // task copies the same list into the database, and then the activity finishes
                    // while the task keeps running.
                    ConfigFragment.instance.showRadarItems(RadarAddMapFragment.markers);

                    new SaveRadarsTask().execute();
                    finish();
                }
                return false;
            }
        });

        // day
        dayInput = (FlatEditText) root.findViewById(R.id.txt_day);
        dayInput.setCursorVisible(false);
        dayInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                // The calendar dialog is given dayInput as its target. The day text later becomes
                // the start of both stored timestamps.
                CalendarDialog df = CalendarDialog.forTarget(dayInput);
                df.show(fm, "dlg_cal");
            }
        });
        // fromtime
        fromTimeInput = (FlatEditText) root.findViewById(R.id.txt_from_time);
        fromTimeInput.setCursorVisible(false);
        fromTimeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Ids 2 and 3 select the from-time and to-time pickers built in onCreateDialog.
                // showDialog creates each dialog on first use and reuses it afterwards.
                PatientAddGMapFrgWrapActivity.this.showDialog(2);
            }
        });
        // to time
        toTimeInput = (FlatEditText) root.findViewById(R.id.txt_to_time);
        toTimeInput.setCursorVisible(false);
        toTimeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                PatientAddGMapFrgWrapActivity.this.showDialog(3);
            }
        });
        addRadarButton = (FlatButton) root.findViewById(R.id.btn_add_radar);
        addRadarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The fields are checked in the order day, distance, start time, end time. The
                // first empty one shows a toast and returns without adding a marker. The messages
                // are Korean when the default language is empty or ko, and English otherwise.
                String patient_day = dayInput.getText().toString().trim();
                if (dayInput.getText() == null || patient_day.equals("")) {
                    String language = Locale.getDefault().getLanguage();
                    if (language == null || language.equals("") || language.toLowerCase().equals("ko")) {
                        Toast.makeText(M1Activity.getInstance(), "확진자의 노출 날짜를 지정해 주세요", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(M1Activity.getInstance(), "please write patient's exposure date", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                String detect_distance = distanceInput.getText().toString().trim();
                if (distanceInput.getText() == null || detect_distance.equals("")) {
                    String language = Locale.getDefault().getLanguage();
                    if (language == null || language.equals("") || language.toLowerCase().equals("ko")) {
                        Toast.makeText(M1Activity.getInstance(), "감지거리(미터)를 입력해주세요", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(M1Activity.getInstance(), "please input detect meter", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                String exposure_starttime = fromTimeInput.getText().toString().trim();
                if (fromTimeInput.getText() == null || exposure_starttime.equals("")) {
                    String language = Locale.getDefault().getLanguage();
                    if (language == null || language.equals("") || language.toLowerCase().equals("ko")) {
                        Toast.makeText(M1Activity.getInstance(), "노출 시작 시간을 입력해주세요", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(M1Activity.getInstance(), "please input start time(hhmm)", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                String exposure_endtime = toTimeInput.getText().toString().trim();
                if (toTimeInput.getText() == null || exposure_endtime.equals("")) {
                    String language = Locale.getDefault().getLanguage();
                    if (language == null || language.equals("") || language.toLowerCase().equals("ko")) {
                        Toast.makeText(M1Activity.getInstance(), "노출 끝 시간을 입력해주세요", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(M1Activity.getInstance(), "please input end time(hhmm)", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                // The distance is clamped and the field is rewritten. Text that is not an integer
                // becomes 10, values above 50 become 50, and zero or negative values become 1. For
                // example, 75 becomes 50, abc becomes 10 and -3 becomes 1.
                Integer detectDistance = 10;
                String distanceText = distanceInput.getText().toString();
                try {
                    detectDistance = Integer.parseInt(distanceText);
                } catch (Exception e) {
                    detectDistance = 10;
                    distanceInput.setText("10");
                }
                if (detectDistance > 50) {
                    detectDistance = 50;
                    distanceInput.setText("50");
                }
                if (detectDistance <= 0) {
                    detectDistance = 1;
                    distanceInput.setText("1");
                }

                // This re-parses the field, which now holds either the typed integer or the
                // clamped text set above, so it gives the same value as detectDistance.
                final Integer distance = Integer.parseInt(distanceInput.getText().toString());
                final String language = Locale.getDefault().getLanguage();
                // The id from nextMarkerId both prefixes the popup text and is handed to the
                // fragment with the marker.
                Integer markerId = RadarAddMapFragment.nextMarkerId();
                String addfrontString = "id:" + markerId + "\n";
                // Each timestamp is the day, a space, the picked HH:mm and ":00", so a 06:30 start
                // gives "<day> 06:30:00".
                String exposurefromTime = dayInput.getText().toString() + " " + fromTimeInput.getText().toString() + ":00";
                String exposuretoTime = dayInput.getText().toString() + " " + toTimeInput.getText().toString() + ":00";

                // This uses the same language rule as the toasts: English labels unless the
                // language is empty or ko.
                if (!(language == null || language.equals("")) && !language.toLowerCase().equals("ko")) {
                    addfrontString += "Direct Append \n";
                    addfrontString += "Exposure time:";
                } else {
                    addfrontString += "직접추가 \n";
                    addfrontString += "노출시간:";
                }
                // The message has the form "id:<n>", a label line, then the exposure label and
                // from~to window. For example: "id:7\nDirect Append \nExposure time:<day>
                // 06:30:00~<day> 08:00:00\n".
                String add_msg = addfrontString + exposurefromTime + "~" + exposuretoTime + "\n";
                // The fragment receives the id, an empty string, the message, both timestamps and
                // the clamped distance.
                mapFragment.addMarkerAtCamera(markerId, "", add_msg, exposurefromTime, exposuretoTime, distance);

            }
        });

        setContentView(root);

        final LinearLayout mapViewCont = (LinearLayout) root.findViewById(R.id.mapViewCont);

    }

    @Override
    public void onPause() {
        super.onPause();
    }



    /**
     * Builds the time pickers for showDialog. Id 2 writes into fromTimeInput, id 3 writes into
     * toTimeInput, and any other id goes to the superclass. Both pickers open at 06:30 in 24-hour
     * mode.
     */
    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        if (id != 2) {
            return id != 3 ? super.onCreateDialog(id) : new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(final TimePicker timePicker, final int hourOfDay, final int minute) {
                    if (toTimeInput == null) {
                        return;
                    }
                    // Each part gets a leading 0 before AppUtils.takeLast(…, 2). For example, hour
                    // 7 becomes 07 and hour 14 becomes 014 before that call.
                    String hour = "0" + hourOfDay;
                    hour = AppUtils.takeLast(hour, 2);
                    String minuteText = "0" + minute;
                    minuteText = AppUtils.takeLast(minuteText, 2);
                    toTimeInput.setText(hour + ":" + minuteText);
                }
            }, 6, 30, true);
        } else {
            return new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(final TimePicker timePicker, final int hourOfDay, final int minute) {
                    if (fromTimeInput == null) {
                        return;
                    }
                    // This is the same padding as the to-time picker; the text written is hour, a
                    // colon, then minute.
                    String hour = "0" + hourOfDay;
                    hour = AppUtils.takeLast(hour, 2);
                    String minuteText = "0" + minute;
                    minuteText = AppUtils.takeLast(minuteText, 2);
                    fromTimeInput.setText(hour + ":" + minuteText);
                }
            }, 6, 30, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
