/*
 * Butter Knife view binding for a daily ranking row holder. The constructor finds the five
 * required views in the row's `source` view by id and stores them in the holder's fields. `unbind`
 * clears every field and throws on a second call, because it sets `target` to null first.
 */
package com.renvaria.android.sfband.leaderboard.views.adapters;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvaria.android.sfband.R;

public class DailyRankingAdapter$AllBadgesHolder_ViewBinding implements Unbinder {
    private DailyRankingAdapter.AllBadgesHolder target;

    @UiThread
    public DailyRankingAdapter$AllBadgesHolder_ViewBinding(DailyRankingAdapter.AllBadgesHolder target, View source) {
        this.target = target;

        // Each required lookup fails with an error naming the field when the id is missing or the
        // view has a different type.
        target.mRankObtainedDate = Utils.findRequiredViewAsType(source, R.id.rankObtainedDate, "field 'mRankObtainedDate'", TextView.class);
        target.mBaseLayout = Utils.findRequiredViewAsType(source, R.id.baseLayout, "field 'mBaseLayout'", RelativeLayout.class);
        target.mMinUser = Utils.findRequiredViewAsType(source, R.id.min, "field 'mMinUser'", TextView.class);
        target.mMaxUser = Utils.findRequiredViewAsType(source, R.id.max, "field 'mMaxUser'", TextView.class);
        target.mLocation = Utils.findRequiredViewAsType(source, R.id.location, "field 'mLocation'", TextView.class);
    }

    @Override
    public void unbind() {
        DailyRankingAdapter.AllBadgesHolder target = this.target;
        // This null check is what makes repeated unbinding throw rather than return quietly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRankObtainedDate = null;
        target.mBaseLayout = null;
        target.mMinUser = null;
        target.mMaxUser = null;
        target.mLocation = null;
    }
}
