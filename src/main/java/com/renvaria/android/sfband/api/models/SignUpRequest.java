/*
 * Collects sign-up details that Gson writes as JSON; callers fill the public fields directly, and
 * any left null are omitted under default Gson settings.
 */
package com.renvaria.android.sfband.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SignUpRequest implements Serializable
{

    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("gender")
    @Expose
    public String gender;
    @SerializedName("emailId")
    @Expose
    public String emailId;
    @SerializedName("mobileNumber")
    @Expose
    public String mobileNumber;
    @SerializedName("isCloveUser")
    @Expose
    public Integer isCloveUser;
    @SerializedName("birthDate")
    @Expose
    public String birthDate;
    /**
     * Height and weight are sent as strings, so callers format the numbers themselves.
     */
    @SerializedName("height")
    @Expose
    public String height;
    @SerializedName("weight")
    @Expose
    public String weight;

}
