/*
 * Shows the user's badges in a list, and a dialog of a badge's levels when it is tapped.
 * onCreateView starts a network load, then fills the list from the last reply saved in preferences
 * as JSON, or shows a no-badges message. A successful reply is saved again, replaces the list
 * contents, and yields a map from level id to obtained date. That map is stored as a JSON string.
 * Taps return through onMyBadgeClick, which builds the dialog from the tapped badge's own data.
 */
package com.renvaria.android.sfband.leaderboard.views.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.leaderboard.CoveApiClient;
import com.renvaria.android.sfband.api.leaderboard.CoveApiInterface;
import com.renvaria.android.sfband.api.leaderboard.model.MyBadgesModel;
import com.renvaria.android.sfband.leaderboard.callbacks.IMyBadgeItemClick;
import com.renvaria.android.sfband.leaderboard.views.adapters.MyBadgeDialoglAdapter;
import com.renvaria.android.sfband.leaderboard.views.adapters.MyBadgesAdapter;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MyBadgesFragment extends Fragment implements IMyBadgeItemClick {


    @BindView(R.id.myBagesRecyclerView)
    RecyclerView mMyBadgesRecyclerView;

    @BindView(R.id.noBadgesMsg)
    TextView mNoBadgesMsg;


    RecyclerView.LayoutManager layoutManager;


    MyBadgesAdapter adapter;

    public MyBadgesFragment() {
        // Required empty public constructor
    }

    // Loads the user's badges, caches them and stores the obtained date of each badge level
    private void fetchBadges() {
        // A new service proxy is built on each call, and the request is not stored anywhere.
        Retrofit retrofit = CoveApiClient.getRetrofit();
        CoveApiInterface coveApiInterface = retrofit.create(CoveApiInterface.class);

        retrofit2.Call<MyBadgesModel> myBadgesModelCall = coveApiInterface.getUserBadges();
        myBadgesModelCall.enqueue(new Callback<MyBadgesModel>() {
            @Override
            public void onFailure(Call<MyBadgesModel> call, Throwable t) {
                // A callback that arrives after the fragment has left its activity is ignored,
                // because the toast and preferences need the activity.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(),"Something went wrong",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<MyBadgesModel> call, Response<MyBadgesModel> response) {
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // The whole body is saved as JSON before any view changes, including a
                        // reply with no badges; onCreateView reads it back on the next visit.
                        String response1 = new Gson().toJson(response.body());
                        PreferenceManager.setMyBadges(getActivity(),response1);
                        // The adapter is checked because onCreateView starts this request before
                        // it creates the adapter. A size of 0 takes the no-badges branch.
                        if(adapter != null && response.body().getData().getBadges().size()>0){
                            mMyBadgesRecyclerView.setVisibility(View.VISIBLE);
                            mNoBadgesMsg.setVisibility(View.GONE);
                            // Hands the reply's badges to the adapter and redraws the whole list.
                            adapter.replaceItems(response.body().getData().getBadges());
                            adapter.notifyDataSetChanged();

                            // Collects every level that has an obtained date across all badges,
                            // keyed by level id as a string. For example, level 7 gives the key
                            // "7" with the date's toString() as its value. Levels without a date
                            // are left out, and a repeated level id keeps the last date seen.
                            HashMap<String, String> map = new HashMap<String, String> ();
                            for(int i=0;i<response.body().getData().getBadges().size();i++) {
                                // The inner loop has no braces; its body is the single if below.
                                for(int j=0;j<response.body().getData().getBadges().get(i).getBadgeLevels().size();j++)
                                if(response.body().getData().getBadges().get(i).getBadgeLevels().get(j).getObtainedDate() != null) {
                                    map.put(response.body().getData().getBadges().get(i).getBadgeLevels().get(j).getLevelId() +"", response.body().getData().getBadges().get(i).getBadgeLevels().get(j).getObtainedDate().toString());
                                }
                            }
                            JSONObject json = new JSONObject(map);

                            // This is written only when badges are present. Otherwise the stored
                            // levels keep their previous value.
                            PreferenceManager.setBadgesLevel(getActivity(),json.toString());

                          }else{
                            // An empty badge list or a missing adapter shows the no-badges
                            // message; the cached JSON has already been overwritten above.
                            mMyBadgesRecyclerView.setVisibility(View.GONE);
                            mNoBadgesMsg.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // A null body also shows the message; an unsuccessful status changes
                        // nothing on screen.
                        mMyBadgesRecyclerView.setVisibility(View.GONE);
                        mNoBadgesMsg.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Builds a dialog without a title that shows the badge's name, its image and its levels; the
     * level list is hidden when the badge has none.
     */
    private void showBadgeDialog(MyBadgesModel.DataBean.BadgesBean badge){
        final Dialog dialog = new Dialog(getActivity());
        // The no-title feature must be requested before setContentView, because the window rejects
        // feature requests after content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.my_badge_info_dialog);
        ImageView closeBtn = (ImageView) dialog.findViewById(R.id.close);
        ImageView badgeIv = (ImageView) dialog.findViewById(R.id.badgeIv);
        TextView badgeName = (TextView) dialog.findViewById(R.id.badgeName);
        RecyclerView levelRecyclerview = (RecyclerView) dialog.findViewById(R.id.levelRecyclerview);

        badgeName.setText(badge.getBadgeName());

        // Glide loads the image URL asynchronously into the dialog's image view.
        Glide.with(getActivity()).load(badge.getBadgeImageUrl()).into(badgeIv);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        levelRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        if(badge.getBadgeLevels() != null && badge.getBadgeLevels().size()>0) {
            levelRecyclerview.setVisibility(View.VISIBLE);
            // Each dialog gets a new level adapter holding only this badge's levels.
            MyBadgeDialoglAdapter levelAdpater = new MyBadgeDialoglAdapter(getActivity());
            levelAdpater.setItems(badge.getBadgeLevels());
            levelRecyclerview.setAdapter(levelAdpater);
        }else{
            levelRecyclerview.setVisibility(View.GONE);
        }

        dialog.show();
    }


    @Override
    public void onMyBadgeClick(MyBadgesModel.DataBean.BadgesBean badge){
        showBadgeDialog(badge);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view  = inflater.inflate(R.layout.fragment_my_badges, container, false);
        ButterKnife.bind(this,view);
        layoutManager=new LinearLayoutManager(getActivity());
        // Tells the RecyclerView that changes to its items do not change its own size, so it can
        // skip relayout of itself.
        mMyBadgesRecyclerView.setHasFixedSize(true);
        mMyBadgesRecyclerView.setLayoutManager(layoutManager);

        fetchBadges();
        // Gson returns a null model for null input, and a null model takes the no-badges branch
        // below.
        MyBadgesModel myBadgesModel = new Gson().fromJson(PreferenceManager.getMyBadges(getActivity()), MyBadgesModel.class);


        // The adapter exists even with no cache, so fetchBadges can fill it.
        adapter=new MyBadgesAdapter(getActivity(), this);
        mMyBadgesRecyclerView.setAdapter(adapter);
        // Cached badges are shown at once, so the list is filled while the network load runs.
        if(myBadgesModel != null && myBadgesModel.getData().getBadges() != null && myBadgesModel.getData().getBadges().size() >0){
            mMyBadgesRecyclerView.setVisibility(View.VISIBLE);
            mNoBadgesMsg.setVisibility(View.GONE);
            adapter.addItems(myBadgesModel.getData().getBadges());
        }else{
            mMyBadgesRecyclerView.setVisibility(View.GONE);
            mNoBadgesMsg.setVisibility(View.VISIBLE);
        }
        return view;
    }

}
