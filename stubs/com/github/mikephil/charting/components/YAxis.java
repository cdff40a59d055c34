// Stand-in for MPAndroidChart's YAxis (library not served).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency mAxisDependency;
    private boolean mDrawZeroLine;

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    /**
     * This is only stored, with no getter, so no zero line is drawn; MPAndroidChart draws one when
     * this is on.
     */
    public void setDrawZeroLine(boolean enabled) {
        mDrawZeroLine = enabled;
    }
}
