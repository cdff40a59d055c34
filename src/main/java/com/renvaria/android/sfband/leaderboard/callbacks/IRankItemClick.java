/*
 * Callback that hands the tapped rank history entry to its listener.
 */
package com.renvaria.android.sfband.leaderboard.callbacks;

import com.renvaria.android.sfband.api.leaderboard.model.RankHistoryModel;

public interface IRankItemClick {
    void onRankClick(RankHistoryModel.DataBean.RanksBean item);
}
