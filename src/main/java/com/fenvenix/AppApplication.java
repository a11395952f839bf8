package com.fenvenix;

import a.b.c.b_2;

import android.content.Context;

public class AppApplication extends b_2 {
    private static Context context;

    /**
     * Returns null if called before onCreate has stored the application context.
     */
    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 초기 Context 설정
        context = getApplicationContext();
        // 라이브러리 초기화
        b.a.a.b_2.a(this);
        b.a.a.b_2.a(b.a.a.b_2.a);
    }
}
