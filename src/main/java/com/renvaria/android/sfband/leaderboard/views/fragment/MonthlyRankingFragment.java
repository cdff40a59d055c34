/*
 * Shows a list of monthly rank history entries from the ranking service, or a no-data message when
 * the list is empty or the request fails. onCreateView binds the views, creates the adapter and
 * loads with the default filter. While started, the fragment receives FilterEvents on the app's
 * event bus and reloads with each event's filter type. mRankCall holds the latest request, and
 * each load cancels the one before it. Both callbacks compare their own call with mRankCall, so a
 * replaced request never changes the views. Row taps return through onRankClick and open the
 * details screen.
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
import retrofit2.Retrofit;

public class MonthlyRankingFragment extends Fragment implements IRankItemClick{

    private OnFragmentInteractionListener listener;

    @BindView(R.id.monthlyRecyclerview)
    RecyclerView mDaillyRecyclerView;

    @BindView(R.id.no_data_tv)
    TextView mNoData;

    RecyclerView.LayoutManager layoutManager;

    DailyRankingAdapter adapter;

    // The most recent ranking request; responses from earlier requests are ignored.
    private Call<RankHistoryModel> mRankCall;

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public MonthlyRankingFragment() {
        // Required empty public constructor
    }


    // Loads the monthly ranking for the given filter and shows it, or the no-data message
    private void fetchRanking(String locality) {

        // The service proxy is rebuilt from the shared Retrofit instance on each load.
        Retrofit retrofit = CoveApiClient.getRetrofit();
        CoveApiInterface coveApiInterface = retrofit.create(CoveApiInterface.class);

        // Cancelling stops the previous request if it is still running. The identity checks in the
        // callbacks cover a reply that arrives anyway.
        if (mRankCall != null) {
            mRankCall.cancel();
        }
        // The call is final so the callbacks can compare this exact call with mRankCall. "month"
        // selects the period, and locality is the filter, the literal "locality" on the first
        // load.
        final retrofit2.Call<RankHistoryModel> dashboardCall = coveApiInterface.getRankHistory("month",locality);
        mRankCall = dashboardCall;
        dashboardCall.enqueue(new Callback<RankHistoryModel>() {
            @Override
            public void onFailure(Call<RankHistoryModel> call, Throwable t) {
                // When a newer load has replaced this call, e.g. after a FilterEvent, this failure
                // must not hide the newer list. That includes the failure that cancel itself
                // causes.
                if (dashboardCall != mRankCall) {
                    return;
                }

                // A failure of the current call shows the no-data message even over a list shown
                // earlier.
                mDaillyRecyclerView.setVisibility(View.GONE);
                mNoData.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call<RankHistoryModel> call, Response<RankHistoryModel> response) {
                // A reply for a replaced call is dropped, so an older filter's ranks cannot
                // overwrite newer ones.
                if (dashboardCall != mRankCall) {
                    return;
                }
                // An unsuccessful response shows the no-data message; a null body leaves the
                // current views as they are.
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        RankHistoryModel rankHistoryModel = response.body();
                        if(rankHistoryModel != null){
                            // At least one rank fills the adapter and attaches it again; a null or
                            // empty list shows the no-data message.
                            if(rankHistoryModel.getData().getRanks() != null && rankHistoryModel.getData().getRanks().size()>0){
                                adapter.setItems(response.body().getData().getRanks());
                                mDaillyRecyclerView.setAdapter(adapter);
                                mDaillyRecyclerView.setVisibility(View.VISIBLE);
                                mNoData.setVisibility(View.GONE);
                            }else{
                                mDaillyRecyclerView.setVisibility(View.GONE);
                                mNoData.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    mDaillyRecyclerView.setVisibility(View.GONE);
                    mNoData.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    @Override
    public void onRankClick(RankHistoryModel.DataBean.RanksBean rank){
        // The details screen reads the tapped rank from the "data" extra.
        startActivity(new Intent(getActivity(), RankingHistoryDetailsActivity.class).putExtra("data", rank));
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both parameters stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view  = inflater.inflate(R.layout.fragment_monthly_ranking, container, false);

        // Views must be bound before the RecyclerView is set up and before the first load, whose
        // callbacks use them.
        ButterKnife.bind(this,view);
        layoutManager=new LinearLayoutManager(getActivity());
        mDaillyRecyclerView.setLayoutManager(layoutManager);
        // This fragment is the adapter's IRankItemClick, so row taps reach onRankClick; the
        // monthly list uses the same adapter type as the daily one.
        adapter=new DailyRankingAdapter(getActivity(), this);

        fetchRanking("locality");
        return view;
    }



    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface OnFragmentInteractionListener {
    }



    @Override
    public void onStart() {
        // The fragment is registered only between onStart and onStop, so FilterEvents posted
        // outside that span do not reach it.
        CloveEventBusManager.getInstance().getBus().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        CloveEventBusManager.getInstance().getBus().unregister(this);
        super.onStop();
    }

    /**
     * Each FilterEvent reloads the monthly list for its filter type and cancels the load in
     * progress.
     */
    @Subscribe
    public void updateFilteredData(FilterEvent filterEvent) {
        fetchRanking(filterEvent.getFilterType());
    }

}
