/*
 * Shows the screen for a user who has no badges yet. onCreateView inflates the layout, binds views
 * through ButterKnife, colours the location strip and logs an open event under this screen's name.
 * Tapping the badges text logs a tap and opens the all-badges screen through LeaderboardNavigator.
 * Tapping the location icon logs a tap and swaps AddressFragment into the activity's content
 * container. The click handlers are attached by the ButterKnife binding, so they can only fire
 * after onCreateView has run.
 */
package com.renvaria.android.sfband.leaderboard.views.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.leaderboard.LeaderboardNavigator;
import com.renvaria.android.sfband.utils.AnalyticUtils;

/**
 * A simple {@link Fragment} subclass.
 */
public class NoBadgesFragment extends Fragment {

    @BindView(R.id.badges)
    TextView mBadges;
    @BindView(R.id.update_location_ll)
    LinearLayout updateLocationLayout;
    /**
     * Used only for the open event; the two tap events pass NO_BADGE_SCREEN directly, which is the
     * same value.
     */
    private FirebaseEventParams.ScreenName screenName = FirebaseEventParams.ScreenName.NO_BADGE_SCREEN;


    public NoBadgesFragment() {
        // Required empty public constructor
    }

    @OnClick(R.id.badges)
    public void onBadgeClick() {
        // The tap is logged before navigating, with no UI element name and a description naming
        // the badges information screen.
        AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP,
                FirebaseEventParams.ScreenName.NO_BADGE_SCREEN, FirebaseEventParams.ScreenName.MAIN_HOME_DASHBOARD,
                null, FirebaseEventParams.Description.OPEN_BADGES_INFORMATION_SCREEN, null);
        LeaderboardNavigator.openAllBadges(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_no_badges, container, false);
        // Binding has to come before the background call, because updateLocationLayout stays null
        // until bind assigns it.
        ButterKnife.bind(this, rootView);


        updateLocationLayout.setBackgroundResource(R.color.ColorPrimaryDarkRed);

        //KH firebase analytics
        AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_OPEN,
                screenName, FirebaseEventParams.ScreenName.MAIN_HOME_DASHBOARD, null, null, null);

        return rootView;
    }

    @OnClick(R.id.location_icon)
    public void onLocationClicked() {

        AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, FirebaseEventParams.ScreenName.NO_BADGE_SCREEN,
                FirebaseEventParams.ScreenName.MAIN_HOME_DASHBOARD, FirebaseEventParams.UiElementName.LOCATION_BUTTON,
                FirebaseEventParams.Description.OPEN_LOCATION_SCREEN, null);

        // commitAllowingStateLoss lets the replace go ahead after the activity has saved its state
        // rather than throwing, at the cost that the swap may be lost if the activity is later
        // restored.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.contentContainer, AddressFragment.getInstance())
                .commitAllowingStateLoss();
    }

}
