/*
 * Records the device's movement as a series of positions in a local history store. onCreate
 * registers this service for GPS fixes and an inner listener for network fixes; each listener
 * overwrites its own MoveRecord. It then starts a thread on run that wakes every 7 seconds and
 * calls writeLocationToDb. That method picks one fix through chooseBestFix and drops it when its
 * accuracy is too coarse, then either extends the last stored row or inserts a new one, depending
 * on a 2 m distance. shutdown is reached from the loop's end, onDestroy or the crash handler; it
 * removes the listeners and, while the user's state is still "run", arms a repeating alarm that
 * RestartService answers.
 */
package com.fenvenix.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.fenvenix.board.MoveBoard;
import com.fenvenix.database.MoveHistoryDao;
import com.fenvenix.database.PropertyDb;
import com.fenvenix.model.MoveRecord;
import com.fenvenix.util.AppUtils;
import com.fenvenix.util.CoarseGridIndexer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MoveHistoryService extends Service implements Runnable, LocationListener, GpsStatus.Listener {

    /**
     * Static handle set in onCreate; the permission checks in onCreate and logGpsStatus use it as
     * their Context.
     */
    public static MoveHistoryService instance = null;

    private LocationManager locationManager;
    /**
     * Receives NETWORK_PROVIDER updates into wifiFix, so network fixes never overwrite gpsFix,
     * which only this service's own callback fills.
     */
    public NetworkLocationListener networkListener = new NetworkLocationListener();	// 네트웍 위치 추적자

    private ConnectivityManager connectivityManager;

    //GPS가 사용가능하면 GPS를 그렇지 않으면 WIFI 또는 통신망을 선택하기 위해 구현
    public enum LocationSource {GPS, WIFI, MOBILE, NONE, TOUCH}

    /**
     * Written by logGpsStatus: true only when more than 4 satellites were used in the last fix.
     * onLocationChanged reads it to keep or discard GPS fixes, and selectSource reads it to prefer
     * GPS. Being static, it is shared by every instance.
     */
    public static boolean gpsGood = true;
    public static int satelliteCount = 0;


    /**
     * Fix chosen in the current round; it is set back to null when it fails the accuracy rules
     * below.
     */
    private MoveRecord currentFix = null;
    /**
     * Created once in onCreate and mutated in place by the listeners; chooseBestFix may also
     * overwrite its type.
     */
    private MoveRecord gpsFix;	// GPS 위치정보
    private MoveRecord wifiFix;	// 네트웍 위치정보

    /**
     * Makes shutdown do its work once, although run, onDestroy and CrashHandler can each call it;
     * once shutdown has run, the polling loop in run ends too.
     */
    private volatile boolean running = true;// 서비스 running 여부
    /**
     * Handler that was installed before onCreate replaced it; CrashHandler passes each crash on to
     * it after shutdown.
     */
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;

    /**
     * One recording round. Only "run" writes anything; "stop" just logs, and any other value does
     * nothing. Every exception is logged and swallowed here, so the polling loop in run keeps
     * going.
     */
    public void writeLocationToDb(String service_state) {

        try {
            // Refreshes gpsGood and satelliteCount first, so the GPS preference in chooseBestFix
            // reflects the current satellite count.
            logGpsStatus("write_location_to_db 내부에서 실행");

            logMessage("write_location_to_db 111111111111111111\r\n");

            if (service_state.equals("stop")) {
                logMessage("write_location_to_db stop state!\r\n");
            }

            if (service_state.equals("run")) {

                logMessage("write_location_to_db 본격실행 내부\r\n");

                currentFix = getBestFix();			// 기록에 사용할 위치 선택

                String type = "";

                if (currentFix != null) {
                    switch (currentFix.type) {
                        case GPS:
                            type = "GPS";
                            break;
                        case MOBILE:
                            type = "MOBILE";
                            break;
                        case WIFI:
                            type = "WIFI";
                            break;
                        default:
                            type = "WRONGDATA";
                    }
                }

                // Accuracy limits in metres. A GPS fix above 6 is dropped. A WIFI or MOBILE fix
                // above 29 is kept only when its point lies in a cell cached by MoveBoard.
                // Example: a WIFI fix with 40 m accuracy inside a cached cell is still recorded.
                float acc = currentFix.location.getAccuracy();

                if (type.equals("GPS")) {
                    if (acc > 6) {
                        currentFix = null;
                    }
                } else if (type.equals("MOBILE")) {
                    if (acc > 29) {
                        if (!isCellCached(currentFix)) {
                            currentFix = null;
                        }
                    }
                } else if (type.equals("WIFI")) {
                    if (acc > 29) {
                        if (!isCellCached(currentFix)) {
                            currentFix = null;
                        }
                    }
                }

                if (currentFix == null) {
                    logMessage("final_loc 없음(null)\r\n");
                }

                if (currentFix != null) {

                    logMessage("final loc 존재함 \r\n");

                    MoveHistoryDao moveHistoryDao = MoveHistoryDao.getInstance(MoveHistoryService.this);

                    Cursor cursor = null;

                    if (moveHistoryDao != null) {
                        // Fetches the row of the last insert; only its latitude and longitude are
                        // used below.
                        String lastId = moveHistoryDao.getLastInsertId() + "";//마지막으로 저장됐던 위치값의 ID

                        cursor = moveHistoryDao.queryByMoveId(lastId);
                    }

                    if (cursor != null && cursor.moveToNext()) {
                        Long move_id = cursor.getLong(cursor.getColumnIndex("move_id"));
                        double lat = cursor.getDouble(cursor.getColumnIndex("latitude"));
                        double lng = cursor.getDouble(cursor.getColumnIndex("longitude"));

                        logMessage("write_location_to_db 최종 기록 직전\r\n");

                        // Distance in metres from the last stored point to the new fix. Example:
                        // at 1.5 m, only the end time of the last row is updated; at 3 m, a new
                        // row is inserted with equal start and end times.
                        double distance = AppUtils.vincentyDistance(lat, lng, currentFix.location.getLatitude(), currentFix.location.getLongitude());

                        if (distance < 2.0) { // 동일장소 2m 이내 이면 끝나는 시간만 업데이트

                            if (moveHistoryDao != null)
                                moveHistoryDao.updateEndTime();
                        } else {
                            // 동일장소 2m 이상 떨어지면 레코드 추가
                            logMessage("기록 전 뭐로 기록할건지:" + type);

                            if (currentFix.location == null)
                                logMessage("final_loc is null");

                            if (!type.equals("WRONGDATA") && !"".equals(type) && currentFix.location != null) {

                                // A point is written only when both coordinates differ from
                                // MoveRecord's defaults; a match on either one skips the insert.
                                if (currentFix.location.getLatitude() != MoveRecord.defaultLatitude && currentFix.location.getLongitude() != MoveRecord.defaultLongitude) {

                                    if (moveHistoryDao != null)
                                        moveHistoryDao.insertHistory(type, currentFix.location.getLatitude(), currentFix.location.getLongitude(), AppUtils.nowDateTime(), AppUtils.nowDateTime());
                                } else
                                    logMessage("final_loc location is default value");
                            }
                        }
                    } else {
                        // db가 비어있으니 당연히 레코드 추가
                        if (!type.equals("WRONGDATA") && !"".equals(type)) {
                            // No previous row was found, either because the table is empty or the
                            // query gave no cursor. The fix is inserted with the same type and
                            // default-coordinate checks but without a distance test.
                            logMessage("기록 전 뭐로 기록할건지:" + type);

                            if (currentFix.location == null)
                                logMessage("222 final_loc is null");

                            if (currentFix.location != null) {
                                if (currentFix.location.getLatitude() != MoveRecord.defaultLatitude && currentFix.location.getLongitude() != MoveRecord.defaultLongitude) {

                                    if (moveHistoryDao != null)
                                        moveHistoryDao.insertHistory(type, currentFix.location.getLatitude(), currentFix.location.getLongitude(), AppUtils.nowDateTime(), AppUtils.nowDateTime());
                                } else
                                    logMessage("222 final_loc location is default value");
                            }
                        }
                    }

                    // Closes the cursor once per round, whichever branch ran above.
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                }
            }

        } catch (Exception e) {
            logMessage("write_location_to_db at exception :" + e.toString() + "|" + e.getMessage());
        }
    }

    /**
     * Polling loop. A missing or empty stored state counts as "run". The state is re-read at the
     * top of each round and that value is what writeLocationToDb gets, so a stop is honoured there
     * before the loop ends. A destroyed service ends its loop too.
     */
    @Override
    public void run() {
        //dont shutdown the service - we want to run in the background!
        try {
            String service_state = "run";
            int roundsSinceGc = 0;

            PropertyDb propertyDb = PropertyDb.getInstance(this);
            service_state = propertyDb.getProperty("service_run_state_by_user");
            if (service_state == null || service_state.equals(""))
                service_state = "run";	// 초기에는 무조건 run으로 간주

            while (service_state.equals("run") && running) {

                service_state = PropertyDb.getInstance(this).getProperty("service_run_state_by_user");
                if (service_state == null || service_state.equals(""))
                    service_state = "run";

                try {
                    // Each round sleeps 7 s; an interrupted sleep skips that round's write and
                    // restarts the loop.
                    Thread.sleep(7000);
                    roundsSinceGc++;

                } catch (Exception ex) {
                    continue;
                }

                try {
                    // After more than 300 rounds of 7 s, about 35 minutes, a garbage collection is
                    // requested and the counter resets.
                    if (roundsSinceGc > 300) {
                        System.gc();	// 약 35분
                        roundsSinceGc = 0;
                    }
                } catch (Exception ex) {
                    roundsSinceGc = 0;
                    continue;
                }

                try {
                    writeLocationToDb(service_state);
                } catch (Exception ex) {
                }
            }

        } catch (Exception ex) {
            logMessage("while에서 Exception 발생" + ex.getMessage());
        }

        logMessage("서비스 while 루프 벗어남");
        // Tells ServiceMessageReceiver to untick recording and dismiss its wait dialog.
        sendBroadcast(new Intent("patientmovecompare.service.stop"));
        // shutdown does its work only if onDestroy or the crash handler has not already run it. If
        // the stored state is still "run", for example after an exception ended the loop, it arms
        // the restart alarm.
        shutdown();
        stopSelf();
    }

    /**
     * Left empty; satellite counts are polled in logGpsStatus instead of being pushed here.
     */
    @Override
    public void onGpsStatusChanged(int event) {
    }

    // GPS 위치와 네트웍 위치 중 기록에 사용할 위치 선택
    public MoveRecord chooseBestFix(MoveRecord fix1, MoveRecord fix2) {
        // null 조건 처리
        try {
            // Chooses between the GPS fix (fix1) and the network fix (fix2). When only one has a
            // location, it is returned with no accuracy test and no type change. When both do, the
            // source from selectSource is tried and falls through: GPS within 6 m, else WIFI
            // within 29 m, else MOBILE within 29 m on the same network fix. NONE gives null.
            // Example: GPS is selected with 9 m accuracy and the network fix has 20 m, so the
            // network fix is returned typed WIFI. Any exception, such as a null argument, also
            // gives null.
            if (fix1.location == null && fix2.location == null)
                return null;

            if (fix1.location == null && fix2.location != null) {
                return fix2;
            } else if (fix1.location != null && fix2.location == null) {
                return fix1;
            } else if (fix1.location != null && fix2.location != null) {
                LocationSource selected = selectSource();

                if (selected == LocationSource.GPS) {

                    if (fix1.location.getAccuracy() > 6) {// 정확도 값이 안 좋아서 false를 반환할 경우 Wifi기준에서 처리
                        selected = LocationSource.WIFI;
                    } else {
                        // The type stamped here becomes the label stored by writeLocationToDb and
                        // replaces the one the network listener set.
                        fix1.type = LocationSource.GPS;
                        return fix1;
                    }
                }

                if (selected == LocationSource.WIFI) {

                    if (fix2.location.getAccuracy() > 29) {	// 정확도 값이 안 좋아서 false를 반환할 경우 LTE기준에서 처리
                        selected = LocationSource.MOBILE;
                    } else {
                        fix2.type = LocationSource.WIFI;
                        return fix2;
                    }
                }

                if (selected == LocationSource.MOBILE) {

                    if (fix2.location.getAccuracy() > 29) {
                        return null;
                    } else {
                        fix2.type = LocationSource.MOBILE;
                        return fix2;
                    }
                }
            }
            return null;
        } catch (Exception ex) {
            return null;
        }
    }

    // 위치가 캐시된 셀에 포함되는지 확인
    public boolean isCellCached(MoveRecord fix) {

        // Only fixes inside the isInKorea bounds can count as cached.
        if (fix == null || fix.location == null || !AppUtils.isInKorea(fix.location.getLatitude(), fix.location.getLongitude()))
            return false;

        // Maps the fix to a grid cell built with parameter 0.07; the key "lonIndex,latIndex" is
        // then looked up in MoveBoard's cells map.
        CoarseGridIndexer grid = CoarseGridIndexer.getInstance(0.07);
        CoarseGridIndexer.GridCell cell = grid.locate(fix.location.getLatitude(), fix.location.getLongitude());

        // When no cells have been loaded yet, no fix counts as cached.
        if (MoveBoard.getInstance().cells == null)
            return false;

        if (MoveBoard.getInstance().cells.containsKey(cell.lonIndex + "," + cell.latIndex) == true)
            return true;

        return false;
    }

    // 서비스 종료 시 위치 리스너 해제
    public void shutdown() {
        if (running) {
            running = false;
            logStatus("서비스 종료됨");

            // A state still at "run" means the user did not ask to stop recording, so the service
            // is set to be restarted by the alarm.
            PropertyDb propertyDb = PropertyDb.getInstance(this);
            String state = propertyDb.getProperty("service_run_state_by_user");

            logStatus("end_proc 호출됨 service_state는 " + state);

            // 만약 유저가 위치기록 중지 및 앱 종료 요청한 상태가 아니면
            if (state != null && state.equals("run")) {
                // 위치기록이 중지되지 않고 액티비티가 destroy된경우 이기 때문에 스케쥴러로 서비스 리스타트
                scheduleRestart();
            }

            try {
                // Unregisters both location listeners; a failure here is only logged.
                if (locationManager != null) {
                    locationManager.removeGpsStatusListener(this);
                    locationManager.removeUpdates(this);

                    //네트워크 방식 위치추적 서비스 해제
                    locationManager.removeUpdates(networkListener);
                }
            } catch (Exception ex) {
                logMessage("at Service.onDestroy Exception" + Log.getStackTraceString(ex));
            }

        }
    }

    public LocationSource selectSource() {
        try {
            // GPS is chosen when its provider is enabled and gpsGood is true. Otherwise WIFI, then
            // MOBILE, is chosen only if gpsGood is false and that network is connected. So a
            // disabled GPS provider while gpsGood is true gives NONE. An exception, such as
            // getNetworkInfo returning null on a device without that radio, also gives NONE.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && gpsGood == true) {
                return LocationSource.GPS;
            } else {

                if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED && gpsGood == false) {
                    return LocationSource.WIFI;
                }
                if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED && gpsGood == false) {
                    return LocationSource.MOBILE;
                }
            }
        } catch (Exception ex) {
            return LocationSource.NONE;
        }

        return LocationSource.NONE; // 아무데이터도 없으니까, 결국 touch로 해석하는게 맞지 않나?
    }

    @Override
    public void onLocationChanged(Location location) {

        // GPS fixes are kept only while gpsGood holds. Otherwise gpsFix.location is cleared, so
        // chooseBestFix falls back to the network fix. The provider name is blanked on the stored
        // Location.
        if (location != null && gpsGood == true) {
            gpsFix.location = location;
            gpsFix.location.setProvider("");
            gpsFix.date = new Date();
            gpsFix.remark = "";
            gpsFix.type = LocationSource.GPS;

            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            logMessage("GPS.onLocationChanged date:" + formatter.format(gpsFix.date));
        } else {
            gpsFix.location = null;
            logMessage("GPS_GOOD 이 아니라 onLocationChanged 에서 GPS location에 null 할당함");
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    // GPS로 위치 추적하는 GPSListner 추가
    @SuppressLint("WrongConstant")
    @Override
    public void onCreate() {
        super.onCreate();
        // From Android O on, a service started by startForegroundService, as RestartService does,
        // must call startForeground soon after starting, so this runs before anything else.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String CHANNEL_ID = "block_virus";

            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "우한 폐렴 검사",
                    NotificationManager.IMPORTANCE_HIGH

            );
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

            NotificationCompat.Builder notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                    .setContentTitle("우한 폐렴 검사")
                    .setContentText("우한 폐렴 검사 위치기록");

            startForeground(1, notification.build());
        }
        // Assigned before the permission checks below, which pass instance as the Context.
        instance = this;

        try {
            defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

            // The service is running again, so any restart alarm left by an earlier shutdown is
            // cancelled.
            cancelRestart();

            logStatus("서비스 시작됨");

            // GPS, WIFI 두개의 위치 fix객체 초기화
            gpsFix = new MoveRecord();
            // Both fix objects must exist before the listeners are registered, because the
            // callbacks write straight into their fields.
            wifiFix = new MoveRecord();

            // 네트워크 타입 추출 매니저
            connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            // Without either location permission, no listener or polling thread is started; the
            // service stays alive but records nothing.
            if (ActivityCompat.checkSelfPermission(instance, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(instance, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                logMessage("권한없어서 블럭됨.GPS_ISGOOD_UPDATE");
                return;
            }
            locationManager.addGpsStatusListener(this);
            // Updates are requested at least 1000 ms and 1 m apart.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, this);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1, networkListener);

            // Lets ServiceMessageReceiver tick the recording switch and check the GPS setting.
            sendBroadcast(new Intent("patientmovecompare.service_started"));
            // Polling runs on its own thread because run sleeps between rounds.
            Thread thread = new Thread(this);
            thread.start();

        } catch (Exception exx) {
            logMessage("onCreate 에서 에러:" + exx.getMessage());
            exx.printStackTrace();
        }
    }

    /**
     * Passes GPS first and network second, the argument order chooseBestFix relies on.
     */
    public MoveRecord getBestFix() {
        return chooseBestFix(gpsFix, wifiFix);
    }

    /**
     * 위치 수집을 위한 폴백 객체 (Wifi, LTE)
     */
    class NetworkLocationListener implements LocationListener {

        // 네트워크 방식(WIFI, MOBILE) 위치 변경 콜백 함수(Fallback)
        @Override
        public void onLocationChanged(Location location) {

            // A null location only logs here; the else branch below clears wifiFix.location.
            if (location == null) {
                logMessage("WIFI.onLocationChanged null location");
            }
            if (location != null) {
                if (connectivityManager == null) {
                    connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                }

                if (connectivityManager != null) {
                    // A device without a mobile (or wifi) radio has no NetworkInfo for that type.
                    NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // MOBILE is set when mobile data is connected, then replaced by WIFI when
                    // Wi-Fi is connected too. When neither is connected, the type keeps its
                    // previous value.
                    if (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) {
                        wifiFix.type = LocationSource.MOBILE;
                    }

                    if (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
                        wifiFix.type = LocationSource.WIFI;
                    }

                    wifiFix.location = location;
                    wifiFix.date = new Date();
                    wifiFix.remark = "";

                    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    logMessage("WIFI.onLocationChanged date:" + formatter.format(wifiFix.date));
                }
            } else {
                wifiFix.location = null;
                logMessage("WIFI.onLocationChanged 에서 GPS_GOOD이라 net.location 에 null 할당함");
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    // 애플리케이션 비정상 종료 시 처리
    class CrashHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread th, Throwable ex) {

            // shutdown removes the listeners and may arm the restart alarm before the earlier
            // default handler ends the process.
            logMessage("UncaughtExceptionHandlerApplication catch에서 exception발생" + ex.toString());

            shutdown();

            defaultExceptionHandler.uncaughtException(th, ex);
        }
    }

    /**
     * Empty body, so every status message passed here is dropped.
     */
    public void logStatus(String msg) {
    }

    public void logGpsStatus(String msg) {

        // Without permission, gpsGood and satelliteCount keep their previous values.
        if (ActivityCompat.checkSelfPermission(instance, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(instance, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            logMessage("권한없어서 블럭됨.GPS_ISGOOD_UPDATE");
            return;
        }

        // Counts satellites used in the last fix. Example: 5 sets gpsGood to true, 4 sets it to
        // false.
        satelliteCount = 0;
        locationManager.getGpsStatus(null).getTimeToFirstFix();
        Iterable<GpsSatellite> gpsSatellites = locationManager.getGpsStatus(null).getSatellites();
        for (GpsSatellite sat : gpsSatellites) {
            if (sat.usedInFix()) {
                satelliteCount++;
            }
        }

        if (satelliteCount <= 4) {
            gpsGood = false;
        } else {
            gpsGood = true;
        }

        logMessage(msg + " gps count:" + satelliteCount + "GPS_GOOD :" + (gpsGood ? "TRUE" : "FALSE"));

    }

    /**
     * Empty body, so every log message passed here is dropped.
     */
    public void logMessage(String msg) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Removes the foreground notification before shutdown releases the listeners.
            stopForeground(true);
        }
        shutdown();
    }

    void scheduleRestart() {
        Intent i = new Intent(this, RestartService.class);
        i.setAction("MoveHistoryService");
        // Uses the same target, action and request code 0 as cancelRestart, so cancelRestart
        // builds a matching PendingIntent and can cancel this alarm.
        PendingIntent restartService = PendingIntent.getBroadcast(this, 0, i, 0);

        long firstTime = SystemClock.elapsedRealtime();
        firstTime += 10 * 1000;
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

        // First fires 10 s from now and then every 10 s, waking the device. Each firing reaches
        // RestartService, and the alarm stays armed until onCreate cancels it.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 10 * 1000, restartService);

    }

    void cancelRestart() {
        Intent i = new Intent(this, RestartService.class);
        i.setAction("MoveHistoryService");
        PendingIntent restartService = PendingIntent.getBroadcast(this, 0, i, 0);

        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.cancel(restartService);
    }

}
