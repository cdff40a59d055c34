/*
 * Runs the ranking screen and its filter dialog. A fragment that implements
 * OnFilterOptionSelectedListener is captured in onAttachFragment. onFilterClick builds a fresh
 * dialog each time, pre-checks the radio button matching filterType, and on apply stores the new
 * key, passes it to that listener and logs it. filterType is kept on the activity, so the next
 * dialog opens on the last applied choice. Views are bound by ButterKnife in onCreate before
 * setupViews uses them.
 */
package com.renvaria.android.sfband.leaderboard.views.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseLog;
import com.renvaria.android.sfband.utils.AnalyticUtils;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.sdk.ble.helper.LanguageHelper;

/**
 * Ranking screen. It hosts a fragment that receives the filter picked in the filter dialog; its
 * history control opens the rank history.
 */
public class RankingActivity extends AppCompatActivity {

    private static final String TAG = "RankingActivity";

    @BindView(R.id.back)
    ImageButton back;

    @BindView(R.id.title)
    TextView title;

    /**
     * Current filter key: empty until a filter is applied, then one of "locality", "city", "state"
     * or "country".
     */
    String filterType = "";
    String filterLabel = "";


    private void setupViews() {

        // Only the title gets the bold face; back and history keep their layout styling.
        title.setTypeface(FontUtils.loadBoldTypeface(RankingActivity.this));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // History is looked up directly rather than bound, so this needs setContentView to have
        // run first.
        findViewById(R.id.history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RankingActivity.this, RankingHistoryActivity.class));
            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageHelper.wrapContext(newBase));
    }


    // Set from the most recently attached fragment; notified when a filter is applied.
    private OnFilterOptionSelectedListener filterListener;

    public interface OnFilterOptionSelectedListener {
        void onFilterSelected(String filter);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Only a fragment that takes filters becomes the listener; the one attached last wins.
        if (fragment instanceof OnFilterOptionSelectedListener) {
            filterListener = (OnFilterOptionSelectedListener) fragment;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);
        // Must precede setupViews, which dereferences the bound title and back fields.
        ButterKnife.bind(RankingActivity.this);

        setupViews();
    }

    @OnClick(R.id.filter)
    public void onFilterClick() {
        // A new dialog is built on every click and is not kept after dismissal.
        final Dialog dialog = new Dialog(this, R.style.GenericDialog);
        // Window features can only be requested before content is set, so this call has to stay
        // ahead of setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_filter_by);
        Window window = dialog.getWindow();


        // Sizes the window to its content and centres it on screen.
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        TextView apply = (TextView) dialog.findViewById(R.id.apply);
        // This local refers to the dialog's own title view and shadows the activity's title field
        // inside this method.
        TextView title = (TextView) dialog.findViewById(R.id.title);
        RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup);
        RadioButton locality = (RadioButton) dialog.findViewById(R.id.locality);
        RadioButton city = (RadioButton) dialog.findViewById(R.id.city);
        RadioButton state = (RadioButton) dialog.findViewById(R.id.state);
        RadioButton country = (RadioButton) dialog.findViewById(R.id.country);

        title.setTypeface(FontUtils.loadBoldTypeface(this));
        apply.setTypeface(FontUtils.loadSemiBoldTypeface(this));
        locality.setTypeface(FontUtils.loadRegularTypeface(this));
        city.setTypeface(FontUtils.loadRegularTypeface(this));
        state.setTypeface(FontUtils.loadRegularTypeface(this));
        country.setTypeface(FontUtils.loadRegularTypeface(this));

        // Pre-select the current filter; city is the default.
        if (filterType != null && !filterType.isEmpty()) {
            // A key outside these four leaves every button unchecked; the keys this class assigns
            // are always among them.
            switch (filterType) {
                case "country":
                    country.setChecked(true);
                    break;
                case "locality":
                    locality.setChecked(true);
                    break;
                case "city":
                    city.setChecked(true);
                    break;
                case "state":
                    state.setChecked(true);
                    break;
            }
        } else {
            city.setChecked(true);
        }

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns -1 when no button is checked; the pre-check above ensures one is, since
                // a user cannot clear a radio group by tapping.
                int selectedId = radioGroup.getCheckedRadioButtonId();


                RadioButton selectedRadioButton = (RadioButton) dialog.findViewById(selectedId);

                switch (selectedRadioButton.getId()) {
                    case R.id.locality:
                        filterType = "locality";
                        // filterListener is called without a null check, so a listening fragment
                        // must be attached before apply is tapped.
                        filterListener.onFilterSelected(filterType);
                        break;
                    case R.id.city:
                        filterType = "city";
                        filterListener.onFilterSelected(filterType);
                        break;
                    // Global is handled as the country filter.
                    case R.id.country:
                    case R.id.global:
                        filterType = "country";
                        filterListener.onFilterSelected(filterType);
                        break;
                    case R.id.state:
                        filterType = "state";
                        filterListener.onFilterSelected(filterType);
                        break;
                }

                // Logged after the switch, so the description carries the newly chosen key;
                // picking state after city sends "state".
                AnalyticUtils.sendFirebaseLog(new FirebaseLog()
                        .setEventName(FirebaseEventParams.EventName.KH_TAP)
                        .putScreenName(FirebaseEventParams.ScreenName.FILTER_POPUP)
                        .putUiElementName(FirebaseEventParams.UiElementName.APPLY_BUTTON)
                        .putDescriptionText(filterType));

                dialog.dismiss();
            }
        });

        dialog.show();

        // Sent each time the dialog is opened, independently of whether apply is later tapped.
        AnalyticUtils.sendFirebaseLog(new FirebaseLog()
                .setEventName(FirebaseEventParams.EventName.KH_TAP)
                .putScreenName(FirebaseEventParams.ScreenName.FILTER_POPUP)
                .putUiElementName(FirebaseEventParams.UiElementName.FILTER_BUTTON)
                .putDescription(FirebaseEventParams.Description.OPEN_FILTER_POPUP));
    }


}
