/*
 * Adapter for the daily ranking history list, with one row type. It builds a holder from
 * `daily_ranking_list_item` for each row; `bind` fills in the date, total users and location name.
 * A tap on a row sends that row's entry to the `IRankItemClick` given to the constructor.
 * `sortByDate` reorders the entries in place and refreshes the list.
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
import com.renvaria.android.sfband.leaderboard.callbacks.IRankItemClick;

import java.util.Collections;
import java.util.Comparator;

public class DailyRankingAdapter extends BaseAdapter {

    /**
     * Called from every row's click listener, so it must be set before rows are tapped.
     */
    IRankItemClick itemClickListener;


    public DailyRankingAdapter(Context context, IRankItemClick itemRankClick) {
        super(context);
        itemClickListener = itemRankClick;
    }

    /**
     * Orders the rows by their date (yyyy-MM-dd), oldest or newest first, and shows them again.
     */
    public void sortByDate(final boolean oldestFirst) {
        Collections.sort(items, new Comparator<RankHistoryModel.DataBean.RanksBean>() {
            @Override
            public int compare(RankHistoryModel.DataBean.RanksBean a, RankHistoryModel.DataBean.RanksBean b) {
                // Zero-padded year-month-day strings compare character by character in time order;
                // a null date becomes the text "null", and because 'n' sorts after every digit it
                // goes last when oldestFirst is true and first otherwise.
                int order = String.valueOf(a.getRankDate()).compareTo(String.valueOf(b.getRankDate()));
                return oldestFirst ? order : -order;
            }
        });
        // The list is changed in place, so the view is told to redraw all rows.
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createAllBadgesHolder(inflater, parent, viewType);
    }

    public AllBadgesHolder createAllBadgesHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // `attachToRoot` is false because the `RecyclerView` attaches the row view itself.
        return new AllBadgesHolder(inflater.inflate(R.layout.daily_ranking_list_item, parent, false));
    }

    public class AllBadgesHolder extends BaseViewHolder<RankHistoryModel.DataBean.RanksBean> {

        @BindView(R.id.rankObtainedDate)
        TextView mRankObtainedDate;


        @BindView(R.id.baseLayout)
        RelativeLayout mBaseLayout;

        @BindView(R.id.min)
        TextView mMinUser;

        @BindView(R.id.max)
        TextView mMaxUser;

        @BindView(R.id.location)
        TextView mLocation;


        public AllBadgesHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(Context context, RankHistoryModel.DataBean.RanksBean item, int position) {

            mRankObtainedDate.setText(item.getRankDate());
            // Concatenating with "" makes a string; passing the bare number to `setText` would be
            // read as a resource id.
            mMaxUser.setText(item.getTotalUsers()+"");
            mLocation.setText(item.getUserLocation().getName());


            // A new listener is set on every bind, replacing the old one, so a recycled row
            // reports the entry it now shows.
            mBaseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onRankClick(item);
                }
            });

        }
    }

}
