/*
 * Gson-mapped model for one fitness record that is exchanged with a server. It holds totals for
 * one activity type (value, meters, calories) and a nested time log of interval entries, and each
 * entry carries a list of integer codes. Every field is marked @Expose, and @SerializedName fixes
 * its JSON key, so renaming a Java field does not change the wire format. All three classes
 * implement Serializable, so a whole record, including its nested log, can also be written with
 * Java object streams.
 */
package com.renvaria.android.sfband.sync.servermodel;

import com.renvaria.android.sfband.helper.LogHelper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FitnessData implements Serializable {

    /**
     * userDeviceId and createdDate have no setters in this class, so only Gson or code in the same
     * package can fill them.
     */
    @Expose
    @SerializedName(value = "userDeviceId")
    String userDeviceId;
    @Expose
    @SerializedName(value = "date")
    String date;
    @Expose
    @SerializedName(value = "createdDate")
    String createdDate;
    @Expose
    @SerializedName(value = "activityType")
    String activityType;
    @Expose
    @SerializedName(value = "activityBaseUnit")
    String activityBaseUnit;
    /**
     * The numeric fields stay 0 until they are set or read from JSON; they are never null.
     */
    @Expose
    @SerializedName(value = "value")
    int value;
    @Expose
    @SerializedName(value = "meters")
    double meters;
    @Expose
    @SerializedName(value = "calories")
    double calories;
    /**
     * Holds the per-interval entries; it stays null unless setTimeLog is called or the JSON has a
     * timeLog key, and toString prints it as null in that case.
     */
    @Expose
    @SerializedName(value = "timeLog")
    TimeLogBean timeLog;

    public String getDate() {
        return date;
    }

    public void setMeters(double meters) {
        this.meters = meters;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setTimeLog(TimeLogBean timeLog) {
        this.timeLog = timeLog;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public int getValue() {
        return value;
    }

    public void setActivityBaseUnit(String activityBaseUnit) {
        this.activityBaseUnit = activityBaseUnit;
    }

    public TimeLogBean getTimeLog() {
        return timeLog;
    }

    @Override
    public String toString() {
        return "FitnessData{" +
                "userDeviceId='" + userDeviceId + '\'' +
                ", date='" + date + '\'' +
                ", createdDate='" + createdDate + '\'' +
                ", activityType='" + activityType + '\'' +
                ", activityBaseUnit='" + activityBaseUnit + '\'' +
                ", value=" + value +
                ", meters=" + meters +
                ", calories=" + calories +
                ", timeLog=" + timeLog +
                '}';
    }

    /**
     * Wrapper that maps the JSON timeLog object to its single logs array.
     */
    public static class TimeLogBean implements Serializable {

        @Expose
        @SerializedName(value = "logs")
        List<LogBean> logs;

        /**
         * Returns the stored list itself, not a copy, so changes made by callers show up in this
         * record.
         */
        public List<LogBean> getLogs() {
            return logs;
        }

        public void setLogs(List<LogBean> logs) {
            this.logs = logs;
        }

        @Override
        public String toString() {
            return "TimeLogBean{" +
                    "logs=" + logs +
                    '}';
        }

        /**
         * One interval entry; intervalValue and intervalCalories are left null by the constructor
         * and are only filled through their setters or by Gson.
         */
        public static class LogBean implements Serializable {
            @Expose
            @SerializedName(value = "intervalValue")
            String intervalValue;
            @Expose
            @SerializedName(value = "intervalCalories")
            String intervalCalories;
            @Expose
            @SerializedName(value = "startTime")
            String startTime;
            @Expose
            @SerializedName(value = "endTime")
            String endTime;
            @Expose
            @SerializedName(value = "date")
            String date;
            @Expose
            @SerializedName(value = "otherData")
            OtherDataBean otherData;

            /**
             * The otherData argument must not be null, because its getCodedValues call would throw
             * a NullPointerException.
             */
            public LogBean(String date, String start_time, String end_time, OtherDataBean otherData) {
                this.startTime = start_time;
                this.endTime = end_time;
                this.date = date;

                // Copies the codes into a new OtherDataBean, so later changes to the caller's list
                // do not reach this entry; for example, passing [3, 7] and then clearing the
                // source leaves this entry with [3, 7].
                this.otherData = new OtherDataBean(otherData.getCodedValues());
                LogHelper.logInfo("alex", "other data bean value inside otherdata bean feild is ++++ " + this.otherData.toString());
            }

            public String getStartTime() {
                return startTime;
            }

            public void setIntervalValue(String intervalValue) {
                this.intervalValue = intervalValue;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setIntervalCalories(String intervalCalories) {
                this.intervalCalories = intervalCalories;
            }

            public String getIntervalValue() {
                return intervalValue;
            }

            public String getIntervalCalories() {
                return intervalCalories;
            }

            public OtherDataBean getOtherData() {
                return otherData;
            }

            @Override
            public String toString() {
                return "LogBean{" +
                        "startTime='" + startTime + '\'' +
                        ", endTime='" + endTime + '\'' +
                        ", intervalValue='" + intervalValue + '\'' +
                        ", intervalCalories='" + intervalCalories + '\'' +
                        ", otherData=" + otherData +
                        ", date='" + date + '\'' +
                        '}';
            }

            /**
             * Holds the integer codes for one entry. It has no no-arg constructor, so Gson's
             * default path builds it without running the constructor or the initializer, and a
             * JSON entry with no codedValues key leaves the list null.
             */
            public static class OtherDataBean implements Serializable {
                @Expose
                @SerializedName(value = "codedValues")
                private List<Integer> codedValues = new ArrayList<Integer>();


                /**
                 * The codes are appended to the list created by the initializer; a null argument
                 * throws a NullPointerException from addAll.
                 */
                public OtherDataBean(List<Integer> codedValues) {
                    this.codedValues.addAll(codedValues);
                }

                /**
                 * Returns the live list, and the LogBean constructor copies from it.
                 */
                public List<Integer> getCodedValues() {
                    return codedValues;
                }

                @Override
                public String toString() {
                    return "OtherDataBean{" +
                            "codedValues=" + codedValues +
                            '}';
                }
            }
        }
    }


}
