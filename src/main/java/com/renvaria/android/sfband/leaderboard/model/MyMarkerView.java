/*
 * Chart marker view that shows the highlighted entry's value in a single text view, centred on the
 * touched point. The chart calls refreshContent before drawing, and the offset places the marker.
 * Candle entries show their high value, and other entries show their y value.
 */
package com.renvaria.android.sfband.leaderboard.model;

import android.content.Context;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

public class MyMarkerView extends MarkerView {

    private TextView contentText;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        // Resolves the text view from the inflated layout, so every layout passed in must contain
        // an R.id.tvContent TextView.
        contentText = (TextView) findViewById(R.id.tvContent);
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // For candle entries the high is shown instead of y, and a plain entry goes to the else
        // branch.
        if (e instanceof CandleEntry) {

            CandleEntry ce = (CandleEntry) e;

            // Formats with zero decimal places and thousands separators, so a high of 12345.0
            // shows as 12,345.
            contentText.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
        } else {

            contentText.setText("" + Utils.formatNumber(e.getY(), 0, true));
        }

        // The superclass call comes last so the marker is measured and laid out with the new text
        // before it is drawn.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {

        // Shifts the marker left by half its width and up by half its height to centre it on the
        // point. For a 200 by 80 view the offset is (-100, -40). The width is halved in integer
        // arithmetic.
        return new MPPointF(-(getWidth() / 2), -getHeight() / 2);
    }
}
