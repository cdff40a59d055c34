/*
 * Paints a grey full-circle track and, over it, a red arc whose sweep is in proportion to
 * progressValue. setProgressValue clamps the value and calls invalidate, so onDraw repaints. Both
 * paints use one stroke width, worked out once in the constructor from the screen density.
 */
package com.renvaria.android.sfband.utils.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with a progress value from 0 to 100 (the rank card of
 * the leaderboard home).
 */
public class CircularProgressBar extends View {

    /**
     * In dp; multiplied by density to give pixels, so density 2 gives a 16 px stroke.
     */
    private static final float STROKE_DP = 8f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progressValue;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = STROKE_DP * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#E0E0E0"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#C62828"));
    }

    /**
     * Values below 0 or above 100 are clamped.
     */
    public void setProgressValue(int value) {
        // For example 150 becomes 100 and -5 becomes 0, so the sweep never goes past a full
        // circle.
        progressValue = Math.max(0, Math.min(100, value));
        invalidate();
    }

    public int getProgressValue() {
        return progressValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Pulls the arc in by half the stroke, so the stroke stays inside the view's edges.
        float inset = trackPaint.getStrokeWidth() / 2f;
        // The smaller side gives a true circle anchored at the top-left; a wider view leaves empty
        // space on the right.
        float size = Math.min(getWidth(), getHeight());
        bounds.set(inset, inset, size - inset, size - inset);
        canvas.drawArc(bounds, 0f, 360f, false, trackPaint);
        // -90 degrees is twelve o'clock and a positive sweep runs clockwise; 25 gives a 90-degree
        // sweep.
        canvas.drawArc(bounds, -90f, 360f * progressValue / 100f, false, progressPaint);
    }
}
