package com.renvaria.android.sfband.api;

import android.content.Context;
import android.text.TextUtils;

import com.renvaria.android.sfband.SFApplication;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the session id that the login stored (USER_SESSION_ID, taken from the response header
 * x-clove-session-id) to every request. Requests made before a login go out without it.
 */
public class HeaderInterceptor implements Interceptor {
    public static final String SESSION_HEADER = "x-clove-session-id";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Context context = SFApplication.getAppContext();
        if (context != null) {
            String sessionId = PreferenceManager.getStringPreference(context, PreferenceNames.USER_SESSION_ID.getKey());
            if (!TextUtils.isEmpty(sessionId)) {
                request = request.newBuilder().header(SESSION_HEADER, sessionId).build();
            }
        }
        return chain.proceed(request);
    }
}
