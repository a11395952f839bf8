/*
 * Builds a settings screen that turns a background location-recording service on and off, picks
 * the server address to sync with, holds a date range and port for a file-save dialog, and lists
 * stored place records with a delete button on each. onCreateView inflates the layout and wires
 * every listener. It also reconciles the stored "service_run_state_by_user" property with whether
 * the service is really running. Last, it starts two AsyncTasks: ServerListTask runs
 * loadServerList, which merges a default entry, locally saved servers and a downloaded JSON list
 * into the spinner, and RadarLoadTask runs loadRadarItems, which reads place rows and hands them
 * to showRadarItems on the UI thread. Other classes can trigger reloads or set the record checkbox
 * through the public methods at the end.
 */
package com.fenvenix.act.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.os.ConfigurationCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cengalabs.flatui.views.FlatButton;
import com.cengalabs.flatui.views.FlatCheckBox;
import com.cengalabs.flatui.views.FlatEditText;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.fenvenix.AppApplication;
import com.fenvenix.R;
import com.fenvenix.act.M1Activity;
import com.fenvenix.act.PatientAddGMapFrgWrapActivity;
import com.fenvenix.adapter.SpinnerItemAdapter;
import com.fenvenix.model2.StringPair;
import com.fenvenix.database.PropertyDb;
import com.fenvenix.database.ServerDataDb;
import com.fenvenix.database.ServerIpDb;
import com.fenvenix.gmap.map.MapFragment;
import com.fenvenix.model.SearchFilter;
import com.fenvenix.service.MoveHistoryService;
import com.fenvenix.util.AppUtils;
import com.fenvenix.util.JsonHttpClient;
import com.fenvenix.util.PlaceRecord;
import com.fenvenix.util.SettingsManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Listeners in this fragment show toasts through the static instance's activity, so they behave as
 * intended only while the shown fragment is that same static instance.
 */
public class ConfigFragment  extends Fragment {

    /**
     * fromDay, toDay and port are written only by the file-save click handler, just before the
     * save dialog opens, so they hold the last copied text and not the live contents of the
     * inputs.
     */
    public static String baseUrl = "";
    public static String port = "";
    public static String fromDay = "";
    public static String toDay = "";
    /**
     * Created eagerly when the class loads; getInstance hands out this object.
     */
    public static ConfigFragment instance = new ConfigFragment();
    private static final Integer DEFAULT_CHECK_RADIUS = 15;
    private static final Integer DEFAULT_TAKE_HISTORY_PERIOD = 100;

    private FlatEditText portInput = null;
    private FlatCheckBox recordCheckBox = null;
    private FlatButton applyButton = null;
    private FlatEditText privateServerInput = null;
    private Spinner ipSpinner = null;
    private FlatButton appendButton = null;
    private FlatButton deleteButton = null;
    private TextView currentBaseUrlText = null;
    private TextView howToMakeServerText = null;
    private TextView howToUseText = null;
    private TextView howToMakeFullLineText = null;
    private FlatEditText fromBeforeDayInput = null;
    private FlatEditText toBeforeDayInput = null;
    private TextView howToAddPublicServerText = null;
    public FlatButton setPosButton = null;
    /**
     * Public so other classes can reach it; showRadarItems refills it with one card per place
     * record.
     */
    public LinearLayout patientPosList;
    /**
     * Overwritten for every row that showRadarItems inflates, so afterwards it holds only the last
     * row's layout.
     */
    private RelativeLayout radarItemLayout = null;

