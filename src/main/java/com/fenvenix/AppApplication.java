/*
 * Keeps the application context in a static field for helpers such as SettingsManager and
 * saveTextFile, and applies FlatUI defaults with the SAND theme at startup.
 */
package com.fenvenix;

import android.support.multidex.MultiDexApplication;

import com.cengalabs.flatui.FlatUI;

import android.content.Context;

public class AppApplication extends MultiDexApplication {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 초기 Context 설정
        context = getApplicationContext();
        // 라이브러리 초기화
        FlatUI.initDefaultValues(this);
        FlatUI.setDefaultTheme(FlatUI.SAND);
    }
}
