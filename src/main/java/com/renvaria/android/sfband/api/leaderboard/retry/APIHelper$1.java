/*
 * Sends the final result of a RetryableCallback on to a plain Retrofit Callback once the retries
 * are used up. The callback field must be set before the call finishes, since both final methods
 * call it directly.
 */
package com.renvaria.android.sfband.api.leaderboard.retry;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class APIHelper$1 extends RetryableCallback {
    Callback callback;

    APIHelper$1(Call call, int maxRetries) {
        super(call, maxRetries);
    }

    @Override public void onFinalFailure(Call call, Throwable t) {
        // Receives the call of the last attempt, which after a retry is a clone rather than the
        // call passed to the constructor.
        callback.onFailure(call, t);
    }

    @Override public void onFinalResponse(Call call, Response response) {
        callback.onResponse(call, response);
    }
}
