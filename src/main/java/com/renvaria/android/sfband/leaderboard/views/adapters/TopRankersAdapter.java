/*
 * Binds TopRankModel entries into top_rankers_list_item rows of rank, user name and step count,
 * with no click handling. RankingFragment fills it through replaceItems followed by
 * notifyDataSetChanged.
 */
package com.renvaria.android.sfband.leaderboard.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.leaderboard.model.TopRankModel;
import com.renvaria.android.sfband.leaderboard.base.BaseAdapter;
import com.renvaria.android.sfband.leaderboard.base.BaseViewHolder;

/**
 * The top of one ranking: rank, user name and steps per row.
 */
public class TopRankersAdapter extends BaseAdapter<TopRankModel.DataBean.TopRanksBean, TopRankersAdapter.RankerHolder> {

    public TopRankersAdapter(Context context) {
        super(context);
    }

    @Override
    public RankerHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new RankerHolder(inflater.inflate(R.layout.top_rankers_list_item, parent, false));
    }

    public class RankerHolder extends BaseViewHolder<TopRankModel.DataBean.TopRanksBean> {

        TextView mRank;
        TextView mUserName;
        TextView mSteps;

        public RankerHolder(View itemView) {
            super(itemView);
            mRank = itemView.findViewById(R.id.rank);
            mUserName = itemView.findViewById(R.id.userName);
            mSteps = itemView.findViewById(R.id.steps);
        }

        @Override
        public void bind(Context context, TopRankModel.DataBean.TopRanksBean item, int position) {
            // If the rank is numeric, String.valueOf keeps it away from setText(int), which takes
            // a string resource id.
            mRank.setText(String.valueOf(item.getRank()));
            mUserName.setText(item.getUserName());
            // A step count of 8500 reads "8500 steps".
            mSteps.setText(item.getSteps() + " steps");
        }
    }
}
