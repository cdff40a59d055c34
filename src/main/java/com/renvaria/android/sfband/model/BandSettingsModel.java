/*
 * Gson-mapped band settings: a status string and a DataBean carrying the sedentary alert,
 * device-specific params and alarm list. The setters on DataBean and its nested beans let code
 * build or edit a settings object, not only read one that was received. PhoneFinder, SmsNotify,
 * DualTimeBean, SleepBean, CallNotify, Notification and DndSettings, along with their inner
 * classes, have no fields, so Gson reads nothing into them and they add nothing to output.
 */
package com.renvaria.android.sfband.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BandSettingsModel implements Serializable {

    @SerializedName("data")
    @Expose
    private DataBean data;
    @SerializedName("status")
    @Expose
    private String status;

    public DataBean getData() {
        return data;
    }


    public String getStatus() {
        return status;
    }


    /**
     * Each of the three sections is null when its key is missing from the JSON, so callers of the
     * getters must handle null.
     */
    public static class DataBean implements Serializable {
        @SerializedName("sedentaryAlert")
        @Expose
        private SedentaryAlertBean sedentaryAlert;
        @SerializedName("deviceSpecificParams")
        @Expose
        private DeviceSpecificParamsBean deviceSpecificParams;
        @SerializedName("alarm")
        @Expose
        private AlarmBean alarm;

        public SedentaryAlertBean getSedentaryAlert() {
            return sedentaryAlert;
        }

        public void setAlarm(AlarmBean alarm) {
            this.alarm = alarm;
        }

        public void setDeviceSpecificParams(DeviceSpecificParamsBean deviceSpecificParams) {
            this.deviceSpecificParams = deviceSpecificParams;
        }

        public void setSedentaryAlert(SedentaryAlertBean sedentaryAlert) {
            this.sedentaryAlert = sedentaryAlert;
        }

        public DeviceSpecificParamsBean getDeviceSpecificParams() {
            return deviceSpecificParams;
        }


        public AlarmBean getAlarm() {
            return alarm;
        }

        public static class PhoneFinder implements Serializable {

        }

        public static class SmsNotify implements Serializable {

        }

        public static class DualTimeBean implements Serializable {


            public static class TimeZonesBean implements Serializable {


            }
        }

        public static class SleepBean implements Serializable {

            public static class SleepTimeBean implements Serializable{

            }

            public static class NapTimeBean implements Serializable{

            }
        }


        public static class CallNotify implements Serializable {

            public static class FavContactsBean implements Serializable {

            }
        }

        public static class Notification implements Serializable {

        }

        public static class DndSettings implements Serializable {

        }


        public static class AlarmBean implements Serializable {
            @SerializedName("list")
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            /**
             * One alarm entry. time and weekDays are kept as raw strings and no format is checked
             * here. A missing alarmId reads as 0, and missing active or repeat flags read as
             * false.
             */
            public static class ListBean implements Serializable {
                @SerializedName("alarmId")
                private int alarmId;
                @SerializedName("label")
                private String label;
                @SerializedName("active")
                private boolean active;
                @SerializedName("time")
                private String time;
                @SerializedName("repeat")
                private boolean repeat;
                @SerializedName("weekDays")
                private String weekDays;

                public int getAlarmId() {
                    return alarmId;
                }

                public void setAlarmId(int alarmId) {
                    this.alarmId = alarmId;
                }

                public void setLabel(String label) {
                    this.label = label;
                }

                public void setActive(boolean active) {
                    this.active = active;
                }

                public String getLabel() {
                    return label;
                }

                public void setTime(String time) {
                    this.time = time;
                }

                public void setRepeat(boolean repeat) {
                    this.repeat = repeat;
                }

                public String getTime() {
                    return time;
                }

                public void setWeekDays(String weekDays) {
                    this.weekDays = weekDays;
                }

                public boolean isActive() {
                    return active;
                }

                public String getWeekDays() {
                    return weekDays;
                }


            }


        }

        /**
         * Only the constructor sets active and there is no getter, so this value is written into
         * JSON but cannot be read back through code.
         */
        public static class SiestaData implements Serializable{
            @SerializedName("active")
            private boolean active;

            public SiestaData(boolean active) {
                this.active = active;
            }
        }

        /**
         * Exposed fields: the wearing side as a string and a list of active display names; a
         * missing list stays null rather than empty.
         */
        public static class DeviceSpecificParamsBean implements Serializable{
            @SerializedName("wearingOn")
            @Expose
            private String wearingOn;
            @SerializedName("activeDisplays")
            @Expose
            private List<String> activeDisplays;

            public String getWearingOn() {
                return wearingOn;
            }

            public void setWearingOn(String wearingOn) {
                this.wearingOn = wearingOn;
            }

            public void setActiveDisplays(List<String> activeDisplays) {
                this.activeDisplays = activeDisplays;
            }

            public List<String> getActiveDisplays() {
                return activeDisplays;
            }
        }
        /**
         * The sedentary window and interval are strings with no parsing or range check here.
         * siesta has a setter but no getter, so, like SiestaData itself, it is only written.
         */
        public static class SedentaryAlertBean implements Serializable{
            @SerializedName("active")
            private boolean active;
            @SerializedName("startTime")
            private String startTime;
            @SerializedName("endTime")
            private String endTime;
            @SerializedName("interval")
            private String interval;
            @SerializedName("siesta")
            private SiestaData siesta;

            public void setSiesta(SiestaData siesta) {
                this.siesta = siesta;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public void setActive(boolean active) {
                this.active = active;
            }

            public boolean isActive() {
                return active;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setInterval(String interval) {
                this.interval = interval;
            }

            public String getInterval() {
                return interval;
            }
        }
    }
}
