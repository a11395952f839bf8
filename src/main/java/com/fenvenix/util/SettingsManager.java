/*
 * A process-wide string settings store that delegates each get and put to PropertyDb, fetched with
 * the application context on every call. getInstance is synchronized, so concurrent first calls
 * share one instance, and the manager holds no values itself.
 */
package com.fenvenix.util;

import com.fenvenix.AppApplication;
import com.fenvenix.database.PropertyDb;

public class SettingsManager {
    private static SettingsManager instance = null;

    private SettingsManager() {
    }

    public static synchronized SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }

    public String getString(String key) {
        PropertyDb db = PropertyDb.getInstance(AppApplication.getContext());
        return db.getProperty(key);
    }

    public void putString(String key, String value) {
        PropertyDb db = PropertyDb.getInstance(AppApplication.getContext());
        db.putProperty(key, value);
    }
}
