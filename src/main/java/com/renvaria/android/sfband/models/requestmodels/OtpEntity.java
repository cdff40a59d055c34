/*
 * Request body whose constructor sets both fields, which serialize as mobileNumber and otpLength;
 * there are no setters or getters, so values come only from construction.
 */
package com.renvaria.android.sfband.models.requestmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OtpEntity implements Serializable
{
    @SerializedName(value = "otpLength")
    @Expose
    int otpLength;
    @SerializedName(value = "mobileNumber")
    @Expose
    String mobileNumber;

    public OtpEntity(String mobileNumber, int otpLength) {
        this.mobileNumber = mobileNumber;
        this.otpLength = otpLength;
    }


}
