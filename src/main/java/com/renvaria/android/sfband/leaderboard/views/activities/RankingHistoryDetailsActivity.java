/*
 * Shows one rank-history entry that the launching intent passes as a serializable extra under
 * "data". `onCreate` sets up views in a fixed order: bind views, read the entry, show its date and
 * request its top rankers, set the list's layout manager, then build the chart. `loadTopRankers`
 * calls `getTopRank` through Retrofit without blocking and, when the answer comes back, shows
 * either the rankers list or the no-data text. `setupChart` draws a styled line chart from three
 * points built inside the method, with x positions turned into day labels.
 */
package com.renvaria.android.sfband.leaderboard.views.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.leaderboard.CoveApiClient;
import com.renvaria.android.sfband.api.leaderboard.CoveApiInterface;
import com.renvaria.android.sfband.api.leaderboard.model.RankHistoryModel;
import com.renvaria.android.sfband.api.leaderboard.model.TopRankModel;
import com.renvaria.android.sfband.leaderboard.model.MyMarkerView;
import com.renvaria.android.sfband.leaderboard.model.WalkDataChartModel;
import com.renvaria.android.sfband.leaderboard.views.adapters.TopRankersAdapter;
import com.renvaria.sdk.ble.helper.LanguageHelper;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RankingHistoryDetailsActivity extends AppCompatActivity {

    String tag = RankingHistoryDetailsActivity.class.getSimpleName();

    @BindView(R.id.toppersRecyclerview)
    RecyclerView mToppersRecyclerView;

    @BindView(R.id.no_data_tv)
    TextView mNoDataTv;

    @BindView(R.id.date)
    TextView mDate;

    /**
     * Stays null when the intent has no extras or no "data" entry; then the date text and the
     * rankers request are both skipped.
     */
    RankHistoryModel.DataBean.RanksBean selectedRank;

    @BindView(R.id.rankChart)
    LineChart mRankChart;

    RecyclerView.LayoutManager layoutManager;
    /**
     * A new adapter is made on each successful, non-empty response rather than reusing this field.
     */
    TopRankersAdapter topRankersAdapter;


    /**
     * Builds the entries, styles the dataset, sets the axes, then sets the marker and visible
     * range; `invalidate` comes last so one redraw shows everything.
     */
    private void setupChart(LineChart lineChart) {

        WalkDataChartModel walkDataChartModel1 = new WalkDataChartModel(0, 1800);
        WalkDataChartModel walkDataChartModel2 = new WalkDataChartModel(1, 500);
        WalkDataChartModel walkDataChartModel3 = new WalkDataChartModel(2, 0);

        ArrayList<WalkDataChartModel> walkDataChartModels = new ArrayList<>();
        walkDataChartModels.add(walkDataChartModel1);
        walkDataChartModels.add(walkDataChartModel2);
        walkDataChartModels.add(walkDataChartModel3);

        //Prepare datasets
        List<Entry> entries = new ArrayList<>(); //data points entries
        // Each model becomes one `Entry` with its index as x and its value as y, giving points
        // (0,1800), (1,500) and (2,0).
        for (int i = 0; i < walkDataChartModels.size(); i++) {
            entries.add(new Entry(walkDataChartModels.get(i).getIndex(), walkDataChartModels.get(i).getValue()));
        }

        // The label is empty because the legend that would show it is disabled further down.
        LineDataSet barDataSet = new LineDataSet(entries, "");


        //set styling to data
        barDataSet.setColor(ContextCompat.getColor(this, R.color.light_grey_2));
        barDataSet.setLineWidth(4.5f);
        barDataSet.setCircleRadius(3f);
        barDataSet.setCircleColor(ContextCompat.getColor(this, R.color.light_grey_2));
        barDataSet.setCircleHoleRadius(2f);
        barDataSet.setDrawFilled(false);
        barDataSet.setValueTextColor(ContextCompat.getColor(this, R.color.light_grey_2));
        // Numbers are not drawn beside the points; highlighting stays on so a tapped point is
        // selected and the marker view is drawn for it.
        barDataSet.setDrawValues(false);
        barDataSet.setHighlightEnabled(true);
        barDataSet.setDrawCircleHole(false);

        barDataSet.setDrawCircles(true);

        LineData data = new LineData(barDataSet);

        lineChart.setData(data);

        // Labels are looked up by x position, so there are labels for x from 0 to 13; x=0 shows
        // "29" and x=2 shows "31".
        final String[] quarters = new String[]{"29", "30", "31", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};

        IAxisValueFormatter formatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The cast drops the fraction, so a value such as 1.0 maps to index 1, which is
                // "30".
                return quarters[(int) value];
            }

        };

        XAxis xAxis = lineChart.getXAxis();
        // With a granularity of 1, labels fall only on whole-number x steps, so the formatter gets
        // values that match a label index.
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(formatter);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineWidth(1f);
        xAxis.setDrawAxisLine(false);
        // The axis starts at the first point's x of 0, and `setSpaceMin` adds a little room to its
        // left so that point is not on the edge.
        xAxis.setAxisMinimum(0f);
        xAxis.setSpaceMin(0.3f);

        YAxis leftAxis = lineChart.getAxisLeft();
        // Left-axis labels are hidden; the axis starts at 0 with its zero line drawn, and
        // `setSpaceMax` adds headroom above the top value of 1800.
        leftAxis.setSpaceMax(10f);
        leftAxis.setAxisLineWidth(2f);
        leftAxis.setDrawLabels(false);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawZeroLine(true);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);

        lineChart.setBorderColor(ContextCompat.getColor(this, R.color.light_grey_2));

        //Disable description text
        lineChart.getDescription().setEnabled(false);

        //Disable Legend
        lineChart.getLegend().setEnabled(false);

        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                h.getX();
            }

            @Override
            public void onNothingSelected() {

            }
        });


        lineChart.setMarker(new MyMarkerView(this, R.layout.custom_marker_view));
        // This needs the data already set, so it comes after `setData`; a range of 3 x units fits
        // all three points, which run from 0 to 2.
        lineChart.setVisibleXRange(0f, 3f);

        //Disable Scaling
        lineChart.setPinchZoom(false);
        lineChart.setDoubleTapToZoomEnabled(false);


        lineChart.invalidate();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // The activity uses the base context as wrapped by `LanguageHelper`, so resources are
        // looked up through that wrapped context.
        super.attachBaseContext(LanguageHelper.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_history_details);
        // Binding has to happen before any of the view fields are used below.
        ButterKnife.bind(this);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            selectedRank = (RankHistoryModel.DataBean.RanksBean) b.getSerializable("data");
            if (selectedRank != null) {
                mDate.setText(selectedRank.getRankDate());
                // The numeric id is turned into a string by concatenation because the request
                // takes a `String`.
                loadTopRankers("" + selectedRank.getId());
            }

        }


        // The response is delivered only after `onCreate` has returned, so the layout manager is
        // already in place when an adapter is attached.
        layoutManager = new LinearLayoutManager(this);
        mToppersRecyclerView.setLayoutManager(layoutManager);

        setupChart(mRankChart);
    }


    /**
     * On failure, shows the error message in a toast and switches to the no-data text; on a
     * response, picks between the list and the no-data text.
     */
    private void loadTopRankers(String rank_id) {

        CoveApiClient.getRetrofit().create(CoveApiInterface.class).getTopRank(
                rank_id
        ).enqueue(new Callback<TopRankModel>() {
            @Override
            public void onFailure(Call<TopRankModel> call, Throwable t) {
                // Concatenating with "" turns a null message into the text "null" instead of
                // passing null.
                Toast.makeText(RankingHistoryDetailsActivity.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                mToppersRecyclerView.setVisibility(View.GONE);
                mNoDataTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call<TopRankModel> call, Response<TopRankModel> response) {
                // A response that is not successful or has no body changes no views, so whatever
                // they showed before stays visible.
                if (response.isSuccessful() && response.body() != null) {

                    // A missing data part, or a null or empty rankers list, shows the no-data text.
                    if (response.body().getData() != null && response.body().getData().getTopRankers() != null && response.body().getData().getTopRankers().size() > 0) {
                        mToppersRecyclerView.setVisibility(View.VISIBLE);
                        mNoDataTv.setVisibility(View.GONE);

                        topRankersAdapter = new TopRankersAdapter(RankingHistoryDetailsActivity.this);
                        topRankersAdapter.setItems(response.body().getData().getTopRankers());
                        mToppersRecyclerView.setAdapter(topRankersAdapter);
                    } else {
                        mToppersRecyclerView.setVisibility(View.GONE);
                        mNoDataTv.setVisibility(View.VISIBLE);
                    }

                }
            }
        });

    }

}
