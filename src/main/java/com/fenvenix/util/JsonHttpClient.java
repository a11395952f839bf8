/*
 * Sends an HTTP GET through the OkHttpClient held by this instance, with a 3-second connect
 * timeout, and returns the response body as a string. Network errors surface as IOException.
 */
package com.fenvenix.util;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class JsonHttpClient {
    public OkHttpClient client = new OkHttpClient();
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");


    public String getJson(String url, String json) throws IOException {
        client.setConnectTimeout(3L, TimeUnit.SECONDS);
        RequestBody.create(JSON_MEDIA_TYPE, json);
        Request.Builder builder =  new Request.Builder();
        builder.url(url);
        builder.get();
        Request request = builder.build();
        // execute blocks the calling thread until the response arrives.
        return client.newCall(request).execute().body().string();
    }
}
