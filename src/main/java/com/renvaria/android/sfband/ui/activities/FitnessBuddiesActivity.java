/*
 * Screen whose only job is to host the fitness buddies fragment in its container.
 */
package com.renvaria.android.sfband.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.ui.fragments.FitnessBuddiesFragment;

/**
 * Fitness Buddies Activity
 */
public class FitnessBuddiesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fitness_buddies);

        // This replace runs on every onCreate, so after recreation a fresh instance takes the
        // place of any restored fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, FitnessBuddiesFragment.newInstance()).commit();
    }
}
