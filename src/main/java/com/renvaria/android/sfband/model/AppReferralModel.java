/*
 * Gson-mapped response that holds a status string and, under "data", a list of referral templates,
 * each pairing an invite type with its invite text. There are only getters, so values come from
 * deserialization, and any key missing from the JSON leaves its field null. Every class in the
 * tree is Serializable, so a parsed response can be put into an Intent or Bundle as a whole.
 */
package com.renvaria.android.sfband.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AppReferralModel implements Serializable {

    @SerializedName("data")
    @Expose
    private DataBean data;
    @SerializedName("status")
    @Expose
    private String status;

    public DataBean getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }

    public static class DataBean implements Serializable {
        @SerializedName("referralTemplates")
        @Expose
        private List<ReferralTemplatesBean> referralTemplates;

        public List<ReferralTemplatesBean> getReferralTemplates() {
            return referralTemplates;
        }

        public static class ReferralTemplatesBean implements Serializable{
            @SerializedName("inviteType")
            @Expose
            private String inviteType;
            @SerializedName("inviteText")
            @Expose
            private String inviteText;

            public String getInviteType() {
                return inviteType;
            }

            public String getInviteText() {
                return inviteText;
            }
        }
    }
}
