/*
 * Host screen that puts one content fragment into the container and picks it again on every
 * onStart and after a location is set. The order is the first-time fragment until it has been
 * shown, then the address fragment until location onboarding is done. After that,
 * BadgesHomeFragment appears if the cached badges are non-empty or a cached rank exists, and
 * NoBadgesFragment otherwise. The activity is registered on the event bus from onStart to onStop.
 */
package com.renvaria.android.sfband.leaderboard.views.activities;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.leaderboard.model.MyBadgesModel;
import com.renvaria.android.sfband.api.leaderboard.model.MyRankModel;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseLog;
import com.renvaria.android.sfband.leaderboard.views.fragment.AddressFragment;
import com.renvaria.android.sfband.leaderboard.views.fragment.BadgesHomeFragment;
import com.renvaria.android.sfband.leaderboard.views.fragment.NoBadgesFragment;
import com.renvaria.android.sfband.ui.fragments.LeaderBoardFTUFragment;
import com.renvaria.android.sfband.utils.AnalyticUtils;
import com.renvaria.android.sfband.utils.CloveEventBusManager;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.SfDataUtils;
import com.renvaria.sdk.ble.helper.LanguageHelper;
import com.google.gson.Gson;

public class LeaderBoardActivity extends AppCompatActivity implements AddressFragment.OnLocationSetListener {

    @BindView(R.id.contentContainer)
    FrameLayout mContainer;

    final String TAG = LeaderBoardActivity.class.getSimpleName();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageHelper.applyLanguage(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_board);
        ButterKnife.bind(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running the selection in onStart means returning from another screen re-reads the stored
        // flags and cached data.
        loadContentFragment(this);
        // Registration here is paired with unregister in onStop, so the bus never holds the
        // activity while it is stopped.
        CloveEventBusManager.getInstance().getBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CloveEventBusManager.getInstance().getBus().unregister(this);
    }

    private void loadContentFragment(Context context) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (!SfDataUtils.isLeaderBoardFtuShown(context)) {
            fragmentTransaction.replace(R.id.contentContainer, new LeaderBoardFTUFragment());
            // This branch uses commit, which throws if the state has already been saved, while the
            // other branch uses commitAllowingStateLoss. Neither adds to the back stack.
            fragmentTransaction.commit();
        } else {

            Fragment fragment;
            if (!PreferenceManager.isLocationOnboardingDone(this)) {
                fragment = AddressFragment.getInstance();
            } else {
                // Gson returns null for a null or empty stored string, which the null checks below
                // rely on.
                MyBadgesModel myBadgesModel = new Gson().fromJson(PreferenceManager.getMyBadges(this), MyBadgesModel.class);
                MyRankModel myRank = new Gson().fromJson(PreferenceManager.getMyRank(this), MyRankModel.class);
                // Either source is enough. An empty badge list with a cached rank still opens
                // BadgesHomeFragment, and both missing opens NoBadgesFragment.
                if ((myBadgesModel!=null&&myBadgesModel.getData() != null&&myBadgesModel.getData().getBadges().size()>0)||(myRank!=null&&myRank.getData() != null&&myRank.getData().getRank() != null)) {
                    fragment = new BadgesHomeFragment();
                } else {
                    fragment = new NoBadgesFragment();
                }
            }

            fragmentTransaction.replace(R.id.contentContainer, fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Logs the tap event, then repeats the fragment selection, which moves past AddressFragment
     * once the onboarding flag reads as done.
     */
    @Override
    public void onLocationSet() {
        AnalyticUtils.sendFirebaseLog(new FirebaseLog().setEventName(FirebaseEventParams.EventName.KH_TAP).putScreenName(FirebaseEventParams.ScreenName.MY_ACHIEVEMENTS_SCREEN).putUiElementName(FirebaseEventParams.UiElementName.SELECT_LOCATION_BUTTON).putDescription(FirebaseEventParams.Description.OPEN_LOCATION_SCREEN));
        loadContentFragment(this);
    }

    @Override
    public void onBackPressed() {
        // Counts the platform fragment manager's back stack, which is separate from the support
        // manager used for the content fragments. With no entries there, back behaves normally.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            super.onBackPressed();
        }

    }


}
