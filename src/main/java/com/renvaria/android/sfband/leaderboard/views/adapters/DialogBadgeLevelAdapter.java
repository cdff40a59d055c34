/*
 * Fills the rows of a badge's info dialog, one dialog_badge_level_item per level, with the level's
 * description text and an image fetched from its URL. setBadgeLevels swaps a new level list in
 * through replaceItems, and rows have no click handling.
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

import java.util.List;

/**
 * The levels of one catalogue badge in its info dialog: each level's image and description.
 */
public class DialogBadgeLevelAdapter extends BaseAdapter<AllBadgesModel.DataBean.BadgesBean.BadgeLevelsBean, DialogBadgeLevelAdapter.LevelHolder> {

    public DialogBadgeLevelAdapter(Context context) {
        super(context);
    }

    /**
     * Goes through replaceItems, so these levels take the place of the ones shown before instead
     * of being added after them.
     */
    public void setBadgeLevels(List<AllBadgesModel.DataBean.BadgesBean.BadgeLevelsBean> badgeLevels) {
        replaceItems(badgeLevels);
    }

    @Override
    public LevelHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // attachToRoot is false: the RecyclerView attaches the row, while parent provides its
        // layout params.
        return new LevelHolder(inflater.inflate(R.layout.dialog_badge_level_item, parent, false));
    }

    public class LevelHolder extends BaseViewHolder<AllBadgesModel.DataBean.BadgesBean.BadgeLevelsBean> {

        ImageView mLevelIv;
        TextView mLevelDescription;

        public LevelHolder(View itemView) {
            super(itemView);
            mLevelIv = itemView.findViewById(R.id.levelIv);
            mLevelDescription = itemView.findViewById(R.id.levelDescription);
        }

        @Override
        public void bind(Context context, AllBadgesModel.DataBean.BadgesBean.BadgeLevelsBean item, int position) {
            mLevelDescription.setText(item.getLevelDescription());
            // Glide fetches the image off the main thread and sets it when it is ready; rebinding
            // the row starts a new load into the same view, and that load replaces the earlier
            // one.
            Glide.with(context).load(item.getLevelImageUrl()).into(mLevelIv);
        }
    }
}
