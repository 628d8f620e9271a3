/*
 * Creates the shared OkHttpClient lazily on the first getClient, with the connect, read and write
 * timeouts all set to the same value. setClient replaces it. Both methods are synchronized on the
 * holder, so concurrent first calls build only one client.
 */
package com.quatavan.android.utils;

import com.brplug.okhttp3.OkHttpClient;
import com.quatavan.android.data.SdkConstants;

import java.util.concurrent.TimeUnit;

/**
 * The one HTTP client of the SDK; it times out after SdkConstants.requestTimeoutMs.
 */
public class HttpClientHolder {
    private static final HttpClientHolder instance = new HttpClientHolder();
    private OkHttpClient client;

    public static HttpClientHolder getInstance() {
        return instance;
    }

    public synchronized OkHttpClient getClient() {
        // A null client, including one left by setClient(null), makes this call build a fresh
        // client.
        if (YWUtils.isEmpty(client)) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(SdkConstants.requestTimeoutMs, TimeUnit.MILLISECONDS)
                    .readTimeout(SdkConstants.requestTimeoutMs, TimeUnit.MILLISECONDS)
                    .writeTimeout(SdkConstants.requestTimeoutMs, TimeUnit.MILLISECONDS)
                    .build();
        }
        return client;
    }

    public synchronized void setClient(OkHttpClient client) {
        this.client = client;
    }
}
