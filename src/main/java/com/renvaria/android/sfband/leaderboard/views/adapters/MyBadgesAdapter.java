/*
 * Binds the user's badges (MyBadgesModel) into my_badges_list_item rows with image, name and
 * description, and hands a tapped row's badge to the IMyBadgeItemClick listener. It has no setter
 * of its own; items go in through BaseAdapter's methods such as replaceItems.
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

/**
 * The user's badges as a list: image, name and description per row. Tapping a row passes that
 * badge to the listener.
 */
public class MyBadgesAdapter extends BaseAdapter<MyBadgesModel.DataBean.BadgesBean, MyBadgesAdapter.BadgeHolder> {

    /**
     * Must not be null: each row's click listener calls it without a check.
     */
    private IMyBadgeItemClick itemClickListener;

    public MyBadgesAdapter(Context context, IMyBadgeItemClick itemClickListener) {
        super(context);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public BadgeHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // attachToRoot is false: the RecyclerView attaches the row, while parent provides the
        // layout params.
        return new BadgeHolder(inflater.inflate(R.layout.my_badges_list_item, parent, false));
    }

    public class BadgeHolder extends BaseViewHolder<MyBadgesModel.DataBean.BadgesBean> {

        ImageView mBadgeIv;
        TextView mBadgeName;
        TextView mBadgeDescription;

        public BadgeHolder(View itemView) {
            super(itemView);
            mBadgeIv = itemView.findViewById(R.id.badgeIv);
            mBadgeName = itemView.findViewById(R.id.badgeName);
            mBadgeDescription = itemView.findViewById(R.id.badgeDescription);
        }

        @Override
        public void bind(Context context, final MyBadgesModel.DataBean.BadgesBean item, int position) {
            mBadgeName.setText(item.getBadgeName());
            mBadgeDescription.setText(item.getBadgeDescription());
            Glide.with(context).load(item.getBadgeImageUrl()).into(mBadgeIv);
            // Replaced on each bind, so a recycled row passes on the badge it is showing now and
            // not the one it showed before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onMyBadgeClick(item);
                }
            });
        }
    }
}
