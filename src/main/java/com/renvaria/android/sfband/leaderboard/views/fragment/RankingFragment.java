/*
 * Loads and shows the rank history for one period and one place level, then the top rankers of the
 * newest ranking. selectPeriod and onFilterSelected set rankType or filter and call
 * loadRankHistory, which asks the rankHistory endpoint. showRanks sorts the reply by date, fills
 * the card and chart, and calls loadTopRankers with the newest rank's id. rankRequest numbers each
 * history load, and both replies are dropped unless they belong to the latest load, so a slow
 * answer for an old period or filter cannot overwrite a newer one.
 */
package com.renvaria.android.sfband.leaderboard.views.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.leaderboard.CoveApiClient;
import com.renvaria.android.sfband.api.leaderboard.CoveApiInterface;
import com.renvaria.android.sfband.api.leaderboard.model.RankHistoryModel;
import com.renvaria.android.sfband.api.leaderboard.model.TopRankModel;
import com.renvaria.android.sfband.leaderboard.views.activities.RankingActivity;
import com.renvaria.android.sfband.leaderboard.views.adapters.TopRankersAdapter;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The ranking screen's content (held by activity_ranking). For the chosen period (day, week or
 * month) and place level (from RankingActivity's filter dialog, city at first) it loads the rank
 * history: the chart shows the rank over time, the card the latest rank, steps and place, and the
 * list the top rankers of that latest ranking.
 */
public class RankingFragment extends Fragment implements RankingActivity.OnFilterOptionSelectedListener {

    @BindView(R.id.toppersRecyclerview)
    RecyclerView mToppersRecyclerView;
    @BindView(R.id.no_data_tv)
    TextView mNoDataTv;
    @BindView(R.id.rankChart)
    LineChart mRankChart;
    @BindView(R.id.myRank)
    TextView mMyRank;
    @BindView(R.id.mySteps)
    TextView mMySteps;
    @BindView(R.id.myName)
    TextView mMyName;
    @BindView(R.id.location)
    TextView mLocation;
    @BindView(R.id.locationLayout)
    LinearLayout mLocLayout;
    @BindView(R.id.daysSelector)
    TextView mDaysSelector;
    @BindView(R.id.weeksSelector)
    TextView mWeeksSelector;
    @BindView(R.id.monthsSelector)
    TextView mMonthsSelector;

    /**
     * "day", "week" or "month", as the rankHistory endpoint takes it.
     */
    private String rankType = "day";
    /**
     * "locality", "city", "state" or "country"; RankingActivity's dialog starts at city.
     */
    private String filter = "city";
    private TopRankersAdapter topRankersAdapter;
    /**
     * Counts history loads. Each loadRankHistory takes the next number, and every reply compares
     * its number to this one before it touches any view.
     */
    private int rankRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ranking, container, false);
        ButterKnife.bind(this, view);

        mToppersRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        topRankersAdapter = new TopRankersAdapter(getActivity());
        mToppersRecyclerView.setAdapter(topRankersAdapter);
        // Read from preferences once per view creation; if no name is stored, "" leaves the name
        // empty.
        mMyName.setText(PreferenceManager.getStringPreference(getActivity(), PreferenceNames.USER_NAME.getKey(), ""));

        mRankChart.getDescription().setEnabled(false);
        mRankChart.getLegend().setEnabled(false);
        mRankChart.getAxisRight().setEnabled(false);
        // Granularity 1 keeps the left-axis labels on whole ranks and the x-axis labels on whole
        // indexes, so each x label lines up with one rank point.
        mRankChart.getAxisLeft().setGranularity(1f);
        mRankChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mRankChart.getXAxis().setDrawGridLines(false);
        mRankChart.getXAxis().setGranularity(1f);
        mRankChart.setPinchZoom(false);
        mRankChart.setDoubleTapToZoomEnabled(false);
        mRankChart.setNoDataText("No ranking yet");

        // Starts the first load: the day period with the current filter, with the day label
        // coloured.
        selectPeriod("day");
        return view;
    }

    @OnClick(R.id.daysSelector)
    public void onDaysSelectorClicked() {
        selectPeriod("day");
    }

    @OnClick(R.id.weeksSelector)
    public void onWeeksSelectorClicked() {
        selectPeriod("week");
    }

    @OnClick(R.id.monthsSelector)
    public void onMonthsSelectorClicked() {
        selectPeriod("month");
    }

    @Override
    public void onFilterSelected(String filter) {
        // The period stays as it was chosen; only the place level changes before the reload.
        this.filter = filter;
        loadRankHistory();
    }

    private void selectPeriod(String type) {
        rankType = type;
        int selected = ContextCompat.getColor(getActivity(), R.color.ColorPrimaryDarkRed);
        int normal = 0xFF212121;
        mDaysSelector.setTextColor("day".equals(type) ? selected : normal);
        mWeeksSelector.setTextColor("week".equals(type) ? selected : normal);
        mMonthsSelector.setTextColor("month".equals(type) ? selected : normal);
        loadRankHistory();
    }

    private void loadRankHistory() {
        // Pre-increment: the new number is stored before the call goes out, so any reply still
        // pending for an earlier number fails the check and is ignored.
        final int request = ++rankRequest;
        CoveApiClient.getRetrofit().create(CoveApiInterface.class).getRankHistory(rankType, filter)
                .enqueue(new Callback<RankHistoryModel>() {
                    @Override
                    public void onResponse(Call<RankHistoryModel> call, Response<RankHistoryModel> response) {
                        // The reply can arrive after the fragment is detached, after its views are
                        // unbound, or after a newer load has begun; in each of these cases it is
                        // dropped.
                        if (!isAdded() || mRankChart == null || request != rankRequest) {
                            return;
                        }
                        // A reply counts as data only if it succeeded and holds a non-empty ranks
                        // list; a missing body, data or list, or zero ranks, shows the no-ranking
                        // state.
                        if (response.isSuccessful() && response.body() != null && response.body().getData() != null
                                && response.body().getData().getRanks() != null
                                && response.body().getData().getRanks().size() > 0) {
                            showRanks(response.body().getData().getRanks());
                        } else {
                            showNoRanking();
                        }
                    }

                    @Override
                    public void onFailure(Call<RankHistoryModel> call, Throwable t) {
                        if (!isAdded() || mRankChart == null || request != rankRequest) {
                            return;
                        }
                        showNoRanking();
                    }
                });
    }

    /**
     * Draws the ranks oldest to newest (by rankDate, yyyy-MM-dd) and shows the newest one.
     */
    private void showRanks(List<RankHistoryModel.DataBean.RanksBean> ranks) {
        // Sorts a copy, leaving the reply's own list untouched.
        final List<RankHistoryModel.DataBean.RanksBean> sorted = new ArrayList<>(ranks);
        Collections.sort(sorted, new Comparator<RankHistoryModel.DataBean.RanksBean>() {
            @Override
            public int compare(RankHistoryModel.DataBean.RanksBean a, RankHistoryModel.DataBean.RanksBean b) {
                // Plain text comparison of yyyy-MM-dd strings gives date order. A null date
                // becomes "null", which sorts after any date that starts with a digit.
                return String.valueOf(a.getRankDate()).compareTo(String.valueOf(b.getRankDate()));
            }
        });
        // The caller ensures the list is not empty, so the last element exists and is the newest.
        RankHistoryModel.DataBean.RanksBean latest = sorted.get(sorted.size() - 1);

        // Shown as rank over total: rank 4 of 120 users reads "4/120".
        mMyRank.setText(latest.getRank() + "/" + latest.getTotalUsers());
        mMySteps.setText(latest.getSteps() + " steps");
        // A rank with no location hides the whole location row instead of showing an empty name.
        if (latest.getUserLocation() != null) {
            mLocation.setText(latest.getUserLocation().getName());
            mLocLayout.setVisibility(View.VISIBLE);
        } else {
            mLocLayout.setVisibility(View.GONE);
        }

        List<Entry> entries = new ArrayList<>();
        final String[] labels = new String[sorted.size()];
        for (int i = 0; i < sorted.size(); i++) {
            // x is the position in date order, not the date, so points are evenly spaced; y is the
            // rank. With 3 ranks, x runs 0, 1, 2 and labels holds their three day-month strings.
            entries.add(new Entry(i, sorted.get(i).getRank()));
            labels[i] = dayMonth(sorted.get(i).getRankDate());
        }
        LineDataSet dataSet = new LineDataSet(entries, "Rank");
        dataSet.setColor(ContextCompat.getColor(getActivity(), R.color.ColorPrimaryDarkRed));
        dataSet.setCircleColor(ContextCompat.getColor(getActivity(), R.color.ColorPrimaryDarkRed));
        dataSet.setLineWidth(2f);
        dataSet.setDrawValues(true);
        mRankChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The float axis value is cut to an int to index labels; any value outside 0 to
                // labels.length - 1 gets a blank label.
                int index = (int) value;
                return index >= 0 && index < labels.length ? labels[index] : "";
            }
        });
        mRankChart.setData(new LineData(dataSet));
        mRankChart.invalidate();

        // The top-ranker list appears only once this second request answers; until then the list
        // and the no-data text keep the visibility they had.
        loadTopRankers(String.valueOf(latest.getId()));
    }

    private void showNoRanking() {
        mMyRank.setText("-");
        mMySteps.setText("");
        mLocLayout.setVisibility(View.GONE);
        mRankChart.clear();
        // Empties the top-ranker list too, so no rows from an earlier period or filter remain.
        topRankersAdapter.replaceItems(new ArrayList<TopRankModel.DataBean.TopRanksBean>());
        topRankersAdapter.notifyDataSetChanged();
        mToppersRecyclerView.setVisibility(View.GONE);
        mNoDataTv.setVisibility(View.VISIBLE);
    }

    private void loadTopRankers(String rankId) {
        // Reuses the current number without incrementing, which ties this request to the history
        // load that led to it; any history load started later makes its reply stale.
        final int request = rankRequest;
        CoveApiClient.getRetrofit().create(CoveApiInterface.class).getTopRank(rankId)
                .enqueue(new Callback<TopRankModel>() {
                    @Override
                    public void onResponse(Call<TopRankModel> call, Response<TopRankModel> response) {
                        // The same staleness and lifecycle check as the history reply: detached,
                        // unbound or superseded replies are ignored.
                        if (!isAdded() || mToppersRecyclerView == null || request != rankRequest) {
                            return;
                        }
                        // A non-empty topRanks list shows the list and hides the no-data text;
                        // anything else does the opposite, leaving the chart and card as showRanks
                        // set them.
                        if (response.isSuccessful() && response.body() != null && response.body().getData() != null
                                && response.body().getData().getTopRanks() != null
                                && response.body().getData().getTopRanks().size() > 0) {
                            topRankersAdapter.replaceItems(response.body().getData().getTopRanks());
                            topRankersAdapter.notifyDataSetChanged();
                            mToppersRecyclerView.setVisibility(View.VISIBLE);
                            mNoDataTv.setVisibility(View.GONE);
                        } else {
                            mToppersRecyclerView.setVisibility(View.GONE);
                            mNoDataTv.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<TopRankModel> call, Throwable t) {
                        if (!isAdded() || mToppersRecyclerView == null || request != rankRequest) {
                            return;
                        }
                        mToppersRecyclerView.setVisibility(View.GONE);
                        mNoDataTv.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * "2019-03-29" → "29 Mar"; anything else is shown as it is.
     */
    private static String dayMonth(String rankDate) {
        try {
            // Locale.ENGLISH fixes the month names, so the labels are English whatever the device
            // language is.
            return new SimpleDateFormat("dd MMM", Locale.ENGLISH)
                    .format(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(rankDate));
        } catch (ParseException | NullPointerException e) {
            // A null date throws NullPointerException in parse and ends up here as "null"; text
            // whose start does not parse as a date ends up here unchanged.
            return String.valueOf(rankDate);
        }
    }
}
