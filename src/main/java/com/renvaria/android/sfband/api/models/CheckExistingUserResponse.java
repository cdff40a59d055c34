/*
 * Holds one user record read from JSON, each field filled by Gson from the key named in its
 * @SerializedName; @Expose only matters when the Gson instance is built to require it.
 */
package com.renvaria.android.sfband.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CheckExistingUserResponse implements Serializable
{

    /**
     * The JSON key is "id" while the field is userId, so the field can be renamed but the
     * annotation value must stay; a missing key leaves it null.
     */
    @SerializedName("id")
    @Expose
    public Integer userId;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("gender")
    @Expose
    public String gender;
    @SerializedName("mobileNumber")
    @Expose
    public String mobileNumber;
    @SerializedName("emailId")
    @Expose
    public String emailId;
    @SerializedName("isCloveUser")
    @Expose
    public Integer isCloveUser;
    @SerializedName("birthDate")
    @Expose
    public String birthDate;
    @SerializedName("dpUrl")
    @Expose
    public String dpUrl;
    /**
     * Elements are typed Object, so Gson fills this with its generic maps, lists, strings, numbers
     * or booleans, and callers must cast.
     */
    @SerializedName("organizationBelongsTo")
    @Expose
    public List<Object> organizationBelongsTo = null;
    @SerializedName("organizationAccepted")
    @Expose
    public List<Object> organizationAccepted = null;
}
