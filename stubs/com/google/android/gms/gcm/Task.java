// Stand-in for play-services-gcm's Task (not served here): what GcmNetworkManager schedules.
package com.google.android.gms.gcm;

import android.os.Bundle;

public abstract class Task {
    public static final int NETWORK_STATE_CONNECTED = 0;
    public static final int NETWORK_STATE_UNMETERED = 1;
    public static final int NETWORK_STATE_ANY = 2;

    private final String serviceName;
    private final String tag;
    private final boolean updateCurrent;
    private final boolean persisted;
    private final int requiredNetwork;
    private final Bundle extras;

    Task(Builder builder) {
        if (builder.serviceName == null || builder.tag == null) {
            throw new IllegalArgumentException("A task needs a service and a tag");
        }
        this.serviceName = builder.serviceName;
        this.tag = builder.tag;
        this.updateCurrent = builder.updateCurrent;
        this.persisted = builder.persisted;
        this.requiredNetwork = builder.requiredNetwork;
        // Extras are kept as given, whereas the library's builder throws IllegalArgumentException
        // for extra values that are not Integer, Long, Double, String or Boolean.
        this.extras = builder.extras;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getTag() {
        return tag;
    }

    public boolean isUpdateCurrent() {
        return updateCurrent;
    }

    public boolean isPersisted() {
        return persisted;
    }

    public int getRequiredNetwork() {
        return requiredNetwork;
    }

    public Bundle getExtras() {
        return extras;
    }

    public abstract static class Builder {
        protected String serviceName;
        protected String tag;
        protected boolean updateCurrent;
        protected boolean persisted;
        protected int requiredNetwork = NETWORK_STATE_CONNECTED;
        protected Bundle extras;

        public abstract Task build();
    }
}
