// Stand-in for MPAndroidChart's BarLineChartBase (library not served). Charts with x and y axes.
// Entries are spread evenly over the width, one slot per x unit from the smallest to the largest
// x; values run from 0 at the bottom to the largest value at the top. Viewport calls (visible
// range, moving the view, zoom switches) are kept but do not narrow the plain drawing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Keeps the auto-scale, pinch-zoom, scale and double-tap switches in fields that nothing reads, so
 * touches never zoom or drag the chart, unlike MPAndroidChart, whose touch handling does both.
 * Neither y axis has its labels or grid lines drawn, and only the x labels appear, whereas the
 * library draws y-axis labels and grid lines by default. moveViewToX only stores its value and
 * redraws, where the library scrolls the view.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {

    protected YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected Paint mGridBackgroundPaint = new Paint();
    protected Paint mBorderPaint = new Paint();
    protected Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mDrawGridBackground;
    private boolean mDrawBorders;
    private boolean mAutoScaleMinMaxEnabled;
    private boolean mPinchZoomEnabled;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mDoubleTapToZoomEnabled = true;
    private float mVisibleXRangeMinimum;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    private float mViewX;
    private float[] mViewPortOffsets = new float[]{0f, 0f, 0f, 0f};

    public BarLineChartBase(Context context) {
        super(context);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mGridBackgroundPaint.setColor(0xFFF0F0F0);
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
        mAxisLabelPaint.setTextSize(10f * getResources().getDisplayMetrics().density);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundPaint.setColor(color);
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        mAutoScaleMinMaxEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setVisibleXRange(float minXRange, float maxXRange) {
        mVisibleXRangeMinimum = minXRange;
        mVisibleXRangeMaximum = maxXRange;
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
    }

    public void moveViewToX(float xValue) {
        mViewX = xValue;
        invalidate();
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mViewPortOffsets = new float[]{left, top, right, bottom};
        invalidate();
    }

    /** The area the values are drawn in: the view less the offsets and room for x labels. */
    protected RectF contentRect() {
        float labels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() ? mAxisLabelPaint.getTextSize() * 1.5f : 0f;
        return new RectF(mViewPortOffsets[0], mViewPortOffsets[1],
                getWidth() - mViewPortOffsets[2], getHeight() - mViewPortOffsets[3] - labels);
    }

    protected float xMinShown() {
        return mData.getXMin() - 0.5f;
    }

    protected float xRangeShown() {
        return mData.getXMax() - mData.getXMin() + 1f;
    }

    /** The largest value plus a tenth, so the top point is not cut off. */
    protected float yMaxShown() {
        float max = mData.getYMax();
        return max <= 0f ? 1f : max * 1.1f;
    }

    /** Pixel x of an x value along the content width. */
    protected float pixelForX(float x) {
        RectF r = contentRect();
        return r.left + (x - xMinShown()) / xRangeShown() * r.width();
    }

    /** Pixel y of a value, 0 at the bottom of the content area. */
    protected float pixelForY(float y) {
        RectF r = contentRect();
        return r.bottom - y / yMaxShown() * r.height();
    }

    protected float xForPixel(float px) {
        RectF r = contentRect();
        return xMinShown() + (px - r.left) / r.width() * xRangeShown();
    }

    protected float yForPixel(float py) {
        RectF r = contentRect();
        return (r.bottom - py) / r.height() * yMaxShown();
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || mData.getDataSetCount() == 0 || getWidth() == 0) return null;
        float xVal = xForPixel(x);
        Entry best = null;
        int bestSet = -1;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            Entry e = mData.getDataSetByIndex(i).getEntryForXValue(xVal);
            if (e != null && (best == null || Math.abs(e.getX() - xVal) < Math.abs(best.getX() - xVal))) {
                best = e;
                bestSet = i;
            }
        }
        return best == null ? null : highlightFor(best, bestSet, yForPixel(y));
    }

    /** The highlight for a touched entry; touchedValue is the value under the finger. */
    protected Highlight highlightFor(Entry e, int dataSetIndex, float touchedValue) {
        return new Highlight(e.getX(), e.getY(), dataSetIndex);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDrawGridBackground && mData != null) {
            canvas.drawRect(contentRect(), mGridBackgroundPaint);
        }
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) return;
        RectF r = contentRect();
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mAxisLabelPaint.setColor(mXAxis.getTextColor());
            // every step-th label, so that labels do not overlap
            float slot = r.width() / xRangeShown();
            int step = Math.max(1, (int) Math.ceil(mAxisLabelPaint.measureText("00MM") * 1.2f / slot));
            for (int x = Math.round(mData.getXMin()); x <= Math.round(mData.getXMax()); x += step) {
                String label = mXAxis.getValueFormatter().getFormattedValue(x, mXAxis);
                canvas.drawText(label, pixelForX(x), getHeight() - mViewPortOffsets[3] - mAxisLabelPaint.descent(), mAxisLabelPaint);
            }
        }
        if (mMarker != null && valuesToHighlight()) {
            Entry e = mData.getEntryForHighlight(mIndicesToHighlight[0]);
            mMarker.refreshContent(e, mIndicesToHighlight[0]);
            canvas.save();
            canvas.translate(pixelForX(e.getX()) + mMarker.getOffset().x, pixelForY(e.getY()) + mMarker.getOffset().y);
            mMarker.draw(canvas);
            canvas.restore();
        }
        if (mDrawBorders) {
            mBorderPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(r, mBorderPaint);
        }
    }
}
