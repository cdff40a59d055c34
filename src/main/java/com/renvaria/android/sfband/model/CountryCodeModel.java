package com.renvaria.android.sfband.model;

/**
 * One country of the picker: its ISD dialling code (e.g. "91") and its ISO 3166 code (e.g. "IN"),
 * both as read from one "ISD,ISO" item of the country_isd_iso_code array.
 */
public class CountryCodeModel {
    private final String isdCode;
    private final String isoCode;

    public CountryCodeModel(String isdCode, String isoCode) {
        this.isdCode = isdCode;
        this.isoCode = isoCode;
    }

    public String getIsdCode() {
        return isdCode;
    }

    public String getIsoCode() {
        return isoCode;
    }
}
