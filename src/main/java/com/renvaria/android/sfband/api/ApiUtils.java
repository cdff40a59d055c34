package com.renvaria.android.sfband.api;

import com.renvaria.android.sfband.api.leaderboard.CoveApiClient;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Holds the one RestApi of the app. It talks to the base URL CoveApiClient.getBaseUrl() gives,
 * sends the stored session through HeaderInterceptor, and reads plain-text answers (Call<String>)
 * with the scalars converter before Gson reads the JSON ones.
 */
public class ApiUtils {
    private static ApiUtils instance;
    private final RestApi restApi;

    private ApiUtils() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                .build();
        restApi = new Retrofit.Builder()
                .baseUrl(CoveApiClient.getBaseUrl())
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RestApi.class);
    }

    public static synchronized ApiUtils getInstance() {
        if (instance == null) {
            instance = new ApiUtils();
        }
        return instance;
    }

    public RestApi getRestApi() {
        return restApi;
    }
}
