/*
 * Runs the first-launch walkthrough: a five-page ViewPager of OnBoardingFragment slides with tab
 * indicators, a skip link, and a connect button shown only on the last page. Skip marks onboarding
 * complete and returns RESULT_OK. Connect starts the Google Fit connection screen for a result,
 * and onActivityResult passes on its success before finishing. Each open, tap and page change is
 * reported through AnalyticUtils. Back must be pressed twice within three seconds to leave, and it
 * reports RESULT_CANCELED.
 */
package com.renvaria.android.sfband.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseLog;
import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.ui.fragments.OnBoardingFragment;
import com.renvaria.android.sfband.utils.AnalyticUtils;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;

public class OnBoardingActivity extends AppCompatActivity {
    private static final String TAG = "OnBoardingActivity";

    private TextView skipButton, connectButton;

    /**
     * Time in milliseconds of the last back press that showed the quit toast; it starts at 0, so
     * the first press warns rather than exits.
     */
    private long lastBackPressTime;
    /**
     * Neither screen field is reassigned here, so every analytics event from this activity carries
     * the same screen and previous-screen names.
     */
    private FirebaseEventParams.ScreenName sourceScreen = FirebaseEventParams.ScreenName.MAIN_SPLASH;
    private FirebaseEventParams.ScreenName currentScreen = FirebaseEventParams.ScreenName.PLATFORM_APP_LAUNCHER;
    /**
     * Index of the last selected page, compared with the new one in onPageSelected to tell the
     * swipe direction.
     */
    private int currentPosition = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches the one used when the connect button starts the Google Fit
        // screen; any result for it ends onboarding, but only RESULT_OK is passed on to the
        // caller.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
            }

            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before the timing check, so even the warning press leaves
        // RESULT_CANCELED in place if the activity later finishes without another setResult.
        setResult(Activity.RESULT_CANCELED);

        // Exits only if the previous warning was under 3000 ms ago: a warning at 10,000 ms and a
        // second press at 12,500 ms gives 13,000 > 12,500, so the activity closes; a second press
        // at 13,500 ms shows the toast again and restarts the window.
        if (lastBackPressTime + 3000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            CloveBaseActivity.makeToast(this, "Press back again to go quit the App", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    private PagerAdapter pagerAdapter;

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_onboarding);


        /**
         * Firebase events
         */
        AnalyticUtils.sendFirebaseLog(new FirebaseLog()
                .setEventName(FirebaseEventParams.EventName.KH_OPEN)
                .putScreenName(sourceScreen).putPreviousScreenName(currentScreen));

        skipButton = (TextView) findViewById(R.id.skip);

        // OR-ing in UNDERLINE_TEXT_FLAG adds the underline while keeping the view's existing paint
        // flags.
        skipButton.setPaintFlags(skipButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        skipButton.setTypeface(FontUtils.loadMediumTypeface(this));
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * Firebase events
                 */
                AnalyticUtils.sendFirebaseLog(new FirebaseLog()
                        .putScreenName(sourceScreen).putPreviousScreenName(currentScreen)
                        .setEventName(FirebaseEventParams.EventName.KH_TAP)
                        .putUiElementName(FirebaseEventParams.UiElementName.SKIP_BUTTON)
                        .putDescription(FirebaseEventParams.Description.OPEN_LOGIN_SCREEN));

                // Only the skip path writes this completion flag here; the connect path relies on
                // onActivityResult instead.
                PreferenceManager.setPreference(OnBoardingActivity.this, PreferenceNames.ONBOARDING_COMPLETE, true);
                setResult(Activity.RESULT_OK);

                finish();
            }
        });

        connectButton = (TextView) findViewById(R.id.connect);
        connectButton.setTypeface(FontUtils.loadBoldTypeface(this));
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * Firebase events
                 */
                AnalyticUtils.sendFirebaseLog(new FirebaseLog()
                        .putScreenName(sourceScreen).putPreviousScreenName(currentScreen)
                        .setEventName(FirebaseEventParams.EventName.KH_TAP)
                        .putUiElementName(FirebaseEventParams.UiElementName.CONNECT_BUTTON)
                        .putDescription(FirebaseEventParams.Description.OPEN_GOOGLE_FIT_CONNETION_SCREEN));

                // Implicit intent by action string; the isFromOnboarding extra marks the launch as
                // coming from here, and request code 1 ties its result back to onActivityResult.
                Intent intent = new Intent("GoogleFitActivityIf");
                intent.putExtra("isFromOnboarding", true);
                startActivityForResult(intent, 1);
            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        pagerAdapter = new OnBoardingAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A lower new index than the previous one is logged as SWIPE_LEFT; anything else,
                // including the same index, is logged as SWIPE_RIGHT. Going from page 2 to page 1
                // logs SWIPE_LEFT, and from 2 to 3 logs SWIPE_RIGHT.
                if (currentPosition > position) {
                    LogHelper.logInfo(TAG, "currentPosition  is++ " + currentPosition + "position is++ " + position);
                    /**
                     * Firebase events
                     */
                    AnalyticUtils.sendFirebaseLog(new FirebaseLog()
                            .setEventName(FirebaseEventParams.EventName.KH_TAP)
                            .putScreenName(sourceScreen).putPreviousScreenName(currentScreen)
                            .putUiElementName(FirebaseEventParams.UiElementName.SWIPE_LEFT)
                            .putDescription(FirebaseEventParams.Description.OPEN_LOGIN_SCREEN));
                } else {
                    LogHelper.logInfo(TAG, "currentPosition  is++ " + currentPosition + "position is++ " + position);
                    /**
                     * Firebase events
                     */
                    AnalyticUtils.sendFirebaseLog(new FirebaseLog()
                            .putScreenName(sourceScreen).setEventName(FirebaseEventParams.EventName.KH_TAP)
                            .putPreviousScreenName(currentScreen)
                            .putUiElementName(FirebaseEventParams.UiElementName.SWIPE_RIGHT)
                            .putDescription(FirebaseEventParams.Description.OPEN_LOGIN_SCREEN));
                }

                // Updated after logging so the comparison above uses the page being left.
                currentPosition = position;

                // Index 4 is the last of the adapter's five pages, so connect appears only on the
                // Google Fit slide and hides again when the user swipes back.
                if (position == 4) {
                    connectButton.setVisibility(View.VISIBLE);
                } else {
                    connectButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Binding the tabs to the pager makes the indicators follow the adapter's page count and
        // the current page; true asks the tabs to refresh if the pager's adapter changes.
        tabLayout.setupWithViewPager(viewPager, true);
    }

    /**
     * Builds each onboarding slide by position from a title, a subtitle and an illustration
     * drawable.
     */
    public static class OnBoardingAdapter extends FragmentPagerAdapter {
        /**
         * Static and never reassigned here, so every adapter instance reports five pages, indices
         * 0 to 4, all handled by getItem.
         */
        private static int pageCount = 5;

        public OnBoardingAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return OnBoardingFragment.newInstance("A whole new experience for your fitness", "", R.drawable.onboarding_illustration_1);

                case 1:
                    return OnBoardingFragment.newInstance("Burn Calories & Earn Badges", "Collect Badges as you progress & achieve your goals.", R.drawable.onboarding_illustration_2);

                case 2:
                    return OnBoardingFragment.newInstance("Compete & Get Ranked", "Compete & Compare your daily rank within your community.", R.drawable.onboarding_illustration_3);

                case 3:
                    return OnBoardingFragment.newInstance("Export your activities",
                            "Keep up to date with your activities, badges, locations & more...", R.drawable.onboarding_illustration_4);

                case 4:
                    return OnBoardingFragment.newInstance("Sync SF band with Google Fit", "The Google Fit makes it easy to learn about your health and achieve fitness goals", R.drawable.onboarding_illustration_5);
            }

            // Positions outside 0 to 4 fall back to the first slide's content instead of returning
            // null.
            return OnBoardingFragment.newInstance("A whole new experience for your fitness", "", R.drawable.onboarding_illustration_1);
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }
}
