/*
 * Inbox entry with text, title, type, two user ids, a nominee id and a timestamp, set through the
 * constructor and marked for Gson; the class has no getters. Gson writes the type as its enum
 * constant name, and because the timestamp is a primitive long, it parses as 0 when its key is
 * absent.
 */
package com.renvaria.android.sfband.firebaseservices.model;

import com.renvaria.android.sfband.firebaseservices.enums.SFInboxMessageTypes;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InboxMessageModel implements Serializable {
    @Expose
    @SerializedName(value = "message")
    String message;
    @Expose
    @SerializedName(value = "type")
    SFInboxMessageTypes type;
    @Expose
    @SerializedName(value = "epochTimeStamp")
    long epochTimeStamp;
    @Expose
    @SerializedName(value = "nomineeId")
    String nomineeId;
    @Expose
    @SerializedName(value = "cloveUserId")
    String cloveUserId;
    @Expose
    @SerializedName(value = "clovenetUserId")
    String clovenetUserId;
    @Expose
    @SerializedName(value = "title")
    String title;

    /**
     * The parameter order differs from the field order, with title and timestamp last, so
     * positional string arguments must follow message, nomineeId, cloveUserId, clovenetUserId,
     * title.
     */
    public InboxMessageModel(String message, SFInboxMessageTypes type, String nomineeId,
                             String cloveUserId,
                             String clovenetUserId,
                             String title, long epochTimeStamp) {
        this.message = message;
        this.type = type;
        this.epochTimeStamp = epochTimeStamp;
        this.nomineeId = nomineeId;
        this.cloveUserId = cloveUserId;
        this.clovenetUserId = clovenetUserId;
        this.epochTimeStamp = epochTimeStamp;
        this.title = title;
    }
}
