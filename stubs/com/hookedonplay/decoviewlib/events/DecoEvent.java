// Stand-in for DecoView's DecoEvent (library not served). An instruction to move the series at an
// index to a new position.
package com.hookedonplay.decoviewlib.events;

public class DecoEvent {

    private final float mEndPosition;
    private final int mIndex;

    private DecoEvent(Builder builder) {
        mEndPosition = builder.endPosition;
        mIndex = builder.index;
    }

    public float getEndPosition() {
        return mEndPosition;
    }

    public int getIndex() {
        return mIndex;
    }

    public static class Builder {
        private final float endPosition;
        private int index = -1;

        public Builder(float endPosition) {
            this.endPosition = endPosition;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public DecoEvent build() {
            return new DecoEvent(this);
        }
    }
}
