/*
 * Fills a share card for a step summary from a serialized ShareData passed in the fragment
 * arguments under "share_data". onCreateView inflates the layout, binds the views through
 * ButterKnife and then calls updateShareView. That method writes the name, a period heading with a
 * reformatted date, an avatar, the step value, and the calorie and distance figures. The getUrl
 * value picks the daily, weekly or monthly heading by a case-insensitive match against string
 * resources, and the getImagePath value supplies the date text in each case. When the arguments or
 * the ShareData are missing, nothing is written and the layout's default contents stay.
 */
package com.renvaria.android.sfband.ui.fragments;

import android.content.Context;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FitnessShareFragment extends CloveBaseFragment {
    private static final String TAG = "FitnessShareFragment";
    @BindView(R.id.fitness_progress_bar)
    TextView mProgressBar;

    @BindView(R.id.data)
    TextView mData;

    @BindView(R.id.user_name)
    TextView mUserName;

    @BindView(R.id.user_pic)
    ImageView mUserPic;

    @BindView(R.id.date)
    TextView mDate;

    @BindView(R.id.week)
    TextView mWeek;

    @BindView(R.id.calories)
    TextView mCalories;

    @BindView(R.id.distance)
    TextView mDistance;

    @BindView(R.id.root_layout)
    RelativeLayout rootlayout;

    /**
     * Read once in onCreateView. It is null when there are no arguments or no "share_data" entry,
     * and then updateShareView leaves every view untouched.
     */
    private ShareData shareData;
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_fitness, container, false);

        // Binding must come before updateShareView, because it assigns the view fields that method
        // writes to.
        ButterKnife.bind(this, view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            shareData = (ShareData) bundle.getSerializable("share_data");
        }
        updateShareView();
        return view;
    }

    private void updateShareView() {
        if (shareData != null) {
            mUserName.setText(shareData.getMessage());
            // Provisional heading. It stays only when getUrl matches none of the three period
            // strings, because each branch below overwrites it.
            mDate.setText(shareData.getImagePath());

            String date = null;
            if (shareData.getUrl().equalsIgnoreCase(getString(R.string.share_daily))) {
                date = shareData.getImagePath();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                Date dateObject = null;
                try {
                    dateObject = simpleDateFormat.parse(shareData.getImagePath());
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                    // Rewrites the daily title ("dd MMM yyyy" or "dd MMMM yyyy") as "dd MMM yyyy",
                    // with a three-letter English month name. On ParseException, date keeps the raw text.
                    date = simpleDateFormat1.format(dateObject);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Heading and date share one line joined by a space, while the weekly branch puts
                // the date on a new line.
                mDate.setText(getResources().getString(R.string.daily_steps_insights) + " " + date);
            } else if (shareData.getUrl().equalsIgnoreCase(getString(R.string.share_weekly))) {
                date = shareData.getImagePath();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM", Locale.ENGLISH);
                Date dateObject = null;
                try {
                    // Expects "start - end" with both dates in dd MMM form, as the weekly titles are.
                    dateObject = simpleDateFormat.parse(shareData.getImagePath().split(" - ")[0]);
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd MMM", Locale.ENGLISH);

                    // A value without " - " makes index 1 throw. The broad catch below also
                    // handles that case, so date keeps the raw text.
                    Date endDateObject = simpleDateFormat.parse(shareData.getImagePath().split(" - ")[1]);
                    date = simpleDateFormat1.format(dateObject) + " - " + simpleDateFormat1.format(endDateObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mDate.setText(getResources().getString(R.string.weekly_steps_insights) + "\n" + date);
            } else if (shareData.getUrl().equalsIgnoreCase(getString(R.string.share_monthly))) {
                date = shareData.getImagePath();
                // Month and year are parsed and re-emitted with the same full-month pattern. A
                // value this pattern cannot read is shown as the raw text.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
                Date dateObject = null;
                try {
                    // Monthly input has no day: the "MMMM yyyy" title of the monthly history.
                    dateObject = simpleDateFormat.parse(shareData.getImagePath());
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
                    date = simpleDateFormat1.format(dateObject);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                mDate.setText(getResources().getString(R.string.monthly_steps_insights) + " " + date);
            }

            // The getTitle value is handed to Glide as the image source and cropped to a circle
            // for the avatar. Glide.with ties the load to the host activity.
            Glide.with(getActivity()).load(shareData.getTitle()).apply(new RequestOptions().circleCrop()).into(mUserPic);
            int mPercent = (Integer.valueOf(shareData.getShareText()) * 100) / shareData.getScore();
            mData.setText(String.valueOf(shareData.getShareText()));

            // Strips the unit so only the number goes into the spannable template, so "250 Cal"
            // becomes "250". The match is case-sensitive, so " cal" would stay.
            String caloriesText = shareData.getShareLink().replace(" Cal", "");

            // Both the lowercase " km" and the capitalised " Km" suffixes are removed.
            String distanceText = shareData.getShareImage().replace(" km", "").replace(" Km", "");

            // The number is placed into the cal_spannable resource with String.format, and the
            // result is parsed as HTML. BufferType.SPANNABLE keeps the styled text spannable.
            mCalories.setText(Html.fromHtml(String.format(getString(R.string.cal_spannable), caloriesText)), TextView.BufferType.SPANNABLE);
            mDistance.setText(Html.fromHtml(String.format(getString(R.string.dist_spannable), distanceText)), TextView.BufferType.SPANNABLE);

        }


    }


}
