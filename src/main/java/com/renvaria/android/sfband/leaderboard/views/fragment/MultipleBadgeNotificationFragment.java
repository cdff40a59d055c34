/*
 * Shows a badge notification screen with two actions, wired by Butter Knife in onCreateView.
 * Tapping the badges entry shows the leaderboard introduction in this screen's container if the
 * flag says it has not been shown yet. Otherwise it opens the leaderboard dashboard and finishes
 * the host activity. The close action always opens the dashboard and finishes.
 */
package com.renvaria.android.sfband.leaderboard.views.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.leaderboard.LeaderboardNavigator;
import com.renvaria.android.sfband.ui.fragments.LeaderBoardFTUFragment;
import com.renvaria.android.sfband.utils.SfDataUtils;

public class MultipleBadgeNotificationFragment extends Fragment {

    private View rootView;


    @OnClick(R.id.myBadges)
    public void onMyBadgesClick(){
        boolean isLeaderBoardFtuShown;

        isLeaderBoardFtuShown = SfDataUtils.isLeaderBoardFtuShown(getActivity());
        if(!isLeaderBoardFtuShown) {
            // first visit: show the leaderboard introduction inside this screen
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.notification_container, new LeaderBoardFTUFragment()).commit();
        }else{
            LeaderboardNavigator.openDashboard(getActivity());
            // Finishing the activity after opening the dashboard means Back does not return to
            // this notification.
            getActivity().finish();
        }
    }

    @OnClick(R.id.close)
    public void onCloseClick(){
        LeaderboardNavigator.openDashboard(getActivity());
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.multiple_fragment_notification,container,false);
        ButterKnife.bind(this,rootView);
        return rootView;
    }
}
