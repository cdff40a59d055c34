/*
 * Serializable container types for the saveBaseLocation response, declaring no mapped fields.
 */
package com.renvaria.android.sfband.api.leaderboard.model;

import java.io.Serializable;

public class AddressModel implements Serializable {

    public static class DataBean implements Serializable {

        public static class BaseLocationsBean implements Serializable {

        }
    }
}
