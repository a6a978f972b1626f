package com.dravedor.app.autotrade.controllers.restclient;

import retrofit2.Retrofit;

public class ApiClient {
    public static final String DEFAULT_BASE_URL = "http://backend.example/WebServices/";
    private static Retrofit retrofit = null;

    /**
     * The server's base URL: the system property autotrade.api when set, else the default.
     */
    public static String getBaseUrl() {
        return System.getProperty("autotrade.api", DEFAULT_BASE_URL);
    }

    public static Retrofit getClient() {
        String baseUrl = getBaseUrl();
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder().baseUrl(baseUrl).build();
        }
        return retrofit;
    }
}
