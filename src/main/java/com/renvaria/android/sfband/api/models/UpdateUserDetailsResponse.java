/*
 * Holds the user record returned after a details update, with the same fields as
 * CheckExistingUserResponse except isCloveUser.
 */
package com.renvaria.android.sfband.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 *  Update user details response
 * **/
@SuppressWarnings("ALL")
public class UpdateUserDetailsResponse implements Serializable
{

    /**
     * The JSON key is "id"; the field name userId can change freely but the annotation value must
     * match the key sent.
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
    @SerializedName("birthDate")
    @Expose
    public String birthDate;
    @SerializedName("dpUrl")
    @Expose
    public String dpUrl;
    /**
     * Object elements become Gson's generic maps, lists, strings, numbers or booleans, so callers
     * must cast them.
     */
    @SerializedName("organizationBelongsTo")
    @Expose
    public List<Object> organizationBelongsTo = null;
    @SerializedName("organizationAccepted")
    @Expose
    public List<Object> organizationAccepted = null;
}
