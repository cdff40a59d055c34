/*
 * Fills my_badge_level_item rows, one per level of a badge the user holds, with the level's name,
 * description, image, earned state and progress. setLevels swaps the level list in through
 * replaceItems. bind does the formatting, turning a missing obtained date into "Not earned yet"
 * and the two criteria into a have/need fraction.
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

import java.util.List;

/**
 * The levels of one of the user's badges in its dialog: name, description, image, the date it was
 * earned, and how often it was earned against the count the next level needs.
 */
public class MyBadgeDialoglAdapter extends BaseAdapter<MyBadgesModel.DataBean.BadgesBean.BadgeLevelsBean, MyBadgeDialoglAdapter.LevelHolder> {

    public MyBadgeDialoglAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the levels shown rather than adding to them.
     */
    public void setLevels(List<MyBadgesModel.DataBean.BadgesBean.BadgeLevelsBean> levels) {
        replaceItems(levels);
    }

    @Override
    public LevelHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new LevelHolder(inflater.inflate(R.layout.my_badge_level_item, parent, false));
    }

    public class LevelHolder extends BaseViewHolder<MyBadgesModel.DataBean.BadgesBean.BadgeLevelsBean> {

        ImageView mLevelIv;
        TextView mLevelName;
        TextView mLevelDescription;
        TextView mObtainedDate;
        TextView mLevelProgress;

        public LevelHolder(View itemView) {
            super(itemView);
            mLevelIv = itemView.findViewById(R.id.levelIv);
            mLevelName = itemView.findViewById(R.id.levelName);
            mLevelDescription = itemView.findViewById(R.id.levelDescription);
            mObtainedDate = itemView.findViewById(R.id.obtainedDate);
            mLevelProgress = itemView.findViewById(R.id.levelProgress);
        }

        @Override
        public void bind(Context context, MyBadgesModel.DataBean.BadgesBean.BadgeLevelsBean item, int position) {
            mLevelName.setText(item.getLevelName());
            mLevelDescription.setText(item.getLevelDescription());
            // Glide loads the level image asynchronously; a rebind of the row starts a new load
            // that replaces the earlier one.
            Glide.with(context).load(item.getLevelImageUrl()).into(mLevelIv);
            // A null obtained date marks a level that is not yet earned; any other value is shown
            // as it arrives, after "Earned on ", with no date parsing.
            if (item.getObtainedDate() != null) {
                mObtainedDate.setText("Earned on " + item.getObtainedDate());
            } else {
                mObtainedDate.setText("Not earned yet");
            }
            // Shows the user's count over the next level's target: userCriteria 3 and
            // nextLevelCriteria 5 give "3/5". The two values are joined as text, not divided.
            mLevelProgress.setText(item.getUserCriteria() + "/" + item.getNextLevelCriteria());
        }
    }
}
