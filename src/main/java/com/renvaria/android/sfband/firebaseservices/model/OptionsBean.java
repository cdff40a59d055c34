/*
 * One answer choice in a survey, pairing an id with its display value; SurveyModel holds a list of
 * these, parsed from its "options" array.
 */
package com.renvaria.android.sfband.firebaseservices.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OptionsBean implements Serializable {

    @Expose
    @SerializedName(value = "optionId")
    private String optionId;


    @Expose
    @SerializedName(value = "value")
    private String value;

    public String getOptionId() {
        return optionId;
    }

    public String getValue() {
        return value;
    }

}
