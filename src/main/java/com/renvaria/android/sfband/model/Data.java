/*
 * Holds the list of Field entries under "fields"; it stays null when the key is missing, since the
 * initializer sets null.
 */
package com.renvaria.android.sfband.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Data implements Serializable{

    @SerializedName("fields")
    @Expose
    private List<Field> fields = null;

    public List<Field> getFields() {
        return fields;
    }

}
