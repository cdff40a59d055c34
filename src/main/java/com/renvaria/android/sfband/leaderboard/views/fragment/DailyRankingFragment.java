/*
 * Shows a list of daily rank history entries from the ranking service, or a no-data message when
 * there is nothing to show. onCreateView binds the views, builds the adapter and starts a first
 * load. While the fragment is started it listens on the app's event bus, and each FilterEvent
 * starts a new load with that event's filter type. Each load cancels the request still held from
 * the previous one, and row taps come back through onRankClick to open a details screen. The load
 * callbacks use the bound views and the adapter, so onCreateView must have run first.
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

public class DailyRankingFragment extends Fragment implements IRankItemClick{

    private OnFragmentInteractionListener listener;

    @BindView(R.id.dailyRecyclerview)
    RecyclerView mDaillyRecyclerView;

    @BindView(R.id.no_data_tv)
    TextView mNoData;


    RecyclerView.LayoutManager layoutManager;

    DailyRankingAdapter adapter;

    /**
     * The request from the latest fetchRanking call, held so the next call can cancel it.
     */
    private Call<RankHistoryModel> mRankingCall;

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public DailyRankingFragment() {
        // Required empty public constructor
    }

    // Loads the daily ranking for the given filter and shows it, or the no-data message
    private void fetchRanking(String locality) {

        // A new service proxy is built from the shared Retrofit instance on every load.
        Retrofit retrofit = CoveApiClient.getRetrofit();
        CoveApiInterface coveApiInterface = retrofit.create(CoveApiInterface.class);

        // Retrofit reports a call cancelled in flight through onFailure, where the isCanceled
        // check below keeps it from hiding the list.
        if (mRankingCall != null) {
            mRankingCall.cancel();
        }
        // "day" selects the period, and locality is the filter passed in, e.g. the literal
        // "locality" on the first load.
        retrofit2.Call<RankHistoryModel> dashboardCall = coveApiInterface.getRankHistory("day",locality);
        mRankingCall = dashboardCall;
        dashboardCall.enqueue(new Callback<RankHistoryModel>() {
            @Override
            public void onFailure(Call<RankHistoryModel> call, Throwable t) {

                // A cancelled call has been replaced by a newer load, so it must leave the views
                // alone.
                if (call.isCanceled()) {
                    return;
                }
                // Any other transport failure hides the list and shows the no-data message, even if an
                // earlier fetch had filled it.
                mDaillyRecyclerView.setVisibility(View.GONE);
                mNoData.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call<RankHistoryModel> call, Response<RankHistoryModel> response) {
                // A non-2xx response shows the no-data message; a null body changes no view, so
                // whatever was shown before stays on screen.
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        RankHistoryModel rankHistoryModel = response.body();
                        // This repeats the null check on the same body just above.
                        if(rankHistoryModel != null){
                            // A list with at least one rank is handed to the adapter, and the
                            // adapter is attached again. A null list or a size of 0 switches to
                            // the no-data message.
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
        // Arguments are optional; without them both parameters stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view  = inflater.inflate(R.layout.fragment_daily_ranking, container, false);
        // Binding must come before the RecyclerView setup and the first load, because both use the
        // bound fields.
        ButterKnife.bind(this,view);
        layoutManager=new LinearLayoutManager(getActivity());
        mDaillyRecyclerView.setLayoutManager(layoutManager);
        // The adapter gets this fragment as its IRankItemClick, so row taps reach onRankClick.
        adapter=new DailyRankingAdapter(getActivity(), this);
        // The first load uses the literal "locality" until a FilterEvent supplies another filter
        // type.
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
        // The fragment is registered only from onStart to onStop, so FilterEvents posted while it
        // is stopped are not delivered to it.
        CloveEventBusManager.getInstance().getBus().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        CloveEventBusManager.getInstance().getBus().unregister(this);
        super.onStop();
    }

    /**
     * Otto calls this for each FilterEvent posted while the fragment is registered. The call
     * cancels the current load and fetches the list for the event's filter type.
     */
    @Subscribe
    public void updateFilteredData(FilterEvent filterEvent) {
        fetchRanking(filterEvent.getFilterType());

    }
}
