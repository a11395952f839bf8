/*
 * Runs the main screen: a three-tab pager with a tinted status bar, plus background tasks that
 * download point records and notice lists, store the records in ServerDataDb and then refresh the
 * map, the point count and the notice list. Other classes reach this activity through the static
 * instance set in onCreate. The notice title lists, the current sync task and noticeCount are also
 * static and shared. startServerSync shows the progress dialog before its task starts, because the
 * task writes to that dialog's progress bar, and the task's completion closes the dialog and
 * triggers the reloads. A broadcast receiver is registered in onResume and unregistered in
 * onPause.
 */
package com.fenvenix.act;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.fenvenix.AppApplication;
import com.fenvenix.R;
import com.fenvenix.act.fragment.CheckResultDialog;
import com.fenvenix.act.fragment.ConfigFragment;
import com.fenvenix.act.fragment.DataUpdateDialog;
import com.fenvenix.act.fragment.DescriptionFragment;
import com.fenvenix.act.fragment.FileSaveDialog;
import com.fenvenix.act.fragment.ResultFragment;
import com.fenvenix.act.fragment.SuperAwesomeCardFragment;
import com.fenvenix.database.PropertyDb;
import com.fenvenix.database.ServerDataDb;
import com.fenvenix.dialog.NativeAdDialog;
import com.fenvenix.gmap.map.MapFragment;
import com.fenvenix.service.MoveHistoryService;
import com.fenvenix.service.ServiceMessageReceiver;
import com.fenvenix.util.AppUtils;
import com.fenvenix.util.FineGridIndexer;
import com.fenvenix.util.JsonHttpClient;
import com.fenvenix.util.SettingsManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class M1Activity extends FragmentActivity {

    private MainPagerAdapter pagerAdapter;
    private SystemBarTintManager colorHelper;
    ViewPager pager;
    PagerSlidingTabStrip tabs;

    /**
     * Gives the tab strip background and the status bar tint the same color. It needs tabs and
     * colorHelper to be set, so it only works after the binding and setup in onCreate.
     */
    private void setTabColor(int color) {
        tabs.setBackgroundColor(color);
        colorHelper.setTintColor(color);
    }
    /**
     * Holds the most recently started sync, so other code can set its cancelled flag. Each call to
     * startServerSync replaces it.
     */
    public static ServerSyncTask serverSyncTask;

    /**
     * Stays null until onCreate assigns it, which happens after setContentView. The nested tasks
     * and other classes use getInstance rather than a captured reference.
     */
    private static M1Activity instance;
    public static M1Activity getInstance(){
        return instance;
    }

    /**
     * The dialog is shown first because doInBackground posts its record count to
     * DataUpdateDialog's progress bar. With mode "server_change" the task clears local rows and
     * writes inside a transaction. With any other mode, including null, it only applies new
     * records.
     */
    public void startServerSync(String mode){
        showDataUpdateDialog();
        serverSyncTask = new ServerSyncTask(mode);
        serverSyncTask.execute();
    }

    public void loadPointCount(){
         new PointCountTask().execute();
    }

    /**
     * Starts the two notice downloads independently. Each task clears and refills its own static
     * list, and each asks DescriptionFragment to refresh when it finishes, so the list may refresh
     * twice in either order.
     */
    public void loadNotices(){

        new NoticeTask().execute();
        new PrivateNoticeTask().execute();
    }

    /**
     * Created lazily and filled on worker threads by NoticeTask and PrivateNoticeTask. Each list
     * stays null until its task first runs.
     */
    public static List<String> fileNoticeTitles;
    public static List<String> privateNoticeTitles;

    /**
     * Compared against 36 each time the data update dialog is dismissed. Only a value above 36
     * brings up the update prompt.
     */
    public static int noticeCount = 0;

    private Handler dataUpdateHandler = new Handler();

    private Handler uiHandler = new Handler();

    public static boolean isActive = false;

    /**
     * Compares the class name of every running service with MoveHistoryService. Passing
     * Integer.MAX_VALUE keeps the returned list from being cut short, and the method returns false
     * when nothing matches.
     */
    public boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MoveHistoryService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reuses the shared ResultFragment, setting its title and button text before show. It uses the
     * same "Dlg_alarm" tag as showFileSaveDialog, so whichever call ran last decides the text.
     */
    public void showUpdateDialog(){
        ResultFragment.getInstance().title = getResources().getString(R.string.update_version_exist);
        ResultFragment.getInstance().positiveButtonText = getResources().getString(R.string.do_update);
        ResultFragment.getInstance().show(getSupportFragmentManager(), "Dlg_alarm");
    }

    public void showCheckResultDialog(){
        CheckResultDialog.getInstance().show(getSupportFragmentManager(),
                "Dlg_check_result");
    }

    public void showDataUpdateDialog(){
        DataUpdateDialog.getInstance().show(getSupportFragmentManager(),
                "Dlg_data_update");
    }

    /**
     * Uses dismissAllowingStateLoss because it is called from the sync task's completion
     * callbacks, which can run after the activity has saved its state; a plain dismiss would throw
     * there. The update prompt follows only when noticeCount exceeds 36.
     */
    public void dismissDataUpdateDialog(){
        Fragment prev = getSupportFragmentManager().findFragmentByTag("Dlg_data_update");
        if (prev != null) {
            ((DialogFragment)prev).dismissAllowingStateLoss();
        }
        if(noticeCount > 36){
            showUpdateDialog();
        }
    }

    /**
     * First closes any open "Dlg_filesave" dialog. It then picks the title by language: any
     * non-empty code other than "ko" gives the English text, for example "en" gives "File Save",
     * while "ko" or an empty code gives the Korean text.
     */
    public void showFileSaveDialog(){

        Fragment prev = getSupportFragmentManager().findFragmentByTag("Dlg_filesave");
        if (prev != null) {
            ((DialogFragment)prev).dismiss();
        }
        String lang = Locale.getDefault().getLanguage();
        String title = (lang != null && !lang.equals("") && ! lang.equals("ko")) ? "File Save" : "파일저장";
        ResultFragment.getInstance().title = title;
        ResultFragment.getInstance().show(getSupportFragmentManager(),"Dlg_alarm");
    }

    /**
     * Does nothing when no dialog with the "Dlg_wait_alert" tag is attached.
     */
    public void dismissWaitDialog(){
        Fragment prev = getSupportFragmentManager().findFragmentByTag("Dlg_wait_alert");
        if (prev != null) {
            ((DialogFragment)prev).dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);

    }

    NativeAdDialog adDialog;

    /**
     * Does not call super, so the back key never finishes the activity from here. It shows the ad
     * dialog instead, which is created on the first press and reused afterwards.
     */
    @Override
    public void onBackPressed() {
        if(adDialog == null) adDialog = new NativeAdDialog(this);
        adDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout is inflated by hand so that ButterKnife can bind pager and tabs from this
        // view before setContentView. The adapter and tab setup below depend on that binding.
        View view = getLayoutInflater().inflate(R.layout.m1activity, null, false);

        ButterKnife.bind(this, view);

        colorHelper = new SystemBarTintManager(this);
        colorHelper.setStatusBarTintEnabled(true);

        // The adapter must be attached to the pager before setViewPager, because the tab strip
        // reads its titles from the adapter.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);
        pager.setAdapter(pagerAdapter);
        tabs.setViewPager(pager);

        // Converts 4 dp into pixels for the current screen; for example, a density of 2.0 gives 8
        // px between pages.
        final int pageMargin = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setCurrentItem(0);

        setTabColor(getResources().getColor(R.color.tab_header_color));

        tabs.setOnTabReselectedListener(new PagerSlidingTabStrip.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {

            }
        });

        // Calls isServiceRunning only when the stored property "service_run_state_by_user" is null
        // or empty. Any exception here becomes a short toast with its message, so onCreate
        // continues.
        try {
            String isServiceStoppedByUser = PropertyDb.getInstance(this).getProperty("service_run_state_by_user");
            boolean isServiceRunning = false;
            if (isServiceStoppedByUser == null || isServiceStoppedByUser.equals("")) {
                isServiceRunning = isServiceRunning();
            }
        } catch (Exception e) {
            Toast.makeText(this, "위치 기록 서비스를 시작합니다 에서 발생" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // Notice loading starts before instance is assigned; the notice tasks do not use
        // getInstance, so this order works.
        loadNotices();

        LinearLayout mapViewCont = (LinearLayout) view.findViewById(R.id.mapViewCont);
        setContentView(view);
        instance = this;

        // The setting is a comma-separated list of enabled providers. When "gps" is not in it, the
        // managed dialog with id 1 is shown.
        String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        int gpsIndex = provider.indexOf("gps", 0);
        if (gpsIndex < 0) {
            showDialog(1);
        }

    }

    /**
     * Only id 1 is built, as the GPS prompt; every other id returns null. The language test
     * lower-cases the code before comparing it with "ko".
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1:
                String lang = Locale.getDefault().getLanguage();
                String title = (lang != null && !lang.equals("") && ! lang.toLowerCase().equals("ko")) ? "Please turn on GPS" : "GPS 수신설정이 되어있지 않습니다. GPS 를 켜주세요";
                return new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert).setTitle(
                                title).setPositiveButton(
                                getResources().getString(R.string.setting_up),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Opens the system location settings through the action
                                        // string. The skip button only closes the dialog.
                                        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                                        startActivity(intent);
                                        return;
                                    }
                                }).setNegativeButton(
                                getResources().getString(R.string.skip),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        return;
                                    }
                                }).create();
        }
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the registration in onResume. The receiver is kept in a field so that the
        // same object is unregistered.
        if(serviceReceiver != null) unregisterReceiver(serviceReceiver);
    }

    /**
     * An empty grantResults, as with a cancelled request, matches neither branch, so nothing
     * happens. Only the first result is checked.
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);

        switch(permsRequestCode){

            // A grant continues the export in the open FileSaveDialog; a denial shows a toast and
            // closes that dialog. Both actions are skipped when FileSaveDialog.instance is null.
            case 3745:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if(FileSaveDialog.instance != null) FileSaveDialog.instance.startExport();

                }else if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getInstance(), "권한사용을 동의해주셔야 파일쓰기가 가능합니다.", Toast.LENGTH_LONG).show();
                    if(FileSaveDialog.instance != null) FileSaveDialog.instance.dismissAllowingStateLoss();
                }
                break;
            // A grant lets MapFragment configure the map; a denial shows a toast and finishes the
            // activity.
            case 33434:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    MapFragment.instance.configureMap();

                }else if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getInstance(), "권한사용을 동의해주셔야 \r정상 이용이 가능합니다.", Toast.LENGTH_LONG).show();
                    getInstance().finish();
                }
                break;
        }
    }

    private ServiceMessageReceiver serviceReceiver;
    @Override
    public void onResume() {
        super.onResume();

        // Created only once and reused across resumes. It is registered for the service-started
        // and service-stop actions.
        if(serviceReceiver == null) serviceReceiver = new ServiceMessageReceiver();
        IntentFilter filter = new IntentFilter("patientmovecompare.service_started");
        filter.addAction("patientmovecompare.service.stop");
        registerReceiver(serviceReceiver, filter);

    }

    /**
     * Starts a sync with a null mode, so no local rows are deleted and no transaction is opened.
     */
    public void onTouch_Dlg_data_update_popupbtn(View v){
        startServerSync(null);
    }

    /**
     * Downloads point records and applies them to ServerDataDb, updating the progress dialog as it
     * goes. The public cancelled flag is separate from AsyncTask cancellation and is checked
     * before each record.
     */
    public class ServerSyncTask extends AsyncTask<Void, Void, JSONArray> {

        public boolean cancelled = false;
        public String mode = "";

        ServerSyncTask(String mode){
            this.mode = mode;
        }
        @Override
        protected JSONArray doInBackground(Void... params) {

            // A full reload removes every stored row except those under "mydirect" before the
            // download starts.
            if("server_change".equals(this.mode)){
                ServerDataDb.getInstance(M1Activity.getInstance()).deleteOthers("mydirect");
            }

            try {
                JsonHttpClient jsonHttp = new JsonHttpClient();

                JSONObject json_data = new JSONObject();

                String serverResponse = "";
                // maxcurid is the highest record id saved by the last successful run and is
                // appended to the request path. If it is missing or blank, "0" is used; after a
                // run that stored 120, for example, the path ends in "/serverside.json/120".
                String maxcurid = SettingsManager.getInstance().getString("maxcurid");
                if (maxcurid == null || "".equals(maxcurid.trim())) {
                    maxcurid = "0";
                }


                String private_server_ip = SettingsManager.getInstance().getString("private_server_ip");

                // Without a private server, the shared "ocs_idx" value is fetched first and stored
                // in MapFragment.highlightThreshold. A failure here is only logged, and the sync
                // carries on.
                if (private_server_ip == null || "".equals(private_server_ip)) {
                    try {
                        serverResponse = jsonHttp.getJson("http://data.host.example/upload/lastidx.json", json_data.toString());
                        JSONObject jo = (JSONObject) new JSONTokener(serverResponse).nextValue();
                        int lastIdx = jo.getInt("ocs_idx");

                        MapFragment.highlightThreshold = lastIdx;
                    } catch (Exception e) {
                        Log.e("error555",e.getMessage());
                    }
                }

                // A configured private server address gets an http prefix when needed. Otherwise
                // the default host is used, with the same path and maxcurid.
                if (private_server_ip != null && !"".equals(private_server_ip)) {
                    serverResponse = jsonHttp.getJson(AppUtils.ensureHttpPrefix(private_server_ip) + "/upload/serverside.json/" + maxcurid, json_data.toString());
                } else {
                    serverResponse = jsonHttp.getJson("http://data.host.example/upload/serverside.json/" + maxcurid, json_data.toString());
                }


                Log.d("조회 결과", serverResponse);

                boolean success = false;
                JSONObject jo = (JSONObject) new JSONTokener(serverResponse).nextValue();
                // getJSONArray throws when "mersfirelist" is missing. The outer catch then logs
                // the error, the task returns null, and onPostExecute still closes the dialog.
                final JSONArray array = jo.getJSONArray("mersfirelist");

                // The maximum is set on the UI thread, because the progress bar belongs to the
                // dialog shown by startServerSync.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        DataUpdateDialog.getInstance().progressBar.setMax(array.length());
                        DataUpdateDialog.getInstance().progressBar.setProgress(0);

                    }
                });

                if (array == null) {
                    return array;
                }
                // Tracks the largest id seen in this response only. For example, ids 5, 12 and 9
                // leave 12.
                int maxcurid_i = 0;

                ServerDataDb sdDb = ServerDataDb.getInstance(M1Activity.getInstance());
                // In server_change mode the whole reload is written inside one transaction, which
                // is committed after the loop and ended in the finally block.
                if("server_change".equals(this.mode)){
                    sdDb.beginTransaction();
                }

                try {
                    for(int i=0;i<array.length();i++){
                        int curid_i = -1;
                        try {
                            // Cancellation is checked before each record, so records already
                            // written stay in the database when the loop stops.
                            if(this.cancelled) {
                                // Close the running transaction before stopping
                                if("server_change".equals(this.mode)){
                                    sdDb.commitTransaction();
                                    sdDb.endTransaction();
                                }
                                break;
                            }
                            JSONObject dataitem = array.getJSONObject(i);
                            String curid = dataitem.getString("id");
                            // A non-numeric id throws here. The inner catch then skips just this
                            // record, without advancing progress or setting success.
                            curid_i = Integer.parseInt(curid);
                            if (maxcurid_i < curid_i) {
                                maxcurid_i = curid_i;
                            }
                            String command = dataitem.getString("command");
                            String visible = dataitem.getString("visible");
                            String getinfo = dataitem.getString("getinfo");
                            int check_radius = dataitem.getInt("check_radius");
                            String sicker_type = dataitem.getString("sicker_type");
                            String title = dataitem.getString("title");
                            String refer_url = dataitem.getString("refer_url");
                            String content = dataitem.getString("content");
                            String address = dataitem.getString("address");
                            double latitude = dataitem.getDouble("latitude");
                            double longitude = dataitem.getDouble("longitude");
                            String get_in_time = dataitem.getString("get_in_time");
                            String get_out_time = dataitem.getString("get_out_time");
                            // sicker_name is always taken from sicker_type.
                            String sicker_name = sicker_type;
                            String title_eng = dataitem.getString("title_eng");
                            String content_eng = dataitem.getString("content_eng");

                            // bb and tk are optional in the response. When they are absent, a
                            // merge fills them from the grid cell of the record's position: bb
                            // from lonIndex and tk from latIndex.
                            Long bb = dataitem.has("bb") ? dataitem.getLong("bb") : null;
                            Long tk = dataitem.has("tk") ? dataitem.getLong("tk") : null;

                            // "merge" inserts the record and "delete" removes it by id, both
                            // matched without regard to case. Any other command changes nothing,
                            // but the record still advances progress and counts toward success.
                            if(command != null && !command.equals("")){
                                if(command.toLowerCase().equals("merge")){


                                    FineGridIndexer indexer = FineGridIndexer.getInstance();
                                    FineGridIndexer.GridCell cell = indexer.locate(latitude,longitude);
                                    bb = (bb != null) ? bb : cell.lonIndex;
                                    tk = (tk != null) ? tk : cell.latIndex;
                                    // The last two arguments are day keys: the first ten
                                    // characters of each time with the dashes removed, so
                                    // "YYYY-MM-DD hh:mm" becomes "YYYYMMDD". A time shorter than
                                    // ten characters throws, and the record is skipped.
                                    sdDb.insertData(
                                            curid,
                                            curid_i,
                                            visible,
                                            getinfo,
                                            check_radius,
                                            sicker_type,
                                            title,
                                            refer_url,
                                            content,
                                            address,
                                            latitude,
                                            longitude,
                                            get_in_time,
                                            get_out_time,
                                            sicker_name,
                                            title_eng,
                                            content_eng,
                                            bb,
                                            tk,

                                            get_in_time.substring(0,10).replace("-","").trim(),
                                            get_out_time.substring(0,10).replace("-","").trim()
                                    );

                                }else{
                                    if(command.toLowerCase().equals("delete")){
                                        sdDb.deleteByKeyAndNumber(curid,curid_i);
                                    }
                                }
                            }

                            // The index is copied into a final local so the posted runnable can
                            // read it. Progress is zero-based, so the last value shown is the
                            // array length minus one.
                            final int progressIndex = i;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DataUpdateDialog.getInstance().progressBar.setProgress(progressIndex);
                                }
                            });

                            // Becomes true as soon as any single record is processed without an
                            // exception.
                            success = true;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if("server_change".equals(this.mode)){
                        sdDb.commitTransaction();
                    }
                }catch (Exception e){
                    Log.e("error",e.getMessage());
                }finally {
                    if("server_change".equals(this.mode)){
                        sdDb.endTransaction();
                    }
                }

                // When no record was processed, the stored maxcurid is left unchanged, so the next
                // sync asks from the same point.
                if (success == false) {
                    return array;
                }

                try{
                    // Saves the highest id from this run. For the earlier 5, 12, 9 example, the
                    // next request ends in "/12".
                    SettingsManager.getInstance().putString("maxcurid", "" + maxcurid_i);
                    return array;
                }catch (Exception e){
                    Log.e("error",e.getMessage());
                }

            } catch (Exception e) {
                Log.e("error",e.getMessage());
            }

            // Reached only when the download, the parsing or the save fails. The null result is
            // ignored by onPostExecute.
            return null;

        }
        /**
         * Closes the dialog, which may bring up the update prompt, and then reloads the point
         * count, the map markers, the camera listener and the notices, in that order.
         */
        @Override
        protected void onPostExecute(JSONArray results) {
            dismissDataUpdateDialog();
            M1Activity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    M1Activity.getInstance().loadPointCount();
                    MapFragment.getInstance().loadSickerMarkers();
                    MapFragment.instance.setupCameraListener();
                    M1Activity.getInstance().loadNotices();

                }
            });
        }

        /**
         * Runs only after AsyncTask.cancel. Setting the cancelled flag instead ends through
         * onPostExecute.
         */
        @Override
        protected void onCancelled() {

            dismissDataUpdateDialog();


        }
    }

    /**
     * Fetches the shared notice list from the default host and collects the "tit_content" of each
     * entry into fileNoticeTitles. The list is cleared first, so it ends up empty when the request
     * or parsing fails.
     */
    public class NoticeTask extends AsyncTask<Void, Void, JSONArray> {

        NoticeTask() {
        }

        @Override
        protected JSONArray doInBackground(Void... params) {

            if(fileNoticeTitles == null){
                fileNoticeTitles = new ArrayList<String>();
            }
            fileNoticeTitles.clear();


            try {

                JsonHttpClient jsonHttp = new JsonHttpClient();
                JSONObject json_data = new JSONObject();

                String serverResponse = "";
                try {

                    serverResponse = jsonHttp.getJson("http://data.host.example/upload/notice.json", json_data.toString());
                    Log.d("조회 결과", serverResponse);

                    JSONObject jo = (JSONObject)new JSONTokener(serverResponse).nextValue();

                    JSONArray array = null;
                    try{
                        // A missing "noticelist" key returns null and leaves the list empty.
                        array = jo.getJSONArray("noticelist");

                    }catch (Exception e){
                        e.printStackTrace();
                        return null;
                    }

                    if(array == null){
                        return array;
                    }



                    try{

                        // An entry that is not an object or lacks "tit_content" is skipped, and
                        // the remaining entries are still collected.
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                JSONObject arrobj = array.getJSONObject(i);
                                String tit_content = arrobj.getString("tit_content");
                                fileNoticeTitles.add(tit_content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }


                    return array;

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }catch (Exception e){
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onCancelled() {

        }

        /**
         * The refresh runs whatever the result, so the screen also shows an emptied list. It is
         * skipped when DescriptionFragment has no instance yet.
         */
        @Override
        protected void onPostExecute(JSONArray results) {

            M1Activity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DescriptionFragment descF = DescriptionFragment.getInstance();
                    if (descF != null) {
                        descF.refreshList();
                    }
                }
            });
        }
    }

    /**
     * Does the same as NoticeTask but fills privateNoticeTitles from the configured private
     * server.
     */
    public class PrivateNoticeTask extends AsyncTask<Void, Void, JSONArray> {

        PrivateNoticeTask() {
        }

        @Override
        protected JSONArray doInBackground(Void... params) {

            if(privateNoticeTitles == null){
                privateNoticeTitles = new ArrayList<String>();
            }
            privateNoticeTitles.clear();


            try {

                JsonHttpClient jsonHttp = new JsonHttpClient();
                JSONObject json_data = new JSONObject();

                String serverResponse = "";
                try {

                    String private_server_ip = SettingsManager.getInstance().getString("private_server_ip");

                    // Without a private server, serverResponse stays empty. Parsing it then throws
                    // inside this try, the catch below handles it, and the list is left empty.
                    if (private_server_ip != null && !"".equals(private_server_ip)) {
                        serverResponse = jsonHttp.getJson(AppUtils.ensureHttpPrefix(private_server_ip) + "/upload/notice.json", json_data.toString());
                    }

                    Log.d("조회 결과", serverResponse);

                    JSONObject jo = (JSONObject)new JSONTokener(serverResponse).nextValue();

                    JSONArray array = null;
                    try{
                        array = jo.getJSONArray("noticelist");

                    }catch (Exception e){
                        e.printStackTrace();
                        return null;
                    }

                    if(array == null){
                        return array;
                    }



                    try{

                        for (int i = 0; i < array.length(); i++) {
                            try {
                                JSONObject arrobj = array.getJSONObject(i);
                                String tit_content = arrobj.getString("tit_content");
                                privateNoticeTitles.add(tit_content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }


                    return array;

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }catch (Exception e){
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onCancelled() {

        }

        @Override
        protected void onPostExecute(JSONArray results) {

            M1Activity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DescriptionFragment descF = DescriptionFragment.getInstance();
                    if (descF != null) {
                        descF.refreshList();
                    }
                }
            });
        }
    }

    /**
     * Counts stored rows on a worker thread and then writes the total into the map's description
     * text on the UI thread. It returns null, and its completion callback does nothing.
     */
    public class PointCountTask extends AsyncTask<Void, Void, JSONArray> {

        PointCountTask() {
        }

        @Override
        protected JSONArray doInBackground(Void... params) {

            ServerDataDb db = ServerDataDb.getInstance(AppApplication.getContext());
            final long pointCount = db.count();

            M1Activity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String lang = Locale.getDefault().getLanguage();
                    // Uses the same language rule as the dialogs: a non-empty code other than "ko"
                    // gets the English label.
                    if(lang != null && !lang.equals("") && !lang.equals("ko")){
                        MapFragment.getInstance().descriptionText.setText("Patient Move Point Count :" + pointCount);
                    }else{
                        MapFragment.getInstance().descriptionText.setText("확진자 동선정보 갯수:" + pointCount);
                    }

                }
            });

            return null;
        }

        @Override
        protected void onCancelled() {

        }

        @Override
        protected void onPostExecute(JSONArray results) {

        }
    }


    /**
     * Supplies the three tabs. The titles are read from resources when the adapter is built, and
     * positions 0, 1 and 2 return the map, config and notice fragments from their getInstance
     * methods.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        private final String[] tabTitles = {
                M1Activity.this.getResources().getString(R.string.Contact_Scan),
                M1Activity.this.getResources().getString(R.string.Etc),
                M1Activity.this.getResources().getString(R.string.Notice)};

        public MainPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count comes from the title array, so adding a title without a matching branch in
            // getItem falls through to the card fragment.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            if(position == 0){
                return MapFragment.getInstance();
            }

            else if(position == 1){
                return ConfigFragment.getInstance();
            }
            else if(position == 2){
                return DescriptionFragment.getInstance();
            }

            // Any position other than 0 to 2 returns a new card fragment for that position.
            return SuperAwesomeCardFragment.newInstance(position);
        }

    }

}
