/*
 * Shows the weekly leaderboard as a list, fetching rank history over the network and switching
 * between the list and a no-data message based on the result. onCreateView binds the views, builds
 * the adapter and starts a first load with the "locality" filter. Later loads come from filter
 * events on the shared event bus, which the fragment receives only between onStart and onStop.
 * Each load stores its call in latestCall, so a late answer to an older filter cannot overwrite a
 * newer one. Tapping a rank opens a details screen with that rank item as an intent extra.
 */
package com.renvaria.android.sfband.leaderboard.views.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.leaderboard.CoveApiClient;
import com.renvaria.android.sfband.api.leaderboard.CoveApiInterface;
import com.renvaria.android.sfband.api.leaderboard.model.RankHistoryModel;
import com.renvaria.android.sfband.leaderboard.callbacks.IRankItemClick;
import com.renvaria.android.sfband.leaderboard.model.FilterEvent;
import com.renvaria.android.sfband.leaderboard.views.activities.RankingHistoryDetailsActivity;
import com.renvaria.android.sfband.leaderboard.views.adapters.DailyRankingAdapter;
import com.renvaria.android.sfband.utils.CloveEventBusManager;
import com.squareup.otto.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WeeklyRankingFragment extends Fragment implements IRankItemClick{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String firstParam;
    private String secondParam;

    private OnFragmentInteractionListener listener;
    /**
     * Both view fields are filled by ButterKnife.bind in onCreateView through the generated
     * binding class, and they are null until then.
     */
    @BindView(R.id.weeklyRecyclerview)RecyclerView mDaillyRecyclerView;
    @BindView(R.id.no_data_tv)TextView mNoData;
    RecyclerView.LayoutManager layoutManager;
    DailyRankingAdapter adapter;
    /**
     * Set before enqueue in loadRankings and compared by reference in both callbacks. For example,
     * if a request for filter A is sent and then one for B, A's response arriving after B was sent
     * is dropped, because latestCall already holds B's call.
     */
    private Call<RankHistoryModel> latestCall;
    public WeeklyRankingFragment() {
        // Required empty public constructor
    }

    /**
     * Fetches the "week" rank history for the given filter and updates the views from the
     * callback. Each call sends a new request, and only the response to the most recent request
     * is applied.
     */
    private void loadRankings(String filter){
        // A new service proxy is created from the shared Retrofit instance on every load.
        CoveApiInterface coveApiInterface = CoveApiClient.getRetrofit().create(CoveApiInterface.class);
        Call<RankHistoryModel> call = coveApiInterface.getRankHistory("week",filter);
        latestCall = call;
        call.enqueue(new Callback<RankHistoryModel>() {
            @Override
            public void onResponse(Call<RankHistoryModel> call, Response<RankHistoryModel> response) {
                if (call != latestCall) {
                    return;
                }
                // A non-successful response shows the no-data message; a null body leaves both
                // views as they were.
                if(response.isSuccessful() && response.body()!=null){
                    // Only a non-empty ranks list fills the adapter and shows the list; a null or
                    // empty list shows the no-data message instead.
                    if(response.body().getData().getRanks()!=null && response.body().getData().getRanks().size()>0){
                        adapter.setItems(response.body().getData().getRanks());
                        mDaillyRecyclerView.setAdapter(adapter);
                        mDaillyRecyclerView.setVisibility(View.VISIBLE);
                        mNoData.setVisibility(View.GONE);
                    }else {
                        mDaillyRecyclerView.setVisibility(View.GONE);
                        mNoData.setVisibility(View.VISIBLE);
                    }


                } else if (!response.isSuccessful()) {
                    mDaillyRecyclerView.setVisibility(View.GONE);
                    mNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<RankHistoryModel> call, Throwable t) {
                // A network or conversion failure on the current request is shown the same way as
                // an unsuccessful HTTP status: list hidden, message shown.
                if (call != latestCall) {
                    return;
                }
                mDaillyRecyclerView.setVisibility(View.GONE);
                mNoData.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onRankClick(RankHistoryModel.DataBean.RanksBean data) {
        // The tapped rank item is passed under the key "data".
        Intent histIntent = new Intent(getActivity(),RankingHistoryDetailsActivity.class);
        histIntent.putExtra("data", data);
        startActivity(histIntent);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them both params stay null.
        if (getArguments() != null) {
            firstParam = getArguments().getString(ARG_PARAM1);
            secondParam = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weekly_ranking, container, false);
        ButterKnife.bind(this,view);
        // The adapter is created here, before loadRankings runs, because the callbacks call
        // setItems on it and attach it to the list.
        layoutManager = new LinearLayoutManager(getActivity());
        mDaillyRecyclerView.setLayoutManager(layoutManager);
        adapter = new DailyRankingAdapter(getActivity(),this);
        // The first load always uses "locality"; any other filter arrives later through
        // updateFilteredData.
        loadRankings("locality");
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
    @Override
    public void onStart() {
        // Registration lasts only from onStart to onStop, so FilterEvents posted while the
        // fragment is stopped do not reach it.
        CloveEventBusManager.getInstance().getBus().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        CloveEventBusManager.getInstance().getBus().unregister(this);
        super.onStop();
    }
    @Subscribe
    public void updateFilteredData(FilterEvent event){
        loadRankings(event.getFilter());
    }

    public interface OnFragmentInteractionListener {
    }


}
