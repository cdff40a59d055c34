/*
 * Checks APIHelper$1, a Callback that tries a failed call again, without any server. call() builds
 * a Retrofit call whose OkHttp interceptor scripts each attempt's outcome from a status list.
 * outcome() wraps that call with the retry limit, waits for the final callback and answers either
 * "code body" or the Throwable.
 */
package com.renvaria.android.sfband.api.leaderboard.retry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RetryableCallbackTest {

    interface Api {
        @GET("badges")
        Call<String> get();
    }

    /** Answers each attempt with the next status; 0 drops the connection instead. */
    private static Call<String> call(AtomicInteger attempts, int... statuses) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            // The shared counter both picks this attempt's status and afterwards tells the test
            // how many attempts ran.
            int status = statuses[attempts.getAndIncrement()];
            if (status == 0) {
                throw new IOException("connection dropped");
            }
            return new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(status).message("status " + status)
                    .body(ResponseBody.create(MediaType.parse("text/plain"), "answer " + status)).build();
        }).build();
        // callbackExecutor(Runnable::run) delivers callbacks on OkHttp's own thread instead of the
        // Android main looper, so the result reaches the queue without the test idling a looper.
        return new Retrofit.Builder().baseUrl("http://localhost/").client(client)
                .addConverterFactory(ScalarsConverterFactory.create()).callbackExecutor(Runnable::run)
                .build().create(Api.class).get();
    }

    private static Object outcome(Call<String> call, int maxRetries) throws InterruptedException {
        BlockingQueue<Object> outcome = new LinkedBlockingQueue<>();
        APIHelper$1 retrying = new APIHelper$1(call, maxRetries);
        // The callback field is set after construction and receives only the final outcome, once
        // retrying is over.
        retrying.callback = new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                outcome.add(response.code() + " " + response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                outcome.add(t);
            }
        };
        call.enqueue(retrying);
        // poll answers null after 10 seconds if no outcome came, so the assertion fails instead of
        // hanging.
        return outcome.poll(10, TimeUnit.SECONDS);
    }

    /** A 500 and a dropped connection are each tried again; past the limit the last failure is passed on. */
    @Test
    public void failuresAreRetriedUpToTheLimit() throws Exception {
        AtomicInteger attempts = new AtomicInteger();
        // Attempt 1 answers 500, attempt 2 drops the connection, attempt 3 answers 200. Two
        // retries are allowed, so the 200 is delivered and the counter reads 3.
        assertEquals("200 answer 200", outcome(call(attempts, 500, 0, 200), 2));
        assertEquals(3, attempts.get());

        AtomicInteger failing = new AtomicInteger();
        // Three dropped connections with a limit of 2 use the first try plus both retries, and the
        // third IOException reaches onFailure.
        assertTrue(outcome(call(failing, 0, 0, 0), 2) instanceof IOException);
        assertEquals(3, failing.get());
    }
}
