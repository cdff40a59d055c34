// Stand-in for DecoView (com.github.bmarrdev:android-DecoView-charting, served by no registry this
// build can reach). Holds its arc series; an event moves its series at once (no animation), and
// the arcs are drawn as plain concentric rings, later series on top. Called members only.
package com.hookedonplay.decoviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;
import java.util.List;

public class DecoView extends View {

    private final List<SeriesItem> mSeries = new ArrayList<>();
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DecoView(Context context) {
        super(context);
    }

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DecoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Adds a series and returns its index for events. */
    public int addSeries(SeriesItem seriesItem) {
        mSeries.add(seriesItem);
        invalidate();
        return mSeries.size() - 1;
    }

    public SeriesItem getChartSeries(int index) {
        return index >= 0 && index < mSeries.size() ? mSeries.get(index) : null;
    }

    public void addEvent(DecoEvent event) {
        SeriesItem item = getChartSeries(event.getIndex());
        if (item != null) {
            item.setPosition(event.getEndPosition());
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        RectF bounds = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(stroke);
        for (SeriesItem item : mSeries) {
            float range = item.getMaxValue() - item.getMinValue();
            float sweep = range == 0f ? 0f : 360f * (item.getPosition() - item.getMinValue()) / range;
            mArcPaint.setColor(item.getColor());
            canvas.drawArc(bounds, -90f, sweep, false, mArcPaint);
        }
    }
}
