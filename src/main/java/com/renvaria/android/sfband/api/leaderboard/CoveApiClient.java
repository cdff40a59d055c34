package com.renvaria.android.sfband.api.leaderboard;

import com.renvaria.android.sfband.api.HeaderInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class CoveApiClient {
    /**
     * Resolved once when the class loads. Retrofit requires the base URL to end in "/" so the
     * relative paths in CoveApiInterface resolve beneath it.
     */
    private static final String baseUrl = getBaseUrl();
    private static Retrofit retrofit = null;

    /**
     * Builds the Retrofit instance on the first call and returns that same instance on every later
     * call.
     */
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            // BASIC logs the request line and the response status, no headers or bodies.
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor()
                    .setLevel(HttpLoggingInterceptor.Level.BASIC);
            HeaderInterceptor headerInterceptor = new HeaderInterceptor();
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(httpLoggingInterceptor)
                    .addInterceptor(headerInterceptor)
                    .build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * The one base-URL setting of the app, read by this client and by ApiUtils: the system
     * property sfband.baseUrl (ending in "/"), which runs and tests point at this machine; without
     * it the fixed leaderboard URL.
     */
    public static String getBaseUrl() {
        return System.getProperty("sfband.baseUrl", "https://prod.leaderboard.example/");
    }
}
