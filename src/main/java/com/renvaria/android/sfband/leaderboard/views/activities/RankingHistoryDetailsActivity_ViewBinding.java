/*
 * Butter Knife view binding for the ranking-history details screen. The constructor finds the four
 * required views in `source` and stores them in the target activity's fields. `unbind` clears
 * those fields and throws if it has already been called.
 */
package com.renvaria.android.sfband.leaderboard.views.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvaria.android.sfband.R;
import com.github.mikephil.charting.charts.LineChart;

public class RankingHistoryDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by `unbind`, which lets a second call be detected.
     */
    private RankingHistoryDetailsActivity target;

    @UiThread
    public RankingHistoryDetailsActivity_ViewBinding(RankingHistoryDetailsActivity target, View source) {
        this.target = target;

        // Each lookup needs the view to exist with the right type; the field name string is used
        // in the error raised when it does not.
        target.mToppersRecyclerView = Utils.findRequiredViewAsType(source, R.id.toppersRecyclerview, "field 'mToppersRecyclerView'", RecyclerView.class);
        target.mNoDataTv = Utils.findRequiredViewAsType(source, R.id.no_data_tv, "field 'mNoDataTv'", TextView.class);
        target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
        target.mRankChart = Utils.findRequiredViewAsType(source, R.id.rankChart, "field 'mRankChart'", LineChart.class);
    }

    @Override
    public void unbind() {
        RankingHistoryDetailsActivity target = this.target;
        // A second `unbind` throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToppersRecyclerView = null;
        target.mNoDataTv = null;
        target.mDate = null;
        target.mRankChart = null;
    }
}
