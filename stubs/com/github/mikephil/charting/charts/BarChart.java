// Stand-in for MPAndroidChart's BarChart (library not served). Draws one bar per entry, a stacked
// entry as segments from the bottom up, segment i in the set's colour i. Touching a stacked bar
// selects the segment under the finger.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Stores the fit-bars, value-above-bar and bar-shadow switches in fields that nothing reads, so
 * bars are drawn without shadows or value labels and are not fitted, unlike MPAndroidChart, whose
 * renderer uses these settings.
 */
public class BarChart extends BarLineChartBase<BarData> {

    private boolean mFitBars;
    private boolean mDrawValueAboveBar = true;
    private boolean mDrawBarShadow;
    private boolean mHighlightFullBarEnabled;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarData getBarData() {
        return mData;
    }

    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        mHighlightFullBarEnabled = enabled;
    }

    @Override
    protected Highlight highlightFor(Entry e, int dataSetIndex, float touchedValue) {
        float[] vals = ((BarEntry) e).getYVals();
        if (vals == null || mHighlightFullBarEnabled) {
            return super.highlightFor(e, dataSetIndex, touchedValue);
        }
        int stack = vals.length - 1;
        float top = 0f;
        for (int i = 0; i < vals.length; i++) {
            top += vals[i];
            if (touchedValue <= top) {
                stack = i;
                break;
            }
        }
        return new Highlight(e.getX(), e.getY(), dataSetIndex, Math.max(stack, 0));
    }

    @Override
    protected void drawData(Canvas canvas) {
        mRenderPaint.setStyle(Paint.Style.FILL);
        float half = mData.getBarWidth() / 2f;
        for (BarDataSet set : mData.getDataSets()) {
            for (BarEntry e : set.getValues()) {
                float[] vals = e.getYVals() != null ? e.getYVals() : new float[]{e.getY()};
                float from = 0f;
                for (int i = 0; i < vals.length; i++) {
                    mRenderPaint.setColor(set.getColor(i));
                    drawSegment(canvas, e.getX() - half, e.getX() + half, from, from + vals[i]);
                    from += vals[i];
                }
            }
        }
    }

    /** One rectangle from value `from` to value `to`, between x values x1 and x2. */
    protected void drawSegment(Canvas canvas, float x1, float x2, float from, float to) {
        canvas.drawRect(pixelForX(x1), pixelForY(to), pixelForX(x2), pixelForY(from), mRenderPaint);
    }
}
