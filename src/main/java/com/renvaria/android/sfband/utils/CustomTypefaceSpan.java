/*
 * Text span that replaces the paint's typeface with a supplied Typeface for both drawing and
 * measuring, so measured widths match what is drawn. The family string only goes to TypefaceSpan's
 * constructor.
 */
package com.renvaria.android.sfband.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface newType;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        newType = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeFace(ds, newType);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeFace(paint, newType);
    }

    private static void applyCustomTypeFace(Paint paint, Typeface tf) {
        Typeface oldTypeface = paint.getTypeface();
        int oldStyle = (oldTypeface == null) ? 0 : oldTypeface.getStyle();
        int fakeStyle = tf.getStyle();

        // Style bits the old typeface had but the new one lacks are simulated. For example, old
        // BOLD_ITALIC (3) with new BOLD (1) gives 3 & ~1 = 2, so only the -0.25 skew is applied. A
        // null old typeface counts as style 0, so nothing is faked.
        int needFake = oldStyle & (~fakeStyle);
        if ((needFake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((needFake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }

}
