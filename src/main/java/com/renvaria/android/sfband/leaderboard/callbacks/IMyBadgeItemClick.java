/*
 * Callback that passes the user's own tapped badge entry to the screen that handles it.
 */
package com.renvaria.android.sfband.leaderboard.callbacks;

import com.renvaria.android.sfband.api.leaderboard.model.MyBadgesModel;

public interface IMyBadgeItemClick
{
    void onMyBadgeClick(MyBadgesModel.DataBean.BadgesBean item);
}
