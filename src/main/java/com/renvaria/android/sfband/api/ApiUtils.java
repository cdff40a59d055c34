package com.renvaria.android.sfband.api;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.renvaria.android.sfband.api.leaderboard.CoveApiClient;

import org.json.JSONObject;

import java.lang.reflect.Type;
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
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        // An org.json JSONObject body is sent as its own JSON text, not as the
                        // JSONObject's internal fields.
                        .registerTypeAdapter(JSONObject.class, new JsonSerializer<JSONObject>() {
                            @Override
                            public JsonElement serialize(JSONObject src, Type typeOfSrc, JsonSerializationContext context) {
                                return new JsonParser().parse(src.toString());
                            }
                        })
                        .create()))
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
