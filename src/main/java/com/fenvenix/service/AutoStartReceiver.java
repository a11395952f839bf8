/*
 * On any broadcast it receives, restarts MoveHistoryService when ActivityManager does not list it
 * as running. On Android 8.0 and later it uses startForegroundService; earlier versions use
 * startService.
 */
package com.fenvenix.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class AutoStartReceiver extends BroadcastReceiver {
    public boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every listed service; the check compares fully qualified
        // class names.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MoveHistoryService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!isServiceRunning(context)) {
            Intent i = new Intent(context, MoveHistoryService.class);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                Log.e("dddddd", "오레오");
                // A service started this way must call startForeground soon after it starts, or
                // the system stops it.
                context.startForegroundService(i);
            } else {
                Log.e("startddddd", "기존 AAA");
                context.startService(i);
            }

        }
    }
}
