/*
 * Shows the user's best rank, taken from a serializable intent extra, and a list of top rankers
 * for that rank fetched from the server. ButterKnife binds the views and the close click through
 * the generated BestRankActivity_ViewBinding. onCreate fills the three text views and then starts
 * an asynchronous Retrofit call. Its callback shows either the rankers list or the no-data text.
 * Without the bestRank extra, nothing is loaded and the layout keeps its defaults.
 */
package com.renvaria.android.sfband.leaderboard.views.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.leaderboard.CoveApiClient;
import com.renvaria.android.sfband.api.leaderboard.CoveApiInterface;
import com.renvaria.android.sfband.api.leaderboard.model.MyRankModel;
import com.renvaria.android.sfband.api.leaderboard.model.TopRankModel;
import com.renvaria.android.sfband.leaderboard.views.adapters.TopRankersAdapter;
import com.renvaria.sdk.ble.helper.LanguageHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BestRankActivity extends AppCompatActivity {
    /**
     * Bound fields are package-private because the generated binding class assigns them directly.
     */
    @BindView(R.id.toppersRecyclerview)
    RecyclerView mToppersRecyclerView;
    @BindView(R.id.no_data_tv)
    TextView mNoDataTv;

    @BindView(R.id.myRank)
    TextView mBestRank;
    @BindView(R.id.totalUsers)
    TextView mTotalUsers;
    @BindView(R.id.steps)
    TextView mSteps;

    /**
     * Replaced by a new adapter on each successful response that has rankers.
     */
    TopRankersAdapter adapter;
    MyRankModel.DataBean.BestRankBean bestRank;

    RecyclerView.LayoutManager layoutManager;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageHelper.applyLanguage(newBase));
    }

    @OnClick(R.id.close)
    public void onCloseClick()
    {
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_best_rank);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        layoutManager = new LinearLayoutManager(this);
        mToppersRecyclerView.setLayoutManager(layoutManager);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            // The extra must be put as a Serializable under the key bestRank, and any other type
            // there makes this cast throw.
            bestRank = (MyRankModel.DataBean.BestRankBean) bundle.getSerializable("bestRank");
            if (bestRank != null) {
                mBestRank.setText(String.valueOf(bestRank.getRank()));
                // The total is prefixed with a slash to follow the rank, so rank 12 of 1500 users
                // shows as 12 and /1500.
                mTotalUsers.setText("/" + bestRank.getTotalUsers());
                mSteps.setText(String.valueOf(bestRank.getSteps()) + " steps");

                // The best-rank id is sent as a string to the top-rank endpoint.
                loadTopRankers(String.valueOf(bestRank.getId()));
            }
        }
    }

    /**
     * Retrofit delivers these callbacks on the main thread, which is what allows the visibility
     * and adapter changes inside them.
     */
    private void loadTopRankers(String id) {
        Call<TopRankModel> call = CoveApiClient
                .getRetrofit()
                .create(CoveApiInterface.class)
                .getTopRank(id);
        call.enqueue(new Callback<TopRankModel>() {
            @Override
            public void onResponse(Call<TopRankModel> call, Response<TopRankModel> response) {
                // A failed or bodiless HTTP response changes neither view, so the layout's initial
                // visibility stays in place.
                if (response.isSuccessful() && response.body() != null) {
                    // Null data, a null list or an empty list all fall through to the no-data
                    // text.
                    if (response.body().getData() != null && response.body().getData().getRankers() != null && response.body().getData().getRankers().size() > 0) {
                        mToppersRecyclerView.setVisibility(View.VISIBLE);
                        mNoDataTv.setVisibility(View.GONE);

                        adapter = new TopRankersAdapter(BestRankActivity.this);
                        // The response's list is handed to the adapter directly.
                        adapter.setItems(response.body().getData().getRankers());
                        mToppersRecyclerView.setAdapter(adapter);
                    } else {
                        mToppersRecyclerView.setVisibility(View.GONE);
                        mNoDataTv.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<TopRankModel> call, Throwable t) {
                // The empty-string concatenation shows the text null when the throwable has no
                // message, instead of failing.
                Toast.makeText(BestRankActivity.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                mToppersRecyclerView.setVisibility(View.GONE);
                mNoDataTv.setVisibility(View.VISIBLE);
            }
        });

    }

}
