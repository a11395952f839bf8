/*
 * Receives the repeating restart alarm that MoveHistoryService.scheduleRestart arms. On each alarm
 * it scans the running services for MoveHistoryService and starts it only when it is absent, as a
 * foreground service on Android O and later.
 */
package com.fenvenix.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class RestartService extends BroadcastReceiver {

    public boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches on the full class name, which includes the package.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // getClassName()은 패키지를 포함한 전체 클래스명을 반환
            if (MoveHistoryService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (!isServiceRunning(context)) {

            Intent serviceIntent = new Intent(context, MoveHistoryService.class);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                Log.e("dddddd","오레오");
                // From O on, a service started this way must call startForeground;
                // MoveHistoryService.onCreate does so.
                context.startForegroundService(serviceIntent);
            }else{

                Log.e("startddddd","기존 AAA");

                context.startService(serviceIntent);
            }
        }

    }

}
