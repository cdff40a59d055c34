// Stand-in for MPAndroidChart's LineChart (library not served). Draws each set as a line through
// its points, with circles when they are on.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LineData getLineData() {
        return mData;
    }

    /**
     * Unlike MPAndroidChart's LineChart, this stub draws only straight segments and solid circles,
     * ignoring the fill drawable, circle holes and value labels that the library's renderer draws.
     */
    @Override
    protected void drawData(Canvas canvas) {
        for (LineDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() == 0) continue;
            Path path = new Path();
            boolean first = true;
            for (Entry e : set.getValues()) {
                float px = pixelForX(e.getX());
                float py = pixelForY(e.getY());
                if (first) path.moveTo(px, py);
                else path.lineTo(px, py);
                first = false;
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(set.getLineWidth());
            mRenderPaint.setColor(set.getColor(0));
            canvas.drawPath(path, mRenderPaint);
            if (set.isDrawCirclesEnabled()) {
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getCircleColor());
                for (Entry e : set.getValues()) {
                    canvas.drawCircle(pixelForX(e.getX()), pixelForY(e.getY()), set.getCircleRadius(), mRenderPaint);
                }
            }
        }
    }
}
