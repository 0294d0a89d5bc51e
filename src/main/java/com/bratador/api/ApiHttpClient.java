/*
 * Sends GET and POST requests to a base URL plus a path and adds a "sys" header of "android"
 * before each one. selectClient uses the synchronous client on threads that have no Looper and the
 * asynchronous one otherwise. The synchronous client runs the request on the calling thread.
 */
package com.bratador.api;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

public class ApiHttpClient {
    private static final String BASE_URL = "https://api.service.example:1754/";
    private static final String PLATFORM = "android";
    public static AsyncHttpClient syncClient = new SyncHttpClient();
    public static AsyncHttpClient asyncClient = new AsyncHttpClient();

    public static void get(String url, RequestParams params,
                           ResponseHandlerInterface responseHandler) {
        // The header is added to the client object itself, so that client's later requests carry
        // it too.
        selectClient().addHeader("sys", PLATFORM);
        selectClient().get(buildUrl(url), params, responseHandler);
    }

    public static void post(String url,
                            RequestParams params,
                            ResponseHandlerInterface
                                    responseHandler) {

        selectClient().addHeader("sys", PLATFORM);
        selectClient().post(buildUrl(url),
                params,
                responseHandler);
    }

    public static String buildUrl(String path) {
        // The system property bratador.api.url, when set, points the app at another server.
        return System.getProperty("bratador.api.url", BASE_URL) + path;
    }

    /**
     * Looper.myLooper() is null on plain worker threads, such as a timer's thread.
     */
    private static AsyncHttpClient selectClient() {
        if (Looper.myLooper() == null) {
            return syncClient;
        }
        return asyncClient;
    }
}
