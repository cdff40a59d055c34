// Stand-in for MPAndroidChart's HorizontalBarChart (library not served). A BarChart turned on its
// side: entries run from the top down and values from the left edge to the right.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawSegment(Canvas canvas, float x1, float x2, float from, float to) {
        RectF r = contentRect();
        float top = r.top + (x1 - xMinShown()) / xRangeShown() * r.height();
        float bottom = r.top + (x2 - xMinShown()) / xRangeShown() * r.height();
        float left = r.left + from / yMaxShown() * r.width();
        float right = r.left + to / yMaxShown() * r.width();
        canvas.drawRect(left, top, right, bottom, mRenderPaint);
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || getHeight() == 0) return null;
        RectF r = contentRect();
        // swap the axes: the entry comes from the height, the value from the width
        float xVal = xMinShown() + (y - r.top) / r.height() * xRangeShown();
        Entry e = mData.getDataSetCount() == 0 ? null : mData.getDataSetByIndex(0).getEntryForXValue(xVal);
        return e == null ? null : highlightFor(e, 0, (x - r.left) / r.width() * yMaxShown());
    }
}
