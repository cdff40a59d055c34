/*
 * Callback that a badge list invokes with the badge entry the user tapped.
 */
package com.renvaria.android.sfband.leaderboard.callbacks;

import com.renvaria.android.sfband.api.leaderboard.model.AllBadgesModel;

public interface IAllBadgeItemClick
{
    void onBadgeClick(AllBadgesModel.DataBean.BadgesBean item);
}
