/*
 * Stand-in for Multiable's OKHttpClientManager (com.multiable.share.android.utility), which is not
 * served. Written from its callers in the app: EmployerApplication and this package's HttpNew.
 */
package com.multiable.share.android.utility;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * Holds the one okhttp 2 client that HttpNew sends every request through, so settings made on it
 * (EmployerApplication sets the hostname verifier) apply to all calls.
 */
public class OKHttpClientManager {
    public static final long CONNECT_TIMEOUT_SECONDS = 15;
    public static final long READ_TIMEOUT_SECONDS = 30;
    public static final long WRITE_TIMEOUT_SECONDS = 30;

    private static volatile OKHttpClientManager instance;

    private final OkHttpClient client;

    private OKHttpClientManager() {
        client = new OkHttpClient();
        client.setConnectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        client.setReadTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        client.setWriteTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    public static OKHttpClientManager getInstance() {
        if (instance == null) {
            synchronized (OKHttpClientManager.class) {
                if (instance == null) {
                    instance = new OKHttpClientManager();
                }
            }
        }
        return instance;
    }

    /**
     * The shared client; it is never replaced, so changes made to it stay in force.
     */
    public OkHttpClient getClient() {
        return client;
    }
}
