// Stand-in for DecoView's SeriesItem (com.github.bmarrdev:android-DecoView-charting is served by
// no registry this build can reach). One arc: its colour, range and current position, and the
// listeners told when the position moves. Called members only.
package com.hookedonplay.decoviewlib.charts;

import java.util.ArrayList;
import java.util.List;

public class SeriesItem {

    public interface SeriesItemListener {
        /** percentComplete is the position's share of the range (0 to 1). */
        void onSeriesItemAnimationProgress(float percentComplete, float currentPosition);

        void onSeriesItemDisplayProgress(float percentComplete);
    }

    private final int mColor;
    private final float mMinValue;
    private final float mMaxValue;
    private float mPosition;
    private final List<SeriesItemListener> mListeners = new ArrayList<>();

    private SeriesItem(Builder builder) {
        mColor = builder.color;
        mMinValue = builder.minValue;
        mMaxValue = builder.maxValue;
        mPosition = builder.initialValue;
    }

    public int getColor() {
        return mColor;
    }

    public float getMinValue() {
        return mMinValue;
    }

    public float getMaxValue() {
        return mMaxValue;
    }

    public float getPosition() {
        return mPosition;
    }

    public void addArcSeriesItemListener(SeriesItemListener listener) {
        mListeners.add(listener);
    }

    /** Moves the arc to a position inside its range and tells the listeners. */
    public void setPosition(float position) {
        mPosition = Math.max(mMinValue, Math.min(mMaxValue, position));
        float percent = mMaxValue == mMinValue ? 0f : (mPosition - mMinValue) / (mMaxValue - mMinValue);
        for (SeriesItemListener l : mListeners) {
            l.onSeriesItemAnimationProgress(percent, mPosition);
            l.onSeriesItemDisplayProgress(percent);
        }
    }

    public static class Builder {
        private final int color;
        private float minValue = 0f;
        private float maxValue = 100f;
        private float initialValue = 0f;

        public Builder(int color) {
            this.color = color;
        }

        public Builder setRange(float minValue, float maxValue, float initialValue) {
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.initialValue = initialValue;
            return this;
        }

        public SeriesItem build() {
            return new SeriesItem(this);
        }
    }
}
