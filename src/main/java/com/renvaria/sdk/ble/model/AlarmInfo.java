/*
 * Bean whose alias accessor pairs share one field each (id and alarmId, enabled and active, name
 * and label), so either name reads and writes the same value. Days wraps seven repeat flags.
 * getRepeatInfo puts all-false days in place of a missing set, while getDays returns the raw
 * field.
 */
package com.renvaria.sdk.ble.model;

import java.util.Arrays;

/**
 * One vibration alarm of the band: id, label, time, repeat days (index 0 = Sunday) and the enabled
 * flag. Stored as JSON by the app (Gson), so the field names are the stored keys.
 */
public class AlarmInfo {
    private int id;
    private boolean enabled;
    private String name;
    private int hour;
    private int minute;
    private int type;
    /**
     * May be null when no repeat days were set; getDays then returns null, unlike getRepeatInfo.
     */
    private Days days;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAlarmId() {
        return id;
    }

    public void setAlarmId(int id) {
        this.id = id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isActive() {
        return enabled;
    }

    public void setActive(boolean active) {
        this.enabled = active;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return name;
    }

    public void setLabel(String label) {
        this.name = label;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    /** Alarm type byte sent to the band (0 = vibration alarm). */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Days getDays() {
        return days;
    }

    public void setDays(Days days) {
        this.days = days;
    }

    /** The repeat days; never null (no days set = no repeat). */
    public Days getRepeatInfo() {
        // Builds a new all-false Days on each call when none is stored; changes made to it are not
        // kept in the alarm.
        return days != null ? days : new Days(new boolean[7]);
    }

    @Override
    public String toString() {
        // Minutes are not zero-padded, so 7 hours and 5 minutes print as "7:5".
        return "AlarmInfo{id=" + id + ", enabled=" + enabled + ", name='" + name + "', time=" + hour + ":" + minute
                + ", days=" + (days == null ? null : Arrays.toString(days.getValues())) + "}";
    }

    /**
     * Seven repeat flags, Sunday first.
     */
    public static class Days {
        /**
         * Always seven entries after either constructor.
         */
        private boolean[] values;

        public Days(boolean sunday, boolean monday, boolean tuesday, boolean wednesday, boolean thursday,
                    boolean friday, boolean saturday) {
            this.values = new boolean[]{sunday, monday, tuesday, wednesday, thursday, friday, saturday};
        }

        public Days(boolean[] days) {
            // copyOf pads with false or cuts off: 5 flags gain two false ones, and 9 keep only the
            // first seven. A null array throws NullPointerException.
            this.values = Arrays.copyOf(days, 7);
        }

        /**
         * Returns the internal array itself, so writes through it change the alarm's days; all
         * five array getters share it.
         */
        public boolean[] getValues() {
            return values;
        }

        public boolean[] getDays() {
            return values;
        }

        public boolean[] getDayFlags() {
            return values;
        }

        public boolean[] getSelectedDays() {
            return values;
        }

        public boolean[] toArray() {
            return values;
        }
    }
}
