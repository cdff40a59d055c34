/*
 * Shows the user's rank history for one period at a time and lets the user pick the place level
 * and the row order. showRanking swaps a new day, week or month list fragment into
 * fragmentContainer, colours the three period labels and resets filterType and oldestFirst, so
 * each new list starts at "locality" and newest first. The filter dialog reads filterType to
 * preselect its radio button and, on apply, stores the choice and posts a FilterEvent through
 * CloveEventBusManager. onSortByClick finds the shown RecyclerView by walking the container's view
 * tree and flips its order through DailyRankingAdapter.
 */
package com.renvaria.android.sfband.leaderboard.views.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.leaderboard.model.FilterEvent;
import com.renvaria.android.sfband.leaderboard.utils.RankingType;
import com.renvaria.android.sfband.leaderboard.views.adapters.DailyRankingAdapter;
import com.renvaria.android.sfband.leaderboard.views.fragment.DailyRankingFragment;
import com.renvaria.android.sfband.leaderboard.views.fragment.MonthlyRankingFragment;
import com.renvaria.android.sfband.leaderboard.views.fragment.WeeklyRankingFragment;
import com.renvaria.android.sfband.utils.CloveEventBusManager;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.sdk.ble.helper.LanguageHelper;

/**
 * The user's rank history by day, week or month. The chosen period's list fragment sits in
 * fragmentContainer; the filter dialog posts a FilterEvent with the place level, and the shown list
 * fetches again at that level. A row opens RankingHistoryDetailsActivity.
 */
public class RankingHistoryActivity extends AppCompatActivity {

    @BindView(R.id.tabs)
    TabLayout tabLayout;

    @BindView(R.id.viewpager)
    ViewPager viewPager;

    @BindView(R.id.fragmentContainer)
    FrameLayout mFragmentContainer;

    @BindView(R.id.days_tv)
    TextView mDaysTv;

    @BindView(R.id.weeks_tv)
    TextView mWeeksTv;

    @BindView(R.id.months_tv)
    TextView mMonthsTv;

    /**
     * The place level of the shown list; the list fragments start at "locality".
     */
    String filterType = "locality";
    /**
     * The period last passed to showRanking.
     */
    RankingType rankingType;
    /** The order of the shown rows; each list arrives newest first. */
    boolean oldestFirst;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context is wrapped before it is attached, so the activity's resources and strings
        // come from the wrapped context.
        super.attachBaseContext(LanguageHelper.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_history);
        ButterKnife.bind(this);

        TextView title = findViewById(R.id.title);
        title.setTypeface(FontUtils.loadBoldTypeface(this));
        ImageButton back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The day list is shown first; showRanking also sets filterType and oldestFirst to their
        // starting values.
        showRanking(RankingType.DAY);
    }

    public void onDaySelected() {
        showRanking(RankingType.DAY);
    }

    public void onWeekSelected() {
        showRanking(RankingType.WEEK);
    }

    public void onMonthSelected() {
        showRanking(RankingType.MONTH);
    }

    /**
     * Switches the shown rows between newest first (as the server sends them) and oldest first.
     */
    public void onSortByClick() {
        // The list lives inside the fragment's views, so it is looked up from the container on
        // each click rather than kept. If the fragment has no views yet, or the list holds some
        // other adapter, nothing happens and oldestFirst is left unchanged.
        RecyclerView list = findList(mFragmentContainer);
        if (list != null && list.getAdapter() instanceof DailyRankingAdapter) {
            // The flag flips before sorting, so the first click on a fresh list (newest first)
            // sorts it oldest first, and the next click sorts it back.
            oldestFirst = !oldestFirst;
            ((DailyRankingAdapter) list.getAdapter()).sortByDate(oldestFirst);
        }
    }

    /**
     * Depth-first search: returns view itself if it is a RecyclerView, otherwise the first
     * RecyclerView found among its children in child order, searching each child fully before the
     * next. A view that is not a ViewGroup has no children, so the loop never runs and null comes
     * back.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /**
     * replace removes the current list fragment first, so fragmentContainer holds one list at a
     * time.
     */
    private void showRanking(RankingType type) {
        rankingType = type;
        Fragment fragment;
        switch (type) {
            case WEEK:
                fragment = new WeeklyRankingFragment();
                break;
            case MONTH:
                fragment = new MonthlyRankingFragment();
                break;
            default:
                fragment = new DailyRankingFragment();
                break;
        }
        // The chosen period's label takes the brand red; the other two take the colour held in
        // normal.
        int selected = ContextCompat.getColor(this, R.color.ColorPrimaryDarkRed);
        int normal = 0xFF212121;
        mDaysTv.setTextColor(type == RankingType.DAY ? selected : normal);
        mWeeksTv.setTextColor(type == RankingType.WEEK ? selected : normal);
        mMonthsTv.setTextColor(type == RankingType.MONTH ? selected : normal);

        // Each list starts at "locality", so the filter dialog starts there again too.
        filterType = "locality";
        // The new fragment's list arrives newest first, so the sort flag starts over to match it.
        oldestFirst = false;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .commit();
    }

    @OnClick(R.id.filterBy)
    public void onFilterClick() {
        final Dialog dialog = new Dialog(this, R.style.GenericDialog);
        // requestFeature has to run before setContentView; Android refuses feature requests once
        // content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_filter_by);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // WRAP_CONTENT on both sides with CENTER gravity sizes the dialog to its layout and
        // centres it on screen.
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        TextView apply = dialog.findViewById(R.id.apply);
        final RadioGroup radioGroup = dialog.findViewById(R.id.radioGroup);
        // Preselects the level in use; "locality" and any value other than the three named ones
        // fall to the default branch.
        switch (filterType) {
            case "city":
                radioGroup.check(R.id.city);
                break;
            case "state":
                radioGroup.check(R.id.state);
                break;
            case "country":
                radioGroup.check(R.id.country);
                break;
            default:
                radioGroup.check(R.id.locality);
                break;
        }

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getCheckedRadioButtonId gives -1 when no button is checked; no view is found
                // then, so nothing is posted and the dialog just closes.
                RadioButton selected = dialog.findViewById(radioGroup.getCheckedRadioButtonId());
                if (selected != null) {
                    int id = selected.getId();
                    if (id == R.id.city) {
                        filterType = "city";
                    } else if (id == R.id.state) {
                        filterType = "state";
                    } else if (id == R.id.country) {
                        filterType = "country";
                    } else {
                        filterType = "locality";
                    }
                    // The refetched list comes newest first, so the sort flag is reset to match
                    // before the event goes out.
                    oldestFirst = false;
                    // The event holds only the level string; the period is not part of it.
                    CloveEventBusManager.getInstance().getBus().post(new FilterEvent(filterType));
                }
                // The dialog closes whether or not an event was posted.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
