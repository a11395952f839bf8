package com.fenvenix.util;

import b.e.a.s;
import b.e.a.t;
import b.e.a.v;
import b.e.a.w;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class JsonHttpClient {
    public t client = new t();
    /**
     * Built once and shared by all instances; declares the body as UTF-8 JSON.
     */
    public static final s JSON_MEDIA_TYPE = s.a("application/json; charset=utf-8");


    /**
     * IOException propagates to the caller.
     */
    public String postJson(String u1, String u2) throws IOException {
        String rslt = null;
        client.a(3L, TimeUnit.SECONDS);
        w.a(JSON_MEDIA_TYPE, u2);
        v.b_2 builder =  new v.b_2();
        builder.b(u1);
        builder.b();
        v request = builder.a();
        rslt = client.a(request).a().a().r();
        return rslt;
    }
}
