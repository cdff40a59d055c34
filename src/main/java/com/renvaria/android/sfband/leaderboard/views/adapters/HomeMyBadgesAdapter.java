/*
 * Binds the user's earned badges (MyBadgesModel) into home_my_badge_item cells, each showing the
 * badge name and an image loaded by Glide. setBadges replaces the shown items and redraws the
 * grid. A tapped cell hands its badge to the IMyBadgeItemClick listener given at construction, the
 * same callback type MyBadgesAdapter uses.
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
import com.renvaria.android.sfband.api.leaderboard.model.MyBadgesModel;
import com.renvaria.android.sfband.leaderboard.base.BaseAdapter;
import com.renvaria.android.sfband.leaderboard.base.BaseViewHolder;
import com.renvaria.android.sfband.leaderboard.callbacks.IMyBadgeItemClick;

import java.util.List;

/**
 * The earned badges grid of the leaderboard home: one cell per badge with its image and name.
 */
public class HomeMyBadgesAdapter extends BaseAdapter<MyBadgesModel.DataBean.BadgesBean, HomeMyBadgesAdapter.BadgeHolder> {

    /**
     * Must not be null: each cell's click listener calls it without a check.
     */
    private IMyBadgeItemClick itemClickListener;

    public HomeMyBadgesAdapter(Context context, IMyBadgeItemClick itemClickListener) {
        super(context);
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces the badges shown and redraws the grid.
     */
    public void setBadges(List<MyBadgesModel.DataBean.BadgesBean> badges) {
        replaceItems(badges);
        // Redraws every cell after the swap, since the new list may differ from the old one in
        // both size and content.
        notifyDataSetChanged();
    }

    @Override
    public BadgeHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new BadgeHolder(inflater.inflate(R.layout.home_my_badge_item, parent, false));
    }

    public class BadgeHolder extends BaseViewHolder<MyBadgesModel.DataBean.BadgesBean> {

        ImageView mBadgeIv;
        TextView mBadgeName;

        public BadgeHolder(View itemView) {
            super(itemView);
            mBadgeIv = itemView.findViewById(R.id.badgeIv);
            mBadgeName = itemView.findViewById(R.id.badgeName);
        }

        @Override
        public void bind(Context context, final MyBadgesModel.DataBean.BadgesBean item, int position) {
            mBadgeName.setText(item.getBadgeName());
            Glide.with(context).load(item.getBadgeImageUrl()).into(mBadgeIv);
            // Set again on every bind, replacing the listener from the cell's previous badge, so a
            // recycled cell reports the badge it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onMyBadgeClick(item);
                }
            });
        }
    }
}
