/*
 * Shows a shareable sleep summary built from a ShareData passed under the "share_data" argument.
 * onCreateView binds the views, builds the ring chart, then fills the labels and rings from that
 * data. populateShareData shows getMessage() as the name and loads getTitle() as a round image. It
 * picks a heading and date format by matching getUrl() against the daily, weekly and monthly share
 * strings, and formats three duration strings from getSubject(), getEmail() and getPhone().
 * updateProgressBar turns those durations into ring fills relative to getScore(), using series
 * indices that setupProgressSeries must have stored first.
 */
package com.renvaria.android.sfband.ui.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.model.ShareData;
import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SleepShareFragment extends CloveBaseFragment {
    private static final String TAG = "SleepShareFragment";
    @BindView(R.id.fitness_progress_bar)
    DecoView mProgressBar;
    @BindView(R.id.root_layout)
    RelativeLayout rootLayout;
    @BindView(R.id.progress_text_percentage)
    TextView mProgressTv;
    @BindView(R.id.data)
    TextView mData;
    @BindView(R.id.deep_sleep)
    TextView mDeepSleep;
    @BindView(R.id.light_sleep)
    TextView mLightSleep;
    @BindView(R.id.awake)
    TextView awake;
    @BindView(R.id.user_name)
    TextView mUserName;
    @BindView(R.id.user_pic)
    ImageView mUserPic;
    @BindView(R.id.week)
    TextView mWeek;
    @BindView(R.id.date)
    TextView mDate;
    private ShareData shareData;
    private Context context;
    /**
     * The three data rings start empty on a 0 to 100 range. Only updateProgressBar sets their
     * fills, through DecoEvents.
     */
    private SeriesItem backgroundSeries, deepSleepSeries, lightSleepSeries, awakeSeries;
    private int backgroundSeriesIndex, deepSleepSeriesIndex, lightSleepSeriesIndex, awakeSeriesIndex;
    private int minutesPerDay = 24 * 60;

    private void setupProgressSeries() {
        // Background ring, shown full
        backgroundSeries = new SeriesItem.Builder(Color.parseColor("#3000aaff"))
                .setRange(0f, 100, 100)
                .build();

        // The background series is added first and filled to 100 at once, so it forms the full
        // track behind the data rings.
        backgroundSeriesIndex = mProgressBar.addSeries(backgroundSeries);
        mProgressBar.addEvent(new DecoEvent.Builder(100).setIndex(backgroundSeriesIndex)
                .build());


        deepSleepSeries = new SeriesItem.Builder(Color.parseColor("#00aaff"))
                .setRange(0f, 100, 0)
                .build();

        lightSleepSeries = new SeriesItem.Builder(Color.parseColor("#ee3424"))
                .setRange(0f, 100, 0)
                .build();

        awakeSeries = new SeriesItem.Builder(Color.parseColor("#bc56f7"))
                .setRange(0f, 100, 0)
                .build();

        // Series are added in the order awake, light, deep. Later DecoEvents target the index that
        // each addSeries call returns, so these fields must be set before updateProgressBar runs.
        awakeSeriesIndex = mProgressBar.addSeries(awakeSeries);

        lightSleepSeriesIndex = mProgressBar.addSeries(lightSleepSeries);

        deepSleepSeriesIndex = mProgressBar.addSeries(deepSleepSeries);


        deepSleepSeries.addArcSeriesItemListener(new SeriesItem.SeriesItemListener() {
            @Override
            public void onSeriesItemDisplayProgress(float v) {
            }

            @Override
            public void onSeriesItemAnimationProgress(float currentPercent, float currentPosition) {
                // All three listeners write the same label, so the ring still animating sets its
                // text last. A position of 45.6 shows as "46%".
                mProgressTv.setText(String.format("%.0f%%", currentPosition));
            }
        });

        lightSleepSeries.addArcSeriesItemListener(new SeriesItem.SeriesItemListener() {
            @Override
            public void onSeriesItemDisplayProgress(float v) {
            }

            @Override
            public void onSeriesItemAnimationProgress(float currentPercent, float currentPosition) {
                mProgressTv.setText(String.format("%.0f%%", currentPosition));
            }
        });

        awakeSeries.addArcSeriesItemListener(new SeriesItem.SeriesItemListener() {
            @Override
            public void onSeriesItemDisplayProgress(float v) {
            }

            @Override
            public void onSeriesItemAnimationProgress(float currentPercent, float currentPosition) {
                mProgressTv.setText(String.format("%.0f%%", currentPosition));
            }
        });
    }

    private void populateShareData() {
        // Without ShareData (no fragment arguments) nothing is filled, and the data rings stay
        // empty over the background track.
        if (shareData != null) {
            mUserName.setText(shareData.getMessage());
            Glide.with(getActivity()).load(shareData.getTitle()).apply(new RequestOptions().circleCrop()).into(mUserPic);
            String date = shareData.getImagePath();
            // getUrl() is compared case-insensitively with the share strings. If none matches,
            // mDate keeps whatever text the layout gives it.
            if (shareData.getUrl().equalsIgnoreCase(getString(R.string.share_daily))) {
                // Parsing and re-formatting with the same pattern normalizes the text, such as day
                // padding and month case. On a ParseException, date keeps the raw getImagePath()
                // text.
                SimpleDateFormat inputFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                try {
                    Date d = inputFormat.parse(shareData.getImagePath());
                    SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                    date = format.format(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                mDate.setText(getResources().getString(R.string.daily_sleep_insights) + " " + date);
            } else if (shareData.getUrl().equalsIgnoreCase(getString(R.string.share_weekly))) {
                SimpleDateFormat inputFormat = new SimpleDateFormat("dd MMM", Locale.ENGLISH);
                try {
                    // Expects two "dd MMM" parts joined by " - ". The broad catch also covers a
                    // missing second part, which leaves the raw text in place.
                    Date d = inputFormat.parse(shareData.getImagePath().split(" - ")[0]);
                    SimpleDateFormat format = new SimpleDateFormat("dd MMM", Locale.ENGLISH);
                    Date d1 = inputFormat.parse(shareData.getImagePath().split(" - ")[1]);
                    date = format.format(d) + " - " + format.format(d1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mDate.setText(getResources().getString(R.string.weekly_sleep_insights) + "\n" + date);
            } else if (shareData.getUrl().equalsIgnoreCase(getString(R.string.share_monthly))) {
                // Reads the "MMMM yyyy" title of the monthly history. Otherwise the raw text stays.
                SimpleDateFormat inputFormat = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
                try {
                    Date d = inputFormat.parse(shareData.getImagePath());
                    SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
                    date = format.format(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                mDate.setText(getResources().getString(R.string.monthly_sleep_insights) + " " + date);
            }


            String[] deepSleep = shareData.getSubject().split(" ");
            String[] lightSleep = shareData.getEmail().split(" ");
            String[] awakeSleep = shareData.getPhone().split(" ");
            // With fewer than two space-separated tokens the label shows 0 and 0. Otherwise the
            // first token loses its "hrs" and the second token is passed as is.
            if (deepSleep.length > 1) {
                mDeepSleep.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable), deepSleep[0].replace("hrs", "").replace(" hrs", ""), deepSleep[1])), TextView.BufferType.SPANNABLE);
            } else {
                mDeepSleep.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable), "0", "0")), TextView.BufferType.SPANNABLE);
            }
            if (lightSleep.length > 1) {
                mLightSleep.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable), lightSleep[0].replace("hrs", "").replace(" hrs", ""), lightSleep[1])), TextView.BufferType.SPANNABLE);
            } else {
                mLightSleep.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable), "0", "0")), TextView.BufferType.SPANNABLE);
            }
            if (awakeSleep.length > 1) {
                awake.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable), awakeSleep[0].replace("hrs", "").replace(" hrs", ""), awakeSleep[1])), TextView.BufferType.SPANNABLE);
            } else {
                awake.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable), "0", "0")), TextView.BufferType.SPANNABLE);
            }
            // This pass strips units for arithmetic. A value with fewer than two tokens counts as
            // 0 and 0; non-numeric tokens make parseInt throw.
            deepSleep = shareData.getSubject().replace("hrs", "").replace("mins", "").split(" ");
            lightSleep = shareData.getEmail().replace("hrs", "").replace("mins", "").split(" ");
            awakeSleep = shareData.getPhone().replace("hrs", "").replace("mins", "").split(" ");
            if (deepSleep.length < 2) deepSleep = new String[]{"0", "0"};
            if (lightSleep.length < 2) lightSleep = new String[]{"0", "0"};
            if (awakeSleep.length < 2) awakeSleep = new String[]{"0", "0"};
            // For example, "3hrs 20mins" becomes ["3","20"], which gives 3 * 60 + 20 = 200
            // minutes.
            int deepSleepMins = Integer.parseInt(deepSleep[0]) * 60 + Integer.parseInt(deepSleep[1]);
            int lightSleepMins = Integer.parseInt(lightSleep[0]) * 60 + Integer.parseInt(lightSleep[1]);
            int awakeSleepMins = Integer.parseInt(awakeSleep[0]) * 60 + Integer.parseInt(awakeSleep[1]);
            // The sum of the three durations is split back into hours and leftover minutes. For
            // example, 200 + 150 + 25 = 375 shows as 6 and 15.
            mData.setText(Html.fromHtml(String.format(getString(R.string.deepsleep_spannable), "" + (deepSleepMins + lightSleepMins + awakeSleepMins) / 60,
                    "" + ((deepSleepMins + lightSleepMins + awakeSleepMins) % 60))));
            // Runs only after the text is set, so a parse failure above stops the rings from being
            // filled.
            updateProgressBar();
        }

    }

    /**
     * Re-parses the three duration strings the same way populateShareData does. Each is reduced to
     * a whole-hour count, divided by getScore(), and the resulting ratios are stacked into the
     * three ring fills.
     */
    private void updateProgressBar() {

        String awakeSleep[] = shareData.getPhone().replace("hrs", "").replace("mins", "").split(" ");
        if (awakeSleep.length < 2) awakeSleep = new String[]{"0", "0"};
        int awakeMins = 0;
        // This value is whole hours, rounded up when the minutes token is above zero. "1hrs
        // 30mins" gives 2 and "2hrs 0mins" gives 2. The other two durations below use the same
        // rule.
        if (Integer.parseInt(awakeSleep[1]) > 0)
            awakeMins = Integer.parseInt(awakeSleep[0]) + 1;
        else
            awakeMins = Integer.parseInt(awakeSleep[0]);

        String[] deepSleep = shareData.getSubject().replace("hrs", "").replace("mins", "").split(" ");
        if (deepSleep.length < 2) deepSleep = new String[]{"0", "0"};
        int deepSleepMins = 0;
        if (Integer.parseInt(deepSleep[1]) > 0)
            deepSleepMins = Integer.parseInt(deepSleep[0]) + 1;
        else
            deepSleepMins = Integer.parseInt(deepSleep[0]);

        String lightSleep[] = shareData.getEmail().replace("hrs", "").replace("mins", "").split(" ");
        if (lightSleep.length < 2) lightSleep = new String[]{"0", "0"};
        int lightSleepMins = 0;
        if (Integer.parseInt(lightSleep[1]) > 0)
            lightSleepMins = Integer.parseInt(lightSleep[0]) + 1;
        else
            lightSleepMins = Integer.parseInt(lightSleep[0]);

        float totalSleepTime = shareData.getScore();
        float lightSleepPer = (lightSleepMins / totalSleepTime);
        // The ring at deepSleepSeriesIndex is filled with the light ratio alone. For example, 4
        // over a score of 8 gives 50.
        float fillDeepSleep = 100f * lightSleepPer * 1;
        mProgressBar.addEvent(new DecoEvent.Builder(fillDeepSleep)
                .setIndex(deepSleepSeriesIndex)
                .build());

        // Each ring is drawn on top of the previous one, so its fill is cumulative
        float awakeProgress;
        // With zero awake hours this ring is set to 0 rather than to the light ratio alone.
        // awakeProgress is then 0, so it adds nothing to the next sum.
        if (awakeMins > 0) {
            awakeProgress = (awakeMins / totalSleepTime);
            float fillLightSleep = 100f * (awakeProgress + lightSleepPer) * 1;

            mProgressBar.addEvent(new DecoEvent.Builder(fillLightSleep)
                    .setIndex(lightSleepSeriesIndex)
                    .build());
        } else {
            mProgressBar.addEvent(new DecoEvent.Builder(0).setIndex(lightSleepSeriesIndex)
                    .build());
            awakeProgress = 0f;
        }
        if (deepSleepMins > 0) {
            float deepSleepProgress = (deepSleepMins / totalSleepTime);
            // Sums all three ratios. For example, 0.5 + 0.25 + 0.25 fills this ring to 100.
            float fillAwakeSleep = 100f * (deepSleepProgress + awakeProgress + lightSleepPer) * 1;
            mProgressBar.addEvent(new DecoEvent.Builder(fillAwakeSleep)
                    .setIndex(awakeSeriesIndex)
                    .build());
        } else {
            mProgressBar.addEvent(new DecoEvent.Builder(0).setIndex(awakeSeriesIndex)
                    .build());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_sleep, container, false);
        // Views must be bound before setupProgressSeries and populateShareData touch them.
        ButterKnife.bind(this, view);
        Bundle args = getArguments();
        if (args != null) {
            shareData = (ShareData) args.getSerializable("share_data");
        }
        // The order matters: populateShareData ends in updateProgressBar, which needs the series
        // indices set here.
        setupProgressSeries();
        populateShareData();
        return view;
    }
}