    /**
     * Returns the shared instance created at class load; the object built in the null branch is
     * not stored anywhere.
     */
    public static ConfigFragment getInstance() {
        if (ConfigFragment.instance == null) {
            new ConfigFragment().setArguments(new Bundle());
        }
        return ConfigFragment.instance;
    }
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View convertView = inflater.inflate(R.layout.fr_config_layout, container, false);
        FlatButton filesave = (FlatButton) convertView.findViewById(R.id.filesave);
        filesave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //Show file name select dialog
                ConfigFragment.fromDay=fromBeforeDayInput.getText().toString();
                ConfigFragment.toDay=toBeforeDayInput.getText().toString();
                ConfigFragment.port=portInput.getText().toString();
                showSaveDialog();
            }
        });


        portInput = (FlatEditText) convertView.findViewById(R.id.txt_port);
        this.recordCheckBox = (FlatCheckBox) convertView.findViewById(R.id.chk_move_history_write_do);
        this.patientPosList = (LinearLayout) convertView.findViewById(R.id.paitent_pos_list);
        // Stops ancestor containers from intercepting touch events that start in the list, so
        // gestures inside it stay with the list; returning false leaves normal handling of the
        // event in place.
        this.patientPosList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });


        // When the property is missing or blank, no reconciling happens and the checkbox keeps its
        // layout default.
        String service_run_state_by_user = PropertyDb.getInstance(getActivity()).getProperty("service_run_state_by_user");
        if (service_run_state_by_user != null && !service_run_state_by_user.trim().equals("")) {


            // There are four cases. "run" with the service alive checks the box. "run" with no
            // service writes a log file and resets the property to "stop". Any other value with
            // the service alive writes a log file and sets the property to "run". Otherwise the
            // box is unchecked.
            if (service_run_state_by_user.equals("run")) {
                // Check whether this app already running position loggin service
                if (isServiceRunning()) {
                    this.recordCheckBox.setChecked(true);
                } else {
                    // Writes a timestamped text file into the named folder through AppUtils,
                    // recording that the stored state and the real service state disagree.
                    String msg = "A case,at fr_config.java service is not on run but db data is run state";
                    String contentFineName = AppUtils.nowDateTime();
                    String folderName = "MERS_BLOCK_EXCEPTION";
                    String filename = "_3log" + contentFineName + ".txt";
                    AppUtils.saveTextFile(folderName, filename, msg);
                    PropertyDb.getInstance(getActivity()).putProperty("service_run_state_by_user", "stop");
                    this.recordCheckBox.setChecked(false);
                }
            } else {
                // Check whether this app already running position loggin service
                if (isServiceRunning()) {

                    String msg = "B case ,at fr_config.java service is on run but db data is not run state";
                    String contentFineName = AppUtils.nowDateTime();
                    String folderName = "MERS_BLOCK_EXCEPTION";
                    String filename = "_3log" + contentFineName + ".txt";
                    AppUtils.saveTextFile(folderName, filename, msg);
                    PropertyDb.getInstance(getActivity()).putProperty("service_run_state_by_user", "run");
                    this.recordCheckBox.setChecked(true);
                } else {
                    this.recordCheckBox.setChecked(false);

                }
            }
        }


        // Final local alias of the same checkbox field, so the anonymous listener below can refer
        // to it.
        final FlatCheckBox checkBox = ConfigFragment.this.recordCheckBox;
        this.recordCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast toast = null;
                // A checkbox flips its state before onClick runs, so isChecked here is the state
                // the user just chose.
                if (ConfigFragment.this.recordCheckBox.isChecked() == false) {
                    // Unchecking only records "stop" in the property store; nothing in this
                    // handler stops the service itself.
                    PropertyDb.getInstance(ConfigFragment.this.getActivity()).putProperty("service_run_state_by_user", "stop");
                    String language = Locale.getDefault().getLanguage();
                    // Korean text is used when the default language is "ko" or empty; every other
                    // language gets the English message.
                    if (language == null || language.equals("") || language.toLowerCase().equals("ko")) {
                        toast = Toast.makeText(ConfigFragment.instance.getActivity(), "기록 백그라운드 작업을 중지합니다..", Toast.LENGTH_SHORT);
                    } else {
                        toast = Toast.makeText(ConfigFragment.instance.getActivity(), "Stop recording a background task", Toast.LENGTH_SHORT);

                    }
                } else {
                    // Checking the box while no MoveHistoryService is running stores "run" and
                    // then starts the service.
                    if (isServiceRunning() == false) {
                        // start position recording service
                        PropertyDb.getInstance(ConfigFragment.this.getActivity()).putProperty("service_run_state_by_user", "run");
                        Intent intent = new Intent(M1Activity.getInstance(), MoveHistoryService.class);
                        // From Android O on, startForegroundService is required when a service may
                        // be started while the app is not in the foreground; older versions use
                        // plain startService.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            M1Activity.getInstance().startForegroundService(intent);
                        } else {
                            M1Activity.getInstance().startService(intent);
                        }
                        String language = Locale.getDefault().getLanguage();
                        if (language == null || language.equals("") || language.toLowerCase().equals("ko")) {
                            toast = Toast.makeText(ConfigFragment.instance.getActivity(), "기록작업을 시작합니다.", Toast.LENGTH_SHORT);
                        } else {
                            toast = Toast.makeText(ConfigFragment.instance.getActivity(), "Start the recording.", Toast.LENGTH_SHORT);
                        }
                        toast.show();
                        // Keeps the box checked and returns early, so the unchecking step at the
                        // end of the handler is skipped.
                        checkBox.setChecked(true);
                        return;
                    } else {
                        // Checking while a service instance is still alive, for example one that
                        // is still shutting down, only shows a wait message and falls through to
                        // uncheck the box again.
                        String language = Locale.getDefault().getLanguage();
                        if (language == null || language.equals("") || language.toLowerCase().equals("ko")) {
                            toast =         Toast.makeText(ConfigFragment.instance.getActivity(), "아직 작업을 중지 중입니다.(3초~1분 소요)", Toast.LENGTH_SHORT);

                        } else {
                            toast =             Toast.makeText(ConfigFragment.instance.getActivity(), "It is still stops working.(it takes 3s)", Toast.LENGTH_SHORT);

                        }
                    }
                }

                // Reached both after unchecking and in the still-running case; in both the box
                // ends up unchecked.
                toast.show();
                checkBox.setChecked(false);
            }
        });

        this.privateServerInput = (FlatEditText) convertView.findViewById(R.id.txt_private_server);
        this.applyButton = (FlatButton) convertView.findViewById(R.id.btn_private_server_apply);
        this.applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast toast;
                String language = Locale.getDefault().getLanguage();
                // The server cannot be switched while recording runs; the user is told to turn
                // recording off first.
                if (isServiceRunning()) {
                    if (language == null || language.equals("") || language.toLowerCase().equals("ko")) {
                        toast =         Toast.makeText(ConfigFragment.instance.getActivity(), "위치,시간 기록 을 끈 후 실행해주세요(중지시 3초~1분 소요)", Toast.LENGTH_SHORT);
                    } else {
                        toast =             Toast.makeText(ConfigFragment.instance.getActivity(), "Turn off recording (it takes 3s)", Toast.LENGTH_SHORT);
                    }
                    toast.show();
                } else {
                    // Set private server ip address to SettingsManager
                    ConfigFragment.this.privateServerInput.setText("");
                    MapFragment.getInstance().clearMap();
                    SettingsManager.getInstance().putString("maxcurid", "0" );
                    // Before the server list has loaded nothing is selected: the default server.
                    String ip = getSelectedServerIp();
                    // An empty result means the default first spinner entry, whose address is "",
                    // or a spinner with nothing selected. Both store an empty ip plus a fixed
                    // default nickname.
                    if(ip == null || "".equals(ip)){
                        SettingsManager.getInstance().putString("private_server_ip", "");
                        SettingsManager.getInstance().putString("private_server_nickname", "기본 ( KOREA )");
                        ConfigFragment.this.currentBaseUrlText.setText("기본 ( KOREA )");
                    } else {
                        // For a chosen server the nickname is stored as the address itself, not
                        // the spinner label.
                        SettingsManager.getInstance().putString("private_server_ip", ip);
                        SettingsManager.getInstance().putString("private_server_nickname", ip);
                        ConfigFragment.this.currentBaseUrlText.setText(ip);
                    }

                    // Starts a sync tagged "server_change", after the new ip and nickname are
                    // already in SettingsManager.
                    M1Activity.getInstance().startServerSync("server_change");
                }
            }
        });

        this.ipSpinner = (Spinner) convertView.findViewById(R.id.spinner_ip_list);
        // Both callbacks are empty: the spinner selection is read only when the apply button is
        // pressed.
        this.ipSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        this.appendButton = (FlatButton) convertView.findViewById(R.id.btn_append_server);
        this.appendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String ip = ConfigFragment.this.privateServerInput.getText().toString();
                // Blank or whitespace-only input is ignored; otherwise the untrimmed text is
                // stored as both keyword and address.
                if (ip != null && !"".equals(ip.trim())) {
                    SearchFilter itemForInsertDB = new SearchFilter();
                    itemForInsertDB.keyword = ip;
                    itemForInsertDB.address = ip;
                    ServerIpDb.getInstance(AppApplication.getContext()).upsertFilter(itemForInsertDB);
                    // Rebuilds the spinner in the background so the new entry appears;
                    // loadServerList reads the servers back from ServerIpDb.
                    new ConfigFragment.ServerListTask().execute();
                }

            }
        });
        this.deleteButton = (FlatButton) convertView.findViewById(R.id.btn_private_ip_del);
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only opens the confirmation dialog; no server or selection is passed to it from
                // here.
                DeleteConfirmDialog deleteConfirmDialog = DeleteConfirmDialog.getInstance();
                deleteConfirmDialog.show(M1Activity.getInstance().getSupportFragmentManager(), "dlg_deleteConfirm");
            }
        });
        this.currentBaseUrlText = (TextView) convertView.findViewById(R.id.curr_selected_baseurl);

        String private_server_ip = SettingsManager.getInstance().getString("private_server_ip");
        // A stored ip that is null or only whitespace counts as the default server.
        if (private_server_ip == null || "".equals(private_server_ip.trim())) {
            this.currentBaseUrlText.setText("기본서버( KOREA )");
        } else {
            this.currentBaseUrlText.setText(private_server_ip);
        }



        this.howToMakeFullLineText = (TextView) convertView.findViewById(R.id.howtomakefullline_server);
        this.howToMakeFullLineText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a guide page in the browser. The lang query value is the country of the
                // first configured locale, which is an empty string when the locale has no
                // country. The three handlers below follow the same pattern with other pages.
                Uri webpage = Uri.parse("https://www.app-guide.example/howtomakefulllineserver?lang=" + ConfigurationCompat.getLocales(ConfigFragment.this.getResources().getConfiguration()).get(0).getCountry());
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                startActivity(intent);
            }
        });

        this.howToMakeServerText = (TextView) convertView.findViewById(R.id.howtomakeserver);
        this.howToMakeServerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri webpage = Uri.parse("https://www.app-guide.example/blockcorona?lang=" + ConfigurationCompat.getLocales(ConfigFragment.this.getResources().getConfiguration()).get(0).getCountry());
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                startActivity(intent);
            }
        });

        this.howToUseText = (TextView) convertView.findViewById(R.id.howtouse);
        this.howToUseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri webpage = Uri.parse("https://www.app-guide.example/howtousemovecompare?lang=" + ConfigurationCompat.getLocales(ConfigFragment.this.getResources().getConfiguration()).get(0).getCountry());
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                startActivity(intent);
            }
        });

        this.howToAddPublicServerText = (TextView) convertView.findViewById(R.id.how_to_add_public_server);
        this.howToAddPublicServerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri webpage = Uri.parse("https://www.app-guide.example/howtoadd_default_ip?lang=" + ConfigurationCompat.getLocales(ConfigFragment.this.getResources().getConfiguration()).get(0).getCountry());
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                startActivity(intent);
            }
        });

        fromBeforeDayInput = (FlatEditText) convertView.findViewById(R.id.txt_from_before_day);
        // The cursor is hidden because the value comes from CalendarDialog, which is told through
        // forTarget which field to fill.
        fromBeforeDayInput.setCursorVisible(false);
        fromBeforeDayInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CalendarDialog calendarDialog = CalendarDialog.forTarget(fromBeforeDayInput);
                calendarDialog.show(M1Activity.getInstance().getSupportFragmentManager(), "dlg_calendar");
            }
        });

        toBeforeDayInput = (FlatEditText) convertView.findViewById(R.id.txt_to_before_day);
        toBeforeDayInput.setCursorVisible(false);
        toBeforeDayInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same dialog tag as the from-date field; only the target field differs.
                CalendarDialog calendarDialog = CalendarDialog.forTarget( toBeforeDayInput);
                calendarDialog.show(M1Activity.getInstance().getSupportFragmentManager(), "dlg_calendar");
            }
        });

        this.setPosButton = (FlatButton) convertView.findViewById(R.id.rdadd_btn_setpos);
        this.setPosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the map activity where a new position is chosen; the list here refreshes
                // only when something calls reloadRadarItems.
                Intent intent = new Intent(M1Activity.getInstance(), PatientAddGMapFrgWrapActivity.class);
                startActivity(intent);
            }
        });

        // AsyncTask.execute runs tasks one at a time on a shared background thread, so the radar
        // list starts loading only after the server list, including its network request, has
        // finished.
        new ConfigFragment.ServerListTask().execute();

        new ConfigFragment.RadarLoadTask().execute();

        return convertView;
    }

    /**
     * Must run on the UI thread because it changes views; loadRadarItems posts it there.
     */
    public void showRadarItems(List<PlaceRecord> places) {

        // Removes the rows from an earlier load, so repeated reloads do not pile up duplicate
        // cards.
        if (this.patientPosList.getChildCount() > 0) {
            this.patientPosList.removeAllViews();
        }

        for(int i=0; i<places.size();i++) {
            // Each row is inflated without a parent, so every place gets its own card instance.
            this.radarItemLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.radaritem, null);
            CardView v = (CardView) this.radarItemLayout.findViewById(R.id.radaritemid);

            // A view can have only one parent and addView throws if it already has one, so the
            // card is detached from its inflated layout before being added to the list.
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }

            AppCompatTextView txt_radar_detect_distance = (AppCompatTextView) v.findViewById(R.id.txt_radar_detect_distance);
            txt_radar_detect_distance.setText(" ID : " + places.get(i).id);

            // A final copy per loop pass, so each remove button opens the delete dialog for its
            // own record's id.
            final int placeId = places.get(i).id;
            FlatButton btnremove = (FlatButton) v.findViewById(R.id.btn_radar_item_remove);
            btnremove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PatientDeleteDialog patientDeleteDialog = PatientDeleteDialog.forPatient(placeId);

                    patientDeleteDialog.show(M1Activity.getInstance().getSupportFragmentManager(), "dlg_patientItemDeleteConfirm");
                }
            });

            this.patientPosList.addView(v);
        }
    }

    /**
     * Runs on the RadarLoadTask background thread. It reads every row returned for "mydirect",
     * keeps position, radius, title, content, in and out times and id in a PlaceRecord, then posts
     * the list to the UI thread.
     */
    public void loadRadarItems() {

        final List<PlaceRecord> places = new ArrayList<PlaceRecord>();

        ServerDataDb serverDataDb = ServerDataDb.getInstance(AppApplication.getContext());
        Cursor cursor = serverDataDb.queryById("mydirect");
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

        while (cursor.moveToNext()) {
            String tmp = cursor.getString(cursor.getColumnIndex("id1"));
            // id2 is read as an int, turned into text and parsed back at record creation; the same
            // happens to check_radius, e.g. a stored 15 becomes "15" and then 15 again.
            String id = cursor.getInt(cursor.getColumnIndex("id2")) + "";
            String check_radius = cursor.getInt(cursor.getColumnIndex("check_radius")) + "";
            String sicker_type = cursor.getString(cursor.getColumnIndex("sicker_type"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String refer_url = cursor.getString(cursor.getColumnIndex("refer_url"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String sicker_type_eng = cursor.getString(cursor.getColumnIndex("sicker_type_eng"));
            String title_eng = cursor.getString(cursor.getColumnIndex("title_eng"));
            String content_eng = cursor.getString(cursor.getColumnIndex("content_eng"));
            String address = cursor.getString(cursor.getColumnIndex("address"));
            String visible = cursor.getString(cursor.getColumnIndex("visible"));
            String getinfo_type = cursor.getString(cursor.getColumnIndex("getinfo_type"));
            String get_out_time = cursor.getString(cursor.getColumnIndex("get_out_time"));
            double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
            double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
            String get_in_time = cursor.getString(cursor.getColumnIndex("get_in_time"));
            LatLng latLng = new LatLng(latitude, longitude);
            // Builds the record from the row's coordinates and radius, passing null as the third
            // argument.
            PlaceRecord newPlaceRecord = new PlaceRecord(latLng, Integer.parseInt(check_radius), null);
            newPlaceRecord.title = title;
            newPlaceRecord.content = content;
            newPlaceRecord.getInTime = get_in_time;
            newPlaceRecord.getOutTime = get_out_time;
            newPlaceRecord.id=Integer.parseInt(id);
            places.add(newPlaceRecord);
        }
        // The cursor is closed before the UI post, so showRadarItems works only on the copied
        // records.
        cursor.close();

        M1Activity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRadarItems(places);

            }
        });

    }//end of loadRadarItems

    /**
     * Returns the address half of the selected pair. It returns "" when the view is not built yet,
     * when nothing is selected, and for the default entry, whose address is "".
     */
    public String getSelectedServerIp() {
        if (this.ipSpinner != null) {
            StringPair selectedPair = (StringPair) ConfigFragment.this.ipSpinner.getSelectedItem();
            if (selectedPair != null) {
                return  selectedPair.second;
            }
        }
        return "";
    }
    /**
     * Scans the running services for any class name containing "MoveHistoryService".
     * Integer.MAX_VALUE keeps the list from being capped. Since Android O this call reports only
     * the caller's own services, which still covers MoveHistoryService.
     */
    public boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager)getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for(ActivityManager.RunningServiceInfo info: manager.getRunningServices(Integer.MAX_VALUE)) {
            if(info.service.getClassName().contains("MoveHistoryService")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The background step does all the work, including the spinner update that loadServerList
     * posts itself; the returned array is always null.
     */
    public class ServerListTask extends AsyncTask<Void, Void, JSONArray> {
        ServerListTask() {
        }

        @Override
        protected JSONArray doInBackground(Void... unused) {
            ConfigFragment.this.loadServerList();

            return null;
        }

        @Override
        protected void onPostExecute(JSONArray _data) {
            M1Activity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        protected void onCancelled() {
        }
    }

    /**
     * Any exception from loading the records is caught and logged, so a bad row ends the load
     * without crashing the app.
     */
    public class RadarLoadTask extends AsyncTask<Void, Void, JSONArray> {
        RadarLoadTask() {
        }

        @Override
        protected JSONArray doInBackground(Void... unused) {
            try {
                ConfigFragment.this.loadRadarItems();
            } catch (Exception ex) {
                Log.e("error", ex.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONArray _data) {
        }

        @Override
        protected void onCancelled() {
        }
    }

    /**
     * Runs off the UI thread. The default entry with address "" always sits at index 0, then the
     * servers saved in ServerIpDb, then the entries from the downloaded JSON list, in that order.
     */
    public void loadServerList() {

        final ArrayList<StringPair> LIST_IP = new ArrayList<StringPair>();
        LIST_IP.add(new StringPair("기본서버( KOREA )", ""));

        ServerIpDb serverIp = ServerIpDb.getInstance(AppApplication.getContext());
        Cursor ipNickList = serverIp.queryAll();
        while (ipNickList.moveToNext()) {
            String baseurl = ipNickList.getString(ipNickList.getColumnIndex("baseurl"));
            String server_nick = ipNickList.getString(ipNickList.getColumnIndex("server_nick"));
            LIST_IP.add(new StringPair(server_nick, baseurl));
        }
        ipNickList.close();

        // Network or parse failures are caught and logged, and the spinner is still filled with
        // the default and locally saved entries.
        try {
            final String BASE_URL = "http://files.server-list.example/upload/serverip.json";
            final JSONObject json = new JSONObject();
            JsonHttpClient jsonHttpClient = new JsonHttpClient();
            // Passes the text of an empty JSON object to the client together with the list
            // address.
            String result = jsonHttpClient.getJson(BASE_URL, json.toString());
            // A response whose top-level value is not a JSON object throws a ClassCastException,
            // which the outer catch logs.
            JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
            try {
                JSONArray _ipList = jsonObject.getJSONArray("iplist");
                if (_ipList != null) {
                    for (int i = 0; i < _ipList.length(); i++) {
                        // Each remote entry is parsed on its own, so an entry without server_nick
                        // or baseurl is skipped while the others are still added.
                        try {
                            JSONObject jsonData = _ipList.getJSONObject(i);
                            String server_nick = jsonData.getString("server_nick");
                            String baseurl= jsonData.getString("baseurl");
                            LIST_IP.add(new StringPair(server_nick, baseurl));
                        } catch (Exception e) {
                            Log.e("eee", e.getMessage());
                        }
                    }
                }
            } catch (Exception ex1) {
                Log.e("ex1", ex1.getMessage());
            }
        } catch (Exception e) {
            Log.e("e111", e.getMessage());
        }

        // The adapter must be set on the UI thread, so the finished list is posted to the
        // activity.
        M1Activity.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                final ArrayAdapter<StringPair> spinner_adapter = new SpinnerItemAdapter(AppApplication.getContext(), R.layout.item_spinner, LIST_IP);
                spinner_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                ConfigFragment.this.ipSpinner.setAdapter(spinner_adapter);

                // Restores the stored server as the selection; when none is stored, index 0, the
                // default entry, is chosen.
                String private_server_ip = SettingsManager.getInstance().getString("private_server_ip");
                if (private_server_ip != null && !"".equals(private_server_ip)) {
                    // The stored address is wrapped as both label and value, and getPosition finds
                    // it through StringPair equality.
                    int selPos = spinner_adapter.getPosition(new StringPair(private_server_ip, private_server_ip));
                    ConfigFragment.this.ipSpinner.setSelection(selPos);
                } else {
                    ConfigFragment.this.ipSpinner.setSelection(0);
                }
            }
        });
    }

    public void showSaveDialog() {
        // Unlike the other dialogs, which go through M1Activity's support fragment manager, this
        // one uses the fragment manager that hosts this fragment.
        FileSaveDialog fileName = FileSaveDialog.getInstance();
        fileName.show(getFragmentManager(), "Dlg_filesave");
    }

    /**
     * Public hook for other screens to refresh the place list after records change.
     */
    public void reloadRadarItems() {
        new ConfigFragment.RadarLoadTask().execute();
    }
    /**
     * The null check lets callers use this before onCreateView has bound the checkbox; in that
     * case the call does nothing.
     */
    public void setRecordChecked(boolean checked) {
        if(this.recordCheckBox!=null) {
            this.recordCheckBox.setChecked(checked);
        }

    }

    /**
     * Public hook to rebuild the spinner, for example after a saved server has been deleted
     * elsewhere.
     */
    public void reloadServerList() {
        new ConfigFragment.ServerListTask().execute();
    }
}
