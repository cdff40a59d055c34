/*
 * Empty Serializable holder with an empty nested DataBean; it has no fields or behavior.
 */
package com.renvaria.android.sfband.model;

import java.io.Serializable;

public class AppReferrerDataModel implements Serializable {

    public static class DataBean implements Serializable{

    }
}
