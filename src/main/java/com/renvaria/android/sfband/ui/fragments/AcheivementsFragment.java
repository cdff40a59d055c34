/*
 * Loads the user's cached badges and best rank from preferences on every resume, parses them with
 * Gson, and switches the badge, rank and empty-state views on or off to match. onCreateView must
 * run first, because it creates the binding that showAchievements writes into. Reloading on each
 * resume means values cached while another screen was in front appear when the user returns.
 */
package com.renvaria.android.sfband.ui.fragments;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.leaderboard.model.MyBadgesModel;
import com.renvaria.android.sfband.api.leaderboard.model.MyRankModel;
import com.renvaria.android.sfband.databinding.FragmentAcheivementsBinding;
import com.renvaria.android.sfband.leaderboard.views.activities.LeaderBoardActivity;
import com.renvaria.android.sfband.utils.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Achievements tab: the badges earned and the best rank, as last cached in the leaderboard
 * preferences (my badges, my rank). With neither, it says there are no achievements yet. A tap
 * opens the leaderboard.
 */
public class AcheivementsFragment extends CloveBaseFragment {

    /**
     * Created in onCreateView and read by showAchievements, which onResume runs after the view
     * exists.
     */
    private FragmentAcheivementsBinding binding;

    public static Fragment newInstance() {
        return new AcheivementsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_acheivements, container, false);
        // A tap on the tab leads into the leaderboard, which picks its own first screen.
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LeaderBoardActivity.class));
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on the first, so the views follow the latest cached JSON.
        showAchievements();
    }

    private void showAchievements() {
        Gson gson = new Gson();
        // Gson returns null for a null or empty JSON string, so a missing cache gives a null
        // model; the null checks below handle that.
        MyBadgesModel myBadges = gson.fromJson(PreferenceManager.getMyBadges(getActivity()), MyBadgesModel.class);
        MyRankModel myRank = gson.fromJson(PreferenceManager.getMyRank(getActivity()), MyRankModel.class);

        List<String> badgeNames = new ArrayList<>();
        // Any level of the nested model may be absent. In that case the list stays empty and the
        // badge views are hidden.
        if (myBadges != null && myBadges.getData() != null && myBadges.getData().getBadges() != null) {
            for (MyBadgesModel.DataBean.BadgesBean badge : myBadges.getData().getBadges()) {
                badgeNames.add(badge.getBadgeName());
            }
        }
        MyRankModel.DataBean.BestRankBean bestRank = myRank != null && myRank.getData() != null ? myRank.getData().getBestRank() : null;
        // A rank of 0 or below counts as no rank, so a stored rank object holding 0 shows nothing.
        boolean hasRank = bestRank != null && bestRank.getRank() > 0;

        if (badgeNames.isEmpty()) {
            binding.badgesCountText.setVisibility(View.GONE);
            binding.badgeNamesText.setVisibility(View.GONE);
        } else {
            // The count is the number of badge entries, for example 3 badges fills the format with
            // 3.
            binding.badgesCountText.setText(getString(R.string.achievements_badges_count, badgeNames.size()));
            binding.badgeNamesText.setText(TextUtils.join("\n", badgeNames));
            binding.badgesCountText.setVisibility(View.VISIBLE);
            binding.badgeNamesText.setVisibility(View.VISIBLE);
        }
        if (hasRank) {
            binding.bestRankText.setText(getString(R.string.achievements_best_rank, bestRank.getRank(), bestRank.getTotalUsers()));
            binding.bestRankText.setVisibility(View.VISIBLE);
        } else {
            binding.bestRankText.setVisibility(View.GONE);
        }
        // The empty text shows only when both parts are missing. With no badges and rank 5, it
        // stays hidden.
        binding.emptyText.setVisibility(badgeNames.isEmpty() && !hasRank ? View.VISIBLE : View.GONE);
    }
}
