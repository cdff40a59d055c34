package com.renvaria.android.sfband;

import com.renvaria.android.sfband.server.StandInServer;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Starts the stand-in backend server before every test, as the host's network would be there:
 * the app's REST clients are built once per Robolectric sandbox, from the base URL of the moment.
 */
public class StandInServerPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            StandInServer.ensureStarted();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
