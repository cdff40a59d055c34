/*
 * Decides whether a Retrofit response counts as success for retrying, from its HTTP status code
 * alone.
 */
package com.renvaria.android.sfband.api.leaderboard.retry;

import java.net.HttpURLConnection;

import retrofit2.Response;

public class APIHelper {
    public static boolean isSuccessful(Response response) {
        int statusCode = response.code();
        // The range is 200 through 399, so 200 and 302 give true while 404 and 500 give false and
        // lead RetryableCallback to retry.
        return (statusCode >= HttpURLConnection.HTTP_OK
                && statusCode < HttpURLConnection.HTTP_BAD_REQUEST);
    }
}
