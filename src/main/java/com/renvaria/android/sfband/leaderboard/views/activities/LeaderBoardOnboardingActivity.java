/*
 * Shows the leaderboard onboarding screen as a ViewPager with a TabLayout tied to it. onCreate
 * inflates the layout, binds the views through ButterKnife, installs the inner adapter on the
 * pager and only then links the tabs, because the tabs read their count and titles from the
 * adapter. The base context is passed through LanguageHelper.wrapContext before the activity uses
 * it.
 */
package com.renvaria.android.sfband.leaderboard.views.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renvaria.android.sfband.R;
import com.renvaria.sdk.ble.helper.LanguageHelper;

import java.util.ArrayList;
import java.util.List;

public class LeaderBoardOnboardingActivity extends AppCompatActivity {
    /**
     * Assigned by ButterKnife.bind in onCreate; null before that call.
     */
    @BindView(R.id.viewpager)
    ViewPager viewPager;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageHelper.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_board_onboarding);
        // Must run before setupViewPager, which would otherwise receive a null pager.
        ButterKnife.bind(this);
        setupViewPager(viewPager);
        // The true argument makes the tabs rebuild whenever the adapter's data set changes.
        tabLayout.setupWithViewPager(viewPager, true);
    }

    /**
     * Serves pages from two parallel lists indexed by position, so fragments and fragmentTitles
     * must stay the same length.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> fragmentTitles = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // A position outside the list throws IndexOutOfBoundsException.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitles.get(position);
        }
    }
}
