/*
 * Shows a list of all badges, first from a JSON copy kept in preferences and then from a network
 * request that refreshes both the list and that stored copy. onCreateView binds the views, logs an
 * open event, enqueues loadBadges and fills the adapter from the stored JSON. The Retrofit
 * callback later replaces the adapter's list; on failure it falls back to the stored copy again.
 * Tapping a row comes back through IAllBadgeItemClick.onBadgeClick, which builds a dialog with
 * that badge's name, image and levels, and the show-my-badges button hands off to
 * LeaderboardNavigator.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.ApiUtils;
import com.renvaria.android.sfband.api.leaderboard.model.AllBadgesModel;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseLog;
import com.renvaria.android.sfband.leaderboard.LeaderboardNavigator;
import com.renvaria.android.sfband.leaderboard.callbacks.IAllBadgeItemClick;
import com.renvaria.android.sfband.leaderboard.views.adapters.AllBadgesAdapter;
import com.renvaria.android.sfband.leaderboard.views.adapters.DialogBadgeLevelAdapter;
import com.renvaria.android.sfband.utils.AnalyticUtils;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllBadgesFragment extends Fragment implements IAllBadgeItemClick {

    String tag = AllBadgesFragment.class.getSimpleName();

    @BindView(R.id.badgesRecyclerView)
    RecyclerView mBadgesRecyclerView;

    @BindView(R.id.showMyBadges)
    Button mShowMyBadges;

    @BindView(R.id.noBadgesMsg)
    TextView mNoBadgesMsg;

    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    /**
     * The adapter is shared by the cache path in onCreateView and by both network callbacks, which
     * reuse it instead of making a new one.
     */
    AllBadgesAdapter adapter;

    RecyclerView.LayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_all_badges, container, false);

        // This must run before any bound field is touched: it fills the four view fields through
        // AllBadgesFragment_ViewBinding, and every later step, including the network callbacks,
        // uses them.
        ButterKnife.bind(this, view);

        AnalyticUtils.sendFirebaseLog(new FirebaseLog().
                setEventName(FirebaseEventParams.EventName.KH_OPEN).
                putScreenName(FirebaseEventParams.ScreenName.VIEW_ALL_BADGES_SCREEN).
                putPreviousScreenName(FirebaseEventParams.ScreenName.MY_ACHIEVEMENTS_SCREEN));

        layoutManager = new LinearLayoutManager(getActivity());
        mBadgesRecyclerView.setLayoutManager(layoutManager);
        mBadgesRecyclerView.setHasFixedSize(true);
        mBadgesRecyclerView.setLayoutManager(layoutManager);

        // This only enqueues the call. Retrofit on Android delivers the callback on the main
        // thread, and this method is already running there, so the callback runs after
        // onCreateView returns and after the adapter below exists.
        loadBadges();
        // The spinner stays up until a callback hides it. Every callback branch that runs while
        // the activity is attached hides it.
        mProgressBar.setVisibility(View.VISIBLE);
        adapter = new AllBadgesAdapter(getActivity(), this);

        // Show cached badges until the network response arrives
        AllBadgesModel allBadgesModel = new Gson().fromJson(
                PreferenceManager.getAllBadges(getActivity()), AllBadgesModel.class);


        // A null model, a null badge list or an empty list all lead to the no-badges message
        // instead of the list.
        if (allBadgesModel != null && allBadgesModel.getData().getBadges() != null && allBadgesModel.getData().getBadges().size() > 0) {
            mBadgesRecyclerView.setVisibility(View.VISIBLE);
            mNoBadgesMsg.setVisibility(View.GONE);
            // The adapter is attached here only when the stored copy has badges. Otherwise the
            // RecyclerView has no adapter until a callback supplies one.
            adapter.addBadges(allBadgesModel.getData().getBadges());
            mBadgesRecyclerView.setAdapter(adapter);

        } else {
            mBadgesRecyclerView.setVisibility(View.GONE);
            mNoBadgesMsg.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @OnClick(R.id.showMyBadges)
    public void showMyBadgesClick() {
        LeaderboardNavigator.openMyBadges(getActivity());
    }


    private void loadBadges() {
        ApiUtils.getInstance().getRestApi().getAllBadges().enqueue(new Callback<AllBadgesModel>() {
            @Override
            public void onResponse(Call<AllBadgesModel> call, Response<AllBadgesModel> response) {
                // getActivity() is null once the fragment is detached; then nothing is cached or
                // updated.
                if (getActivity() == null) {
                    return;
                }
                // A non-2xx response keeps the cached view and only hides the progress bar.
                if (response.isSuccessful()) {
                    // The body is stored before its contents are checked. A successful response
                    // with no badges therefore overwrites the stored copy, and the next visit
                    // starts on the no-badges message.
                    PreferenceManager.setAllBadges(getActivity(), new Gson().toJson(response.body()));

                    if (adapter != null && response.body() != null && response.body().getData().getBadges() != null
                            && response.body().getData().getBadges().size() > 0) {
                        mBadgesRecyclerView.setVisibility(View.VISIBLE);
                        mNoBadgesMsg.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);

                        // setBadges replaces the list, unlike addBadges on the cache path.
                        adapter.setBadges(response.body().getData().getBadges());
                        adapter.notifyDataSetChanged();
                        // Setting the same adapter again attaches it in the case where the cache
                        // path left the RecyclerView without one.
                        mBadgesRecyclerView.setAdapter(adapter);
                    } else {
                        mBadgesRecyclerView.setVisibility(View.GONE);
                        mNoBadgesMsg.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                    }


                } else {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<AllBadgesModel> call, Throwable t) {
                // When the fragment is detached, the failure is ignored entirely, with no toast
                // and no view changes.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.noconnection),
                            Toast.LENGTH_SHORT).show();

                    AllBadgesModel allBadgesModel = new Gson().fromJson(
                            PreferenceManager.getAllBadges(getActivity()), AllBadgesModel.class);

                    if (allBadgesModel != null && allBadgesModel.getData().getBadges() != null && allBadgesModel.getData().getBadges().size() > 0) {
                        mBadgesRecyclerView.setVisibility(View.VISIBLE);
                        mNoBadgesMsg.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);

                        // The stored copy is re-read here and replaces the list rather than
                        // appending, so rows already shown from the same copy are not duplicated.
                        adapter.setBadges(allBadgesModel.getData().getBadges());
                        mBadgesRecyclerView.setAdapter(adapter);
                    } else {
                        mProgressBar.setVisibility(View.GONE);
                        mBadgesRecyclerView.setVisibility(View.GONE);
                        mNoBadgesMsg.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * AllBadgesAdapter calls this when a row is tapped, because the fragment passed itself to the
     * adapter as the IAllBadgeItemClick listener.
     */
    @Override
    public void onBadgeClick(AllBadgesModel.DataBean.BadgesBean badgesBean) {
        showBadgeDialog(badgesBean);
    }


    private void showBadgeDialog(AllBadgesModel.DataBean.BadgesBean badgesBean) {

        // The last argument is built from the badge name; a badge named Walker is logged as
        // open_Walker_popup.
        AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, FirebaseEventParams.ScreenName.VIEW_ALL_BADGES_SCREEN,
                FirebaseEventParams.ScreenName.MAIN_HOME_DASHBOARD, FirebaseEventParams.UiElementName.DONE_BUTTON, null,
                "open_" + badgesBean.getBadgeName() + "_popup");
        // A new dialog is built on each tap. Nothing keeps a reference to it after it is shown.
        final Dialog dialog = new Dialog(getActivity(), R.style.GenericDialog);
        // Android requires requestFeature before setContentView; calling it after content has been
        // added throws an AndroidRuntimeException.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.all_badge_info_dialog);
        final TextView closeButton = (TextView) dialog.findViewById(R.id.close);

        ImageView badgeImageView = (ImageView) dialog.findViewById(R.id.badgeIv);
        TextView badgeName = (TextView) dialog.findViewById(R.id.badgeName);

        AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, FirebaseEventParams.ScreenName.VIEW_ALL_BADGES_SCREEN,
                FirebaseEventParams.ScreenName.BADGES_POPUP_SCREEN,
                FirebaseEventParams.UiElementName.SELECT_LOCATION_BUTTON,
                FirebaseEventParams.Description.OPEN_LOCATION_SCREEN, null);

        badgeName.setText(badgesBean.getBadgeName());

        closeButton.setTypeface(FontUtils.loadBoldTypeface(getActivity()));
        badgeName.setTypeface(FontUtils.loadBoldTypeface(getActivity()));

        // Glide loads the image asynchronously, so the dialog can appear before the image does.
        Glide.with(getActivity()).load(badgesBean.getBadgeImageUrl()).into(badgeImageView);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticUtils.sendFirebaseLog(new FirebaseLog().
                        setEventName(FirebaseEventParams.EventName.KH_TAP).
                        putScreenName(FirebaseEventParams.ScreenName.VIEW_ALL_BADGES_SCREEN).
                        putUiElementName(FirebaseEventParams.UiElementName.DONE_BUTTON).
                        putDescription(FirebaseEventParams.Description.CLOSE));
                // Closing only dismisses the dialog and sends the close event; the fragment's list
                // is untouched.
                dialog.dismiss();
            }
        });


        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.levelRecyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // A badge with a null or empty level list shows no level section at all.
        if (badgesBean.getBadgeLevels() != null && badgesBean.getBadgeLevels().size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            DialogBadgeLevelAdapter dialogBadgeLevelAdapter = new DialogBadgeLevelAdapter(getActivity());
            dialogBadgeLevelAdapter.setBadgeLevels(badgesBean.getBadgeLevels());
            recyclerView.setAdapter(dialogBadgeLevelAdapter);
        }else
        {
            recyclerView.setVisibility(View.GONE);

        }

        // The dialog is shown only after its text, image, listener and level list are all set.
        dialog.show();
    }
}
