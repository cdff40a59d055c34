// Stand-in for MPAndroidChart's AxisBase (library not served). Axis settings the app calls, and the
// label formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    private IAxisValueFormatter mAxisValueFormatter;
    private boolean mDrawGridLines = true;
    private boolean mDrawAxisLine = true;
    private boolean mDrawLabels = true;
    private boolean mGranularityEnabled;
    private int mAxisLineColor = 0xFF808080;
    private int mLabelCount = 6;
    private float mAxisLineWidth = 1f;
    private float mGranularity = 1f;
    private Float mAxisMinimum;
    private float mSpaceMin;
    private float mSpaceMax;

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
        mGranularityEnabled = true;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void setAxisLineWidth(float width) {
        mAxisLineWidth = width;
    }

    public void setLabelCount(int count) {
        mLabelCount = count;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    /** Extra room below the smallest value, in axis units (kept; the plain drawing ignores it). */
    public void setSpaceMin(float space) {
        mSpaceMin = space;
    }

    /** Extra room above the largest value, in axis units (kept; the plain drawing ignores it). */
    public void setSpaceMax(float space) {
        mSpaceMax = space;
    }

    public void setValueFormatter(IAxisValueFormatter f) {
        mAxisValueFormatter = f;
    }

    /** The formatter set, or one that prints the value as a whole number. */
    public IAxisValueFormatter getValueFormatter() {
        if (mAxisValueFormatter == null) {
            return new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return String.valueOf(Math.round(value));
                }
            };
        }
        return mAxisValueFormatter;
    }
}
