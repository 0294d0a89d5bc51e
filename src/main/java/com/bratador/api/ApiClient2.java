package com.bratador.api;

import android.os.Looper;

import com.a.a.a.a_2;
import com.a.a.a.ak;
import com.a.a.a.ar;
import com.a.a.a.g;

public class ApiClient2 {
    private static final String BASE_URL = "http://api.service.example:1754/";
    private static final String PLATFORM = "android";
    public static a_2 asyncClient = new ar();
    public static a_2 syncClient = new a_2();

    public static void get(String url, ak params,
                           g handleRsp) {
        selectClient().a("sys", PLATFORM);
        selectClient().b(buildUrl(url), params, handleRsp);
    }

    public static void post(String url,
                            ak paramAkRequestParams,
                            g
                                    paramAkTextHttpResponseHandler) {

        selectClient().a("sys", PLATFORM);
        selectClient().c(buildUrl(url),
                paramAkRequestParams,
                paramAkTextHttpResponseHandler);
    }

    public static String buildUrl(String paramString) {
        return BASE_URL + paramString;
    }

    private static a_2 selectClient() {
        if (Looper.myLooper() == null) {
            return asyncClient;
        }
        return syncClient;
    }
}
