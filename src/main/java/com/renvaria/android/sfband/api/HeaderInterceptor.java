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
 * x-clove-session-id) to every request, and the band's device agent once SfDataUtils stored it.
 * Requests made before a login go out without them.
 */
public class HeaderInterceptor implements Interceptor {
    public static final String SESSION_HEADER = "x-clove-session-id";
    public static final String DEVICE_AGENT_HEADER = "x-clove-device-agent";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        Context context = SFApplication.getAppContext();
        if (context != null) {
            String sessionId = PreferenceManager.getStringPreference(context, PreferenceNames.USER_SESSION_ID.getKey());
            if (!TextUtils.isEmpty(sessionId)) {
                builder.header(SESSION_HEADER, sessionId);
            }
            String deviceAgent = PreferenceManager.getPreference(context, PreferenceNames.DEVICE_AGENT, "");
            if (!TextUtils.isEmpty(deviceAgent)) {
                builder.header(DEVICE_AGENT_HEADER, deviceAgent);
            }
        }
        return chain.proceed(builder.build());
    }
}
