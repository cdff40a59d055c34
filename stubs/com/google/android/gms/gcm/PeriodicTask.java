// Stand-in for play-services-gcm's PeriodicTask (not served here): a task that repeats every period
// (seconds) within a flex window.
package com.google.android.gms.gcm;

import android.os.Bundle;

public class PeriodicTask extends Task {
    private final long period;
    private final long flex;

    private PeriodicTask(Builder builder) {
        super(builder);
        this.period = builder.period;
        // A negative flex becomes a tenth of the period, so a period of 25 gives 2. A flex above
        // the period is kept as set here, whereas the library lowers it to the period.
        this.flex = builder.flex < 0 ? builder.period / 10 : builder.flex;
    }

    public long getPeriod() {
        return period;
    }

    public long getFlex() {
        return flex;
    }

    public static class Builder extends Task.Builder {
        private long period = -1;
        private long flex = -1;

        public Builder setService(Class<? extends GcmTaskService> service) {
            this.serviceName = service.getName();
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setPeriod(long periodInSeconds) {
            this.period = periodInSeconds;
            return this;
        }

        public Builder setFlex(long flexInSeconds) {
            this.flex = flexInSeconds;
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            this.persisted = persisted;
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetwork) {
            this.requiredNetwork = requiredNetwork;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        @Override
        public PeriodicTask build() {
            if (period <= 0) {
                throw new IllegalArgumentException("A periodic task needs a period");
            }
            return new PeriodicTask(this);
        }
    }
}
