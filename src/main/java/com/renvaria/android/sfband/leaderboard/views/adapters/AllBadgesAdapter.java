/*
 * Binds the catalogue badges from AllBadgesModel into rows of all_badges_list_item, each showing
 * the badge name and an image loaded by Glide. createHolder inflates one row and BadgeHolder.bind
 * fills it; each bound row hands its badge to the IAllBadgeItemClick listener given at
 * construction.
 */
package com.renvaria.android.sfband.leaderboard.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.leaderboard.model.AllBadgesModel;
import com.renvaria.android.sfband.leaderboard.base.BaseAdapter;
import com.renvaria.android.sfband.leaderboard.base.BaseViewHolder;
import com.renvaria.android.sfband.leaderboard.callbacks.IAllBadgeItemClick;

import java.util.List;

/**
 * Lists the badge catalogue, one row per badge with its image and name. Tapping a row passes that
 * badge to the listener.
 */
public class AllBadgesAdapter extends BaseAdapter<AllBadgesModel.DataBean.BadgesBean, AllBadgesAdapter.BadgeHolder> {

    /**
     * Must not be null: the row click listener calls it without a check.
     */
    private IAllBadgeItemClick itemClickListener;

    public AllBadgesAdapter(Context context, IAllBadgeItemClick itemClickListener) {
        super(context);
        this.itemClickListener = itemClickListener;
    }

    /**
     * Appends to the badges already shown.
     */
    public void addBadges(List<AllBadgesModel.DataBean.BadgesBean> badges) {
        addItems(badges);
    }

    /**
     * Replaces the badges shown.
     */
    public void setBadges(List<AllBadgesModel.DataBean.BadgesBean> badges) {
        replaceItems(badges);
    }

    @Override
    public BadgeHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // attachToRoot is false: the RecyclerView adds the row itself, while parent still supplies
        // the layout params.
        return new BadgeHolder(inflater.inflate(R.layout.all_badges_list_item, parent, false));
    }

    public class BadgeHolder extends BaseViewHolder<AllBadgesModel.DataBean.BadgesBean> {

        ImageView mBadgeIv;
        TextView mBadgeName;

        public BadgeHolder(View itemView) {
            super(itemView);
            mBadgeIv = itemView.findViewById(R.id.badgeIv);
            mBadgeName = itemView.findViewById(R.id.badgeName);
        }

        @Override
        public void bind(Context context, final AllBadgesModel.DataBean.BadgesBean item, int position) {
            mBadgeName.setText(item.getBadgeName());
            // Glide loads the image asynchronously; a new load into the same ImageView replaces
            // the one started for the row's earlier badge.
            Glide.with(context).load(item.getBadgeImageUrl()).into(mBadgeIv);
            // The listener is set anew on each bind, replacing the one left from the row's
            // previous item, so a recycled row reports the badge it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onBadgeClick(item);
                }
            });
        }
    }
}
