/*
 * Updates the UI for the two broadcasts MoveHistoryService sends. "service_started" ticks the
 * recording switch in ConfigFragment and shows dialog 1 when GPS is not an allowed location
 * provider. "service.stop" kills the background processes of the named package, unticks recording
 * and dismisses the wait dialog. Both paths need the M1Activity and ConfigFragment singletons to
 * be available.
 */
package com.fenvenix.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.fenvenix.act.M1Activity;
import com.fenvenix.act.fragment.ConfigFragment;

public class ServiceMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        if (intent.getAction().equals("patientmovecompare.service_started")) {
            ConfigFragment.getInstance().setRecordChecked(true);

            String provider = Settings.Secure.getString(M1Activity.getInstance().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // LOCATION_PROVIDERS_ALLOWED holds a comma-separated provider list; when "gps" is not
            // in it, the user is shown dialog 1.
            int index = provider.indexOf("gps", 0);
            if (index < 0) {
                M1Activity.getInstance().showDialog(1);
            }
        }

        if (intent.getAction().equals("patientmovecompare.service.stop")) {
            ActivityManager mAm = (ActivityManager)M1Activity.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            mAm.killBackgroundProcesses("com.fenvenix.service");
            ConfigFragment.getInstance().setRecordChecked(false);
            M1Activity.getInstance().dismissWaitDialog();
        }
    }

}
