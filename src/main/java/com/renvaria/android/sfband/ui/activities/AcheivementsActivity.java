/*
 * Hosts the achievements fragment in a container from the activity's layout.
 */
package com.renvaria.android.sfband.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.ui.fragments.AcheivementsFragment;

public class AcheivementsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acheivements);

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores the existing one, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                    AcheivementsFragment.newInstance()).commit();
        }
    }
}
