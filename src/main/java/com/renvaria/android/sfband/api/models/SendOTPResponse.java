package com.renvaria.android.sfband.api.models;

import java.io.Serializable;

/**
 *  Send OTP response model class
 * **/
@SuppressWarnings("ALL")
public class SendOTPResponse implements Serializable
{

}
