/*
 * Fitness screen that gives the toolbar a white background, a bold title and a back icon, then
 * places the dashboard fragment in the fragment container. onCreate must set the layout and style
 * the toolbar before showDashFragment runs, since both the lookup and the add target the container
 * in that layout. A dashboard already restored into the container is reused instead of being added
 * a second time.
 */
package com.renvaria.android.sfband.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.ui.fragments.FitnessDashFragment;
import com.renvaria.android.sfband.utils.FontUtils;

/**
 * Fitness Activity
 */
public class FitnessActivity extends CloveBaseActivity {

    /**
     * FitnessDashFragment details
     */
    private FitnessDashFragment dashFragment;

    /**
     * showDashFragment()
     * method to add fragment in this activity
     */
    private void showDashFragment() {
        // The field keeps a reference to the fragment in the container; a restored one is reused,
        // otherwise a new one is created.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FitnessDashFragment) {
            dashFragment = (FitnessDashFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            return;
        }
        dashFragment = new FitnessDashFragment();
        // commitAllowingStateLoss lets the add go through even if the activity's state has already
        // been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, dashFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitness);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.color.white_1);

        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        textView.setTypeface(FontUtils.loadBoldTypeface(FitnessActivity.this));
        textView.setTextColor(getResources().getColor(R.color.navigation_text_color));
        ImageView backView = (ImageView) toolbar.findViewById(R.id.toolbar_back_iv);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the superclass's back handling directly, so the toolbar icon acts like the
                // back key without going through any override in this class.
                FitnessActivity.super.onBackPressed();
            }
        });
        textView.setText(getString(R.string.fitness));
        showDashFragment();
    }
}
