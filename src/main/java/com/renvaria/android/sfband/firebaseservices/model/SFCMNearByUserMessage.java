/*
 * Declares no fields, so parsing or serializing it carries no data.
 */
package com.renvaria.android.sfband.firebaseservices.model;

import java.io.Serializable;

public class SFCMNearByUserMessage implements Serializable {
}
