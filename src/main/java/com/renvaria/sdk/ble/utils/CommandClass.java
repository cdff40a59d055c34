/*
 * Holds one command's name with its numeric, string, array and object parameters, plus status and
 * result flags.
 */
package com.renvaria.sdk.ble.utils;

import com.renvaria.sdk.ble.model.AlarmInfo;
import com.renvaria.sdk.ble.model.SedentaryReminderInfo;

import java.util.List;

public class CommandClass {
    /**
     * Set only in the constructor, so each instance stays bound to a single command.
     */
    private final CommandNames commandName;
    /**
     * Fields that are never set keep Java defaults: 0 for the ints, false for the booleans and
     * null for the references.
     */
    private int primaryValue;
    private int secondaryValue;
    private int tertiaryValue;
    private String stringValue;
    private int[] values;
    private int count;
    private int status;
    private int flags;
    private Object payload;
    private boolean success;
    private boolean pending;

    public CommandClass(CommandNames commandNames)
    {
        this.commandName=commandNames;
    }

    public CommandNames getCommandName() {
        return commandName;
    }

    public void setPrimaryValue(int primaryValue) {
        this.primaryValue = primaryValue;
    }

    /**
     * All three setPayload overloads store into the same Object field, so getPayload returns
     * whichever one ran last and callers must cast it back.
     */
    public void setPayload(SedentaryReminderInfo payload) {
        this.payload = payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void setPayload(List<AlarmInfo> payload) {
        this.payload = payload;
    }

    public void setSecondaryValue(int secondaryValue) {
        this.secondaryValue = secondaryValue;
    }

    public void setTertiaryValue(int tertiaryValue) {
        this.tertiaryValue = tertiaryValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * The array reference is stored as given, so later changes to that array show through
     * getValues.
     */
    public void setValues(int[] values) {
        this.values = values;
    }

    public int getPrimaryValue() {
        return primaryValue;
    }

    public int getSecondaryValue() {
        return secondaryValue;
    }

    public int getTertiaryValue() {
        return tertiaryValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    /**
     * Returns the stored reference itself, not a copy.
     */
    public int[] getValues() {
        return values;
    }

    public int getCount() {
        return count;
    }

    public int getStatus() {
        return status;
    }

    public int getFlags() {
        return flags;
    }

    public Object getPayload() {
        return payload;
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isSuccess() {
        return success;
    }
}
