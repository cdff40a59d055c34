// Stand-in for MPAndroidChart's CandleEntry (library not served). Only its high value is read.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {

    private float shadowHigh;
    private float shadowLow;
    private float open;
    private float close;

    public CandleEntry(float x, float shadowH, float shadowL, float open, float close) {
        super(x, (shadowH + shadowL) / 2f);
        this.shadowHigh = shadowH;
        this.shadowLow = shadowL;
        this.open = open;
        this.close = close;
    }

    public float getHigh() {
        return shadowHigh;
    }
}
