/*
 * Has no fields or methods, so an instance carries no data beyond its type.
 */
package com.renvaria.android.sfband.firebaseservices.model;

public class InboxMessageUpdated {
}
