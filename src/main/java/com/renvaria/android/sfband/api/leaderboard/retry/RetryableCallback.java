/*
 * Runs a Retrofit call again while it fails or comes back with a status outside 200 to 399, then
 * hands the last outcome to onFinalFailure or onFinalResponse. A single retryCount is shared by
 * both kinds of failed attempt.
 */
package com.renvaria.android.sfband.api.leaderboard.retry;

import android.util.Log;

import com.renvaria.android.sfband.helper.LogHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback that re-enqueues a failed or unsuccessful call up to maxRetries times
 * before passing the result to onFinalFailure or onFinalResponse.
 *
 * @param <T> the type parameter
 */
public abstract class RetryableCallback<T> implements Callback<T> {

    private final static String logTag = "RetryableCallback";
    /**
     * Counts retries already started; the same instance is re-enqueued on every attempt, so the
     * count carries over from one attempt to the next.
     */
    private int retryCount;
    private int maxRetries;
    /**
     * Kept only so retry can clone it.
     */
    private Call<T> call;

    public RetryableCallback(Call<T> call, int maxRetries) {
        this.call = call;
        this.maxRetries = maxRetries;
    }

    private void retry() {
        // A Retrofit Call can run only once, so each retry enqueues a fresh clone, with this same
        // object as the callback.
        call.clone().enqueue(this);
    }

    public void onFinalFailure(Call<T> call, Throwable t) {
    }

    public void onFinalResponse(Call<T> call, Response<T> response) {
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        LogHelper.logDebug(logTag, t.getMessage());
        // Compares and then increments: with maxRetries 2, the first two failures see 0 and 1 and
        // retry, and the third sees 2 and goes to onFinalFailure, so there are at most three
        // attempts in all.
        if (retryCount++ < maxRetries) {
            Log.v(logTag, "Retrying API Call -  (" + retryCount + " / " + maxRetries + ")");

            // retry the request
            retry();
        } else {
            onFinalFailure(call, t);
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        // The && stops at a successful response, which never raises the count; an unsuccessful one
        // is retried under the same limit as a thrown failure, and once the limit is reached it
        // goes to onFinalResponse rather than onFinalFailure.
        if (!APIHelper.isSuccessful(response) && retryCount++ < maxRetries) {
            Log.v(logTag, "Retrying API Call -  (" + retryCount + " / " + maxRetries + ")");

            // retry the request
            retry();
        } else {
            onFinalResponse(call, response);
        }

    }

}
