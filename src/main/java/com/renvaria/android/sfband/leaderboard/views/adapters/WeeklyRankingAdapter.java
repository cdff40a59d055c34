/*
 * Supplies list rows for weekly rank history entries. createHolder inflates the
 * daily_ranking_list_item layout and wraps it in an AllBadgesHolder. The holder's constructor
 * fills its annotated view fields through ButterKnife, and bind then writes one RanksBean's rank
 * date into the row.
 */
package com.renvaria.android.sfband.leaderboard.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.leaderboard.model.RankHistoryModel;
import com.renvaria.android.sfband.leaderboard.base.BaseAdapter;
import com.renvaria.android.sfband.leaderboard.base.BaseViewHolder;

public class WeeklyRankingAdapter extends BaseAdapter {
    /**
     * Inner (non-static) holder typed to RanksBean, so bind receives one rank entry per row.
     */
    public class AllBadgesHolder extends BaseViewHolder<RankHistoryModel.DataBean.RanksBean> {

        @BindView(R.id.baseLayout)
        RelativeLayout mBaseLayout;

        @BindView(R.id.min)
        TextView mMinUser;

        @BindView(R.id.max)
        TextView mMaxUser;


        @BindView(R.id.rankObtainedDate)
        TextView mRankObtainedDate;

        public AllBadgesHolder(View view) {
            super(view);
            // Must come after super(view) so the view fields are set before bind can use them.
            ButterKnife.bind(this, view);
        }

        @Override
        public void bind(Context context, RankHistoryModel.DataBean.RanksBean dataModel, int position) {
            mRankObtainedDate.setText(dataModel.getRankDate());
            // A fresh listener is set on every bind and replaces any earlier one, which also marks
            // the base layout clickable.
            mBaseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking an entry does nothing.
                }
            });
        }
    }

    protected WeeklyRankingAdapter() {
        // Passes null to BaseAdapter's constructor.
        super(null);
    }

    /**
     * The view type argument i is passed through, but every row gets the same holder type.
     */
    @Override
    public BaseViewHolder createHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int i) {
        return createRankHolder(layoutInflater, viewGroup, i);
    }

    public WeeklyRankingAdapter.AllBadgesHolder createRankHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int i) {
        // attachToRoot is false, so viewGroup only supplies layout parameters and the inflated row
        // is returned unattached.
        return new WeeklyRankingAdapter.AllBadgesHolder(layoutInflater.inflate(R.layout.daily_ranking_list_item, viewGroup, false));
    }
}
