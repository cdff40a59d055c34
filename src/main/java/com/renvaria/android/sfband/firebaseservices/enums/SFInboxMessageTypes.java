/*
 * Names the kinds of inbox message; Gson writes and reads a constant by its name, so renaming a
 * constant changes its value in the JSON.
 */
package com.renvaria.android.sfband.firebaseservices.enums;

import java.io.Serializable;

public enum SFInboxMessageTypes implements Serializable {
    PANIC_ALERT_MESSAGE,
    GENERIC_MESSAGE,
    NOMINEE_ACCEPT_REJECT_MESSAGE,
    YOU_WERE_NOMINATED_MESSAGE,
    YOU_WERE_INVITED_MESSAGE,
    INVITEE_ACCEPT_REJECT_MESSAGE,
    FITNESS_ACCEPT_REJECT_MESSAGE,
    FITNESSBUDDY_CHEER_MESSAGE,
    THINKING_ABOUT_YOU,
    SMILE_BACK
}
