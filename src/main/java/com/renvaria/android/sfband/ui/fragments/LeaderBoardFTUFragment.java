/*
 * Shows a first-time introduction screen for achievements with two actions. The shown flag is
 * saved as soon as the view is created, so leaving the screen any other way still marks it as
 * seen. Each action logs a tap event, saves the flag again, opens the leaderboard dashboard and
 * finishes the host activity. The badges action also calls openAllBadges after opening the
 * dashboard and before finishing, while skip goes only to the dashboard.
 */
package com.renvaria.android.sfband.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseLog;
import com.renvaria.android.sfband.leaderboard.LeaderboardNavigator;
import com.renvaria.android.sfband.utils.AnalyticUtils;
import com.renvaria.android.sfband.utils.SfDataUtils;

public class LeaderBoardFTUFragment extends Fragment {

    /**
     * Bound so the binding class can attach the badges click handler. The field is not otherwise
     * read here.
     */
    @BindView(R.id.learnAboutBadges)
    TextView mLearnAboutBadges;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leader_board_ftu, container, false);
        SfDataUtils.saveIsLeaderBoardFtuShown(getActivity(), true);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick({R.id.learnAboutBadges})
    public void onLearnAboutBadgeClick() {
        AnalyticUtils.sendFirebaseLog(new FirebaseLog().setEventName(FirebaseEventParams.EventName.KH_TAP)
                .putScreenName(FirebaseEventParams.ScreenName.MY_ACHIEVEMENTS_ON_BOARD_SCREEN)
                .putUiElementName(FirebaseEventParams.UiElementName.LEARN_ABOUT_BADGES)
                .putDescription(FirebaseEventParams.Description.OPEN_BADGES_INFORMATION_SCREEN));
        SfDataUtils.saveIsLeaderBoardFtuShown(getActivity(), true);
        LeaderboardNavigator.openDashboard(getActivity());
        SfDataUtils.openAllBadges(getActivity());
        // Finishing comes after both navigation calls, which take this activity as their context.
        getActivity().finish();
    }

    @OnClick({R.id.skip})
    public void onSkipClick() {
        AnalyticUtils.sendFirebaseLog(new FirebaseLog().setEventName(FirebaseEventParams.EventName.KH_TAP)
                .putScreenName(FirebaseEventParams.ScreenName.MY_ACHIEVEMENTS_ON_BOARD_SCREEN)
                .putUiElementName(FirebaseEventParams.UiElementName.SKIP_BUTTON)
                .putDescription(FirebaseEventParams.Description.OPEN_MY_ACHIEVEMENTS_SCREEN));
        SfDataUtils.saveIsLeaderBoardFtuShown(getActivity(), true);
        LeaderboardNavigator.openDashboard(getActivity());
        getActivity().finish();
    }
}
