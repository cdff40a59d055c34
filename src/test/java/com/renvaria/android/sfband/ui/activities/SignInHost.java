package com.renvaria.android.sfband.ui.activities;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInAccount;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The host's side of the two sign-in services for a run: what Google Play services hands to the
 * sign-in library (a signed-in account), and graph.facebook.com answering the Graph API's "me".
 */
final class SignInHost {
    private static final String GRAPH_ME = "sfband.test.graph.me";
    private static final String GRAPH_LOG = "sfband.test.graph.log";

    private SignInHost() {
    }

    /** Play services on this host: reports itself available, as on a phone with Google services. */
    @Implements(GoogleApiAvailability.class)
    public static class ShadowPlayServicesAvailable {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return 0;
        }

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
            return 0;
        }
    }

    /** The account Play services returns after the user picked it (play-services-auth 16.0.1's parcel). */
    static SignInAccount signInAccount(String id, String email, String name, Uri photo) {
        Parcel p = Parcel.obtain();
        int header = SafeParcelWriter.beginObjectHeader(p);
        SafeParcelWriter.writeInt(p, 1, 3);
        SafeParcelWriter.writeString(p, 2, id, false);
        SafeParcelWriter.writeString(p, 4, email, false);
        SafeParcelWriter.writeString(p, 5, name, false);
        SafeParcelWriter.writeParcelable(p, 6, photo, 0, false);
        SafeParcelWriter.writeLong(p, 8, System.currentTimeMillis() / 1000 + 3600);
        SafeParcelWriter.writeString(p, 9, "obf-" + id, false);
        SafeParcelWriter.writeTypedList(p, 10, Arrays.asList(new Scope("email"), new Scope("profile")), false);
        SafeParcelWriter.finishObjectHeader(p, header);
        p.setDataPosition(0);
        GoogleSignInAccount account = GoogleSignInAccount.CREATOR.createFromParcel(p);
        p.recycle();

        Parcel q = Parcel.obtain();
        header = SafeParcelWriter.beginObjectHeader(q);
        SafeParcelWriter.writeString(q, 4, email, false);
        SafeParcelWriter.writeParcelable(q, 7, account, 0, false);
        SafeParcelWriter.writeString(q, 8, id, false);
        SafeParcelWriter.finishObjectHeader(q, header);
        q.setDataPosition(0);
        SignInAccount signIn = SignInAccount.CREATOR.createFromParcel(q);
        q.recycle();
        return signIn;
    }

    /**
     * graph.facebook.com for this run: GET .../me answers the given JSON; every other https request
     * fails like an unreachable host. The JDK's https handler is replaced once per JVM, so its state
     * lives in system properties.
     */
    static void answerGraphMe(String json) {
        try {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new GraphHandler() : null);
        } catch (Error alreadyInstalled) {
            // installed by an earlier test of this JVM
        }
        System.setProperty(GRAPH_LOG, "");
        if (json == null) {
            System.clearProperty(GRAPH_ME);
        } else {
            System.setProperty(GRAPH_ME, json);
        }
    }

    /** The https URLs requested since answerGraphMe, one a line. */
    static String graphRequests() {
        return System.getProperty(GRAPH_LOG, "");
    }

    private static final class GraphHandler extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) {
            return new HttpURLConnection(url) {
                private InputStream body;

                @Override
                public void connect() throws IOException {
                    if (connected) {
                        return;
                    }
                    synchronized (GraphHandler.class) {
                        System.setProperty(GRAPH_LOG, System.getProperty(GRAPH_LOG, "") + url + "\n");
                    }
                    String me = System.getProperty(GRAPH_ME);
                    if (me == null || !"graph.facebook.com".equals(url.getHost()) || !url.getPath().endsWith("/me")) {
                        throw new UnknownHostException(url.getHost());
                    }
                    body = new ByteArrayInputStream(me.getBytes(StandardCharsets.UTF_8));
                    connected = true;
                }

                @Override
                public int getResponseCode() throws IOException {
                    connect();
                    return HTTP_OK;
                }

                @Override
                public InputStream getInputStream() throws IOException {
                    connect();
                    return body;
                }

                @Override
                public OutputStream getOutputStream() throws IOException {
                    throw new UnknownHostException(url.getHost());
                }

                @Override
                public void disconnect() {
                }

                @Override
                public boolean usingProxy() {
                    return false;
                }
            };
        }
    }
}
