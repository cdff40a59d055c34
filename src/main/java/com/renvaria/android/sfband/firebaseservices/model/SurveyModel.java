/*
 * Survey question text plus its options array, with each element parsed into an OptionsBean; if
 * the JSON has no "options" key, getOptions() returns null rather than an empty list.
 */
package com.renvaria.android.sfband.firebaseservices.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SurveyModel implements Serializable {

    @Expose
    @SerializedName(value = "text")
    private String text;


    @Expose
    @SerializedName(value = "options")
    private List<OptionsBean> options;

    public String getText() {
        return text;
    }

    public List<OptionsBean> getOptions() {
        return options;
    }
}
