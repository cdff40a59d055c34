/*
 * One named field and its list of Option choices, read from JSON. options stays null when absent,
 * not empty.
 */
package com.renvaria.android.sfband.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Field implements Serializable{

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("options")
    @Expose
    private List<Option> options = null;

    public String getName() {
        return name;
    }

    public List<Option> getOptions() {
        return options;
    }
}
