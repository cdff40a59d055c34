/*
 * Shows the user's achievements dashboard: a current-rank card and a three-column grid of earned
 * badges. onCreateView binds the views with ButterKnife and starts an asynchronous rank request.
 * onViewCreated then fills the card from rank JSON cached in PreferenceManager and fills the grid
 * from cached badge JSON. The request's callback later overwrites the card and refreshes that rank
 * cache. Between onStart and onStop the fragment is registered on the Otto bus, so a posted
 * MyBadgesModel replaces the grid's contents, while taps on badges, the best-rank area, the
 * ranking card and the view-all link log a Firebase event and open a dialog or another screen.
 */
package com.renvaria.android.sfband.leaderboard.views.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.leaderboard.CoveApiClient;
import com.renvaria.android.sfband.api.leaderboard.CoveApiInterface;
import com.renvaria.android.sfband.api.leaderboard.model.MyBadgesModel;
import com.renvaria.android.sfband.api.leaderboard.model.MyRankModel;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseLog;
import com.renvaria.android.sfband.leaderboard.LeaderboardNavigator;
import com.renvaria.android.sfband.leaderboard.callbacks.IMyBadgeItemClick;
import com.renvaria.android.sfband.leaderboard.views.adapters.HomeMyBadgesAdapter;
import com.renvaria.android.sfband.leaderboard.views.adapters.MyBadgeDialoglAdapter;
import com.renvaria.android.sfband.utils.AnalyticUtils;
import com.renvaria.android.sfband.utils.CloveEventBusManager;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.customviews.CircularProgressBar;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements IMyBadgeItemClick so the badge adapter, which receives this fragment in
 * onViewCreated, can report taps back through onMyBadgeClick.
 */
public class BadgesHomeFragment extends Fragment implements IMyBadgeItemClick {

    /**
     * Three-column grid manager created in onViewCreated for the badge list.
     */
    RecyclerView.LayoutManager layoutManager;
    @BindView(R.id.mSteps)
    TextView mSteps;
    @BindView(R.id.mNewBestRank)
    TextView mNewBestRank;
    @BindView(R.id.mNoRankingLayout)
    LinearLayout mNoRankingLayout;
    @BindView(R.id.mNewRank)
    TextView mNewRank;
    @BindView(R.id.mNewLocation)
    TextView mNewLocation;
    @BindView(R.id.mRankProgressBar)
    CircularProgressBar mRankProgressBar;
    @BindView(R.id.mProgressStatusIv)
    ImageView mProgressStatusIv;
    @BindView(R.id.mProgressStatusTv)
    TextView mProgressStatusTv;
    @BindView(R.id.mNewRankingLayout)
    RelativeLayout mNewRankingLayout;
    @BindView(R.id.mBadgesCount)
    TextView mBadgesCount;
    @BindView(R.id.mBadges)
    RecyclerView mBadges;
    @BindView(R.id.mBestRankText)
    TextView mBestRankText;
    @BindView(R.id.mViewAllLayout)
    TextView mViewAllLayout;
    @BindView(R.id.mScrollView)
    NestedScrollView mScrollView;
    @BindView(R.id.mTopRankLayout)
    LinearLayout mTopRankLayout;
    /**
     * Argument keys read in onCreate; the values are stored in mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Created only in onViewCreated, and only when cached badges exist; synBadges checks it for
     * null before updating the grid.
     */
    HomeMyBadgesAdapter badgesAdapter;
    /**
     * Screen reported with the open event sent from onCreateView.
     */
    private FirebaseEventParams.ScreenName screenName = FirebaseEventParams.ScreenName.BADGES_SCREEN;
    private String mParam1;
    private String mParam2;

    public BadgesHomeFragment() {
        // Required empty public constructor
    }


    /**
     * Builds a title-less dialog from a rank model showing the best rank as rank/total, its step
     * count and a formatted date. A null model, which Gson returns when no rank JSON has been
     * cached, shows nothing.
     */
    private void showBestRankDialog(final MyRankModel myRankModel) {

        if (myRankModel != null) {
            final Dialog dialog = new Dialog(getActivity(), R.style.GenericDialog);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.best_rank_info_dialog);

            TextView close = (TextView) dialog.findViewById(R.id.close);
            TextView title = (TextView) dialog.findViewById(R.id.title);
            TextView rank = (TextView) dialog.findViewById(R.id.rank);
            TextView steps = (TextView) dialog.findViewById(R.id.steps);
            TextView date = (TextView) dialog.findViewById(R.id.date);

            // The window attributes are changed after setContentView so the dialog spans the
            // screen width, sizes its height to its content and stays centred.
            android.view.Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);

            // For example, a best rank of 3 among 120 users reads 3/120.
            rank.setText(String.valueOf(myRankModel.getData().getBestRank().getRank()) + "/" + String.valueOf(myRankModel.getData().getBestRank().getTotalUsers()));
            steps.setText(String.valueOf(myRankModel.getData().getBestRank().getSteps() + " steps"));
            date.setText("On " + CloveUtils.formatDayMonthYear(myRankModel.getData().getBestRank().getDate()));

            title.setTypeface(FontUtils.loadBoldTypeface(getActivity()));
            rank.setTypeface(FontUtils.loadDinCondensedBoldTypeface(getActivity()));
            steps.setTypeface(FontUtils.loadRegularTypeface(getActivity()));
            date.setTypeface(FontUtils.loadRegularTypeface(getActivity()));
            close.setTypeface(FontUtils.loadSemiBoldTypeface(getActivity()));

            // if button is clicked, close the custom dialog
            close.setOnClickListener(new View.OnClickListener() {
                // Closing logs a tap event against the best-rank popup screen before dismissing
                // the dialog.
                @Override
                public void onClick(View v) {
                    /***** firebase *****/

                    AnalyticUtils.sendFirebaseLog(new FirebaseLog().setEventName(FirebaseEventParams.EventName.KH_TAP)
                            .putScreenName(FirebaseEventParams.ScreenName.BEST_RANK_POPUP)
                            .putUiElementName(FirebaseEventParams.UiElementName.CLOSE_BUTTON)
                            .putDescriptionText("close_best_rank_pop_up"));

                    /***** firebase *****/
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Turns a rank into a progress percentage where better, smaller ranks give higher values. Rank
     * 150 of 200 gives (1 - 0.75) * 100 = 25, plus 1 is 26. Rank 1 of 200 gives 99.5, truncated to
     * 99, plus 1 is 100. Rank 200 of 200 gives 1.
     */
    private int computeRankPercent(int rank, int totalUsers) {

        int perc = (int) ((1.0 - ((double) rank) / totalUsers) * 100) + 1;

        // The added 1 can push the value past 100; rank 0 gives 101, so the result is capped at
        // 100.
        if (perc > 100) {
            perc = 100;
        }

        return perc;
    }


    /**
     * Requests the user's rank through the Retrofit client. The reply is delivered later to the
     * callback, after onViewCreated has already drawn the card from the cache.
     */
    private void fetchMyRank() {

        CoveApiInterface coveApiInterface = CoveApiClient.getRetrofit().create(CoveApiInterface.class);
        Call<MyRankModel> rankModelCall = coveApiInterface.getUserRank();


        rankModelCall.enqueue(new Callback<MyRankModel>() {

            @Override
            public void onResponse(Call<MyRankModel> call, Response<MyRankModel> response) {

                // The reply can arrive after the fragment has lost its view or its activity.
                // Returning early keeps the bound views and the context from being used in that
                // state.
                if (getView() == null || getActivity() == null) {
                    return;
                }

                // Only a successful body that carries a current rank is shown and cached. It is
                // serialised back to JSON so onViewCreated and the best-rank dialog can read it
                // later. Anything else switches the card to the no-ranking layout.
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null && response.body().getData().getCurrentRank() != null) {
                    PreferenceManager.setMyRank(getActivity(), new Gson().toJson(response.body()));
                    mNewRankingLayout.setVisibility(View.VISIBLE);
                    mNoRankingLayout.setVisibility(View.GONE);

                    // Ranks of 1000 and above are shown in thousands with one decimal, so 12345
                    // becomes 12.3K RANK. String.format uses the default locale, so the decimal
                    // separator can differ by device.
                    if (response.body().getData().getCurrentRank().getRank() >= 1000) {

                        double drank = ((double) response.body().getData().getCurrentRank().getRank()) / 1000.0;
                        mNewRank.setText("" + String.format("%.1f", drank) + "K RANK");
                    } else {
                        mNewRank.setText("" + response.body().getData().getCurrentRank().getRank() + " RANK");
                    }
                    mNewLocation.setText(response.body().getData().getCurrentRank().getLocation().getName());
                    mNewBestRank.setText(" " + response.body().getData().getBestRank().getRank());
                    mSteps.setText(response.body().getData().getCurrentRank().getSteps() + " Steps");
                    mRankProgressBar.setProgressValue(computeRankPercent(response.body().getData().getCurrentRank().getRank(), response.body().getData().getCurrentRank().getTotalUsers()));

                    // A positive change means the rank number grew since the previous rank; 55 now
                    // and 40 before gives 15.
                    int rankChange = computeRankChange(response.body());

                    mProgressStatusIv.setVisibility(View.VISIBLE);
                    // A zero or positive change shows the chevron rotated 180 degrees with the
                    // value. A negative change shows it unrotated with the absolute value, so -15
                    // shows 15.
                    if (rankChange >= 0) {
                        mProgressStatusIv.setImageResource(R.drawable.chevron_up);
                        mProgressStatusIv.setRotation(180);
                        mProgressStatusTv.setText(String.valueOf(rankChange));
                    } else {
                        mProgressStatusIv.setImageResource(R.drawable.chevron_up);
                        mProgressStatusIv.setRotation(0);
                        mProgressStatusTv.setText(String.valueOf(rankChange * -1));
                    }
                } else {
                    mNewRankingLayout.setVisibility(View.GONE);
                    mNoRankingLayout.setVisibility(View.VISIBLE);
                }
            }

            // A failed request changes nothing, so the card keeps whatever onViewCreated drew from
            // the cache.
            @Override
            public void onFailure(Call<MyRankModel> call, Throwable t) {

            }
        });


    }


    /**
     * Returns current rank minus previous rank, or 0 when there is no previous rank; current 40
     * and previous 55 give -15.
     */
    private int computeRankChange(MyRankModel response) {

        int rankChange = 0;

        if (response.getData().getPreviousRank() != null) {
            rankChange = response.getData().getCurrentRank().getRank() - response.getData().getPreviousRank().getRank();
        }
        return rankChange;
    }

    /**
     * Opens a full-screen themed dialog with the badge's name, its image loaded by Glide from its
     * URL, and a list of its levels. Opening and closing the dialog each log a tap event.
     */
    private void showBadgeInfoDialog(MyBadgesModel.DataBean.BadgesBean badgesBean) {
        AnalyticUtils.sendFirebaseLog(new FirebaseLog().setEventName(FirebaseEventParams.EventName.KH_TAP)
                .putScreenName(FirebaseEventParams.ScreenName.MY_ACHIEVEMENTS_SCREEN)
                .putUiElementName(FirebaseEventParams.UiElementName.VIEW_BADGES_BUTTON)
                .putDescription(FirebaseEventParams.Description.OPEN_BADGES_INFORMATION_SCREEN));

        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.badge_info_dialog);

        TextView done = (TextView) dialog.findViewById(R.id.done);
        ImageView badgeImageView = (ImageView) dialog.findViewById(R.id.badgeIv);
        TextView badgeName = (TextView) dialog.findViewById(R.id.badgeName);
        badgeName.setText(badgesBean.getBadgeName());
        Glide.with(getActivity()).load(badgesBean.getBadgeImageUrl()).into(badgeImageView);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticUtils.sendFirebaseLog(new FirebaseLog().setEventName(FirebaseEventParams.EventName.KH_TAP)
                        .putScreenName(FirebaseEventParams.ScreenName.MY_ACHIEVEMENTS_SCREEN)
                        .putUiElementName(FirebaseEventParams.UiElementName.VIEW_BADGES_BUTTON)
                        .putDescription(FirebaseEventParams.Description.CLOSE));
                dialog.dismiss();
            }
        });
        RecyclerView levelRecylerview = (RecyclerView) dialog.findViewById(R.id.levelRecyclerview);
        levelRecylerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The level list is shown only when the badge has at least one level; otherwise it is
        // hidden.
        if (badgesBean.getBadgeLevels() != null && badgesBean.getBadgeLevels().size() > 0) {
            levelRecylerview.setVisibility(View.VISIBLE);

            MyBadgeDialoglAdapter myBadgeDialoglAdapter = new MyBadgeDialoglAdapter(getActivity());
            myBadgeDialoglAdapter.setLevels(badgesBean.getBadgeLevels());
            levelRecylerview.setAdapter(myBadgeDialoglAdapter);
        } else {
            levelRecylerview.setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * Opens the dialog that onMyBadgeClick uses for badges with exactly four levels. The dialog is
     * styled after the first entry in the level list: its image, how often it was earned, and its
     * name, which chooses the background and the unlock hint.
     */
    private void showBadgeWishShareDialog(MyBadgesModel.DataBean.BadgesBean badgesBean) {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.my_badge_info_dialog_wish_share);
        TextView done = (TextView) dialog.findViewById(R.id.done);
        ImageView badgeImageView = (ImageView) dialog.findViewById(R.id.badgeIv);
        TextView badgeName = (TextView) dialog.findViewById(R.id.badgeName);
        TextView description = (TextView) dialog.findViewById(R.id.description);
        TextView earnedBadge = (TextView) dialog.findViewById(R.id.earnedBadge);

        TextView unlock = (TextView) dialog.findViewById(R.id.unLock);
        RelativeLayout rootLayout = (RelativeLayout) dialog.findViewById(R.id.root_layout);
        description.setText(badgesBean.getBadgeDescription());

        // Without levels only the description is set, and the name, image and hint keep their
        // layout defaults.
        if (badgesBean.getBadgeLevels() != null && badgesBean.getBadgeLevels().size() > 0) {

            badgeName.setText(badgesBean.getBadgeName());
            Glide.with(getActivity()).load(badgesBean.getBadgeLevels().get(0).getLevelImageUrl()).into(badgeImageView);

            // An earned count of 1 reads Earned Once and 2 reads Earned Twice; any other value n
            // reads Earned n times.
            earnedBadge.setText(badgesBean.getBadgeLevels().get(0).getUserCriteria() == 1 ? " Earned Once" : badgesBean.getBadgeLevels().get(0).getUserCriteria() == 2 ? " Earned Twice" : " Earned " + badgesBean.getBadgeLevels().get(0).getUserCriteria() + " times.");

            // Level names are compared ignoring case. Gold hides the unlock hint. Bronze and
            // silver point to the next tier, quoting the next-level criteria. Any other name gets
            // a white background, dark text and a bronze unlock hint.
            if (badgesBean.getBadgeLevels().get(0).getLevelName().equalsIgnoreCase("gold")) {

                rootLayout.setBackgroundResource(R.drawable.badge_gold_bg);
                unlock.setVisibility(View.GONE);
                earnedBadge.setTextColor(Color.parseColor("#ffffff"));
                unlock.setTextColor(Color.parseColor("#ffffff"));
            } else if (badgesBean.getBadgeLevels().get(0).getLevelName().equalsIgnoreCase("Bronze")) {
                unlock.setText("Unlock Silver by earning this badge " + badgesBean.getBadgeLevels().get(0).getNextLevelCriteria() + " times.");
                rootLayout.setBackgroundResource(R.drawable.badge_bronze_bg);
                earnedBadge.setTextColor(Color.parseColor("#ffffff"));
                unlock.setTextColor(Color.parseColor("#ffffff"));
            } else if (badgesBean.getBadgeLevels().get(0).getLevelName().equalsIgnoreCase("silver")) {
                rootLayout.setBackgroundResource(R.drawable.badge_silver_bg);
                earnedBadge.setTextColor(Color.parseColor("#ffffff"));
                unlock.setTextColor(Color.parseColor("#ffffff"));
                unlock.setText("Unlock Gold by earning this badge " + badgesBean.getBadgeLevels().get(0).getNextLevelCriteria() + " times.");
            } else {
                rootLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
                badgeName.setTextColor(getResources().getColor(android.R.color.black));
                unlock.setTextColor(getResources().getColor(android.R.color.black));
                earnedBadge.setTextColor(getResources().getColor(android.R.color.black));
                description.setTextColor(getResources().getColor(android.R.color.black));
                // These grey colours override the black set just above for the earned and unlock
                // texts.
                earnedBadge.setTextColor(Color.parseColor("#999999"));
                unlock.setTextColor(Color.parseColor("#999999"));
                unlock.setText("Unlock Bronze by earning this badge " + badgesBean.getBadgeLevels().get(0).getNextLevelCriteria() + " times.");
            }
        }

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Logs a steps-button tap and opens the ranking screen through LeaderboardNavigator.
     */
    @OnClick
    public void OnNewRankWithinLocalityClick() {

        AnalyticUtils.sendFirebaseLog(new FirebaseLog().setEventName(FirebaseEventParams.EventName.KH_TAP)
                .putScreenName(FirebaseEventParams.ScreenName.MY_ACHIEVEMENTS_SCREEN)
                .putUiElementName(FirebaseEventParams.UiElementName.STEPS_BUTTON)
                .putDescription(FirebaseEventParams.Description.OPEN_STEPS_GRAPH_SCREEN));

        LeaderboardNavigator.openRanking(getActivity());
    }

    /**
     * Called by the badge adapter. A badge with exactly four levels opens the share-style dialog.
     * Any other count, including a null or empty level list, opens the info dialog.
     */
    @Override
    public void onMyBadgeClick(MyBadgesModel.DataBean.BadgesBean badgesBean) {
        if (badgesBean.getBadgeLevels() != null && badgesBean.getBadgeLevels().size() == 4) {
            showBadgeWishShareDialog(badgesBean);
        } else {
            showBadgeInfoDialog(badgesBean);
        }
    }

    /**
     * Logs the tap and shows the best-rank dialog from the cached rank JSON, so no dialog opens
     * until a rank has been cached by fetchMyRank.
     */
    @OnClick
    public void bestRankLayoutClick() {

        AnalyticUtils.sendFirebaseLog(new FirebaseLog().setEventName(FirebaseEventParams.EventName.KH_TAP)
                .putScreenName(FirebaseEventParams.ScreenName.BADGES_SCREEN)
                .putPreviousScreenName(FirebaseEventParams.ScreenName.MY_ACHIEVEMENTS_SCREEN)
                .putUiElementName(FirebaseEventParams.UiElementName.RANK_BUTTON)
                .putDescription(FirebaseEventParams.Description.OPEN_BEST_RANK_POPUP));

        Gson gson = new Gson();
        showBestRankDialog(gson.fromJson(PreferenceManager.getMyRank(getActivity()), MyRankModel.class));
    }

    /**
     * Copies the optional string arguments into mParam1 and mParam2 when the fragment was created
     * with a Bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home_badges, container, false);
        // Binding must come before fetchMyRank and onViewCreated, since both write to the bound
        // views.
        ButterKnife.bind(this, view);

        AnalyticUtils.sendAnalyticsEvent(
                FirebaseEventParams.EventName.KH_OPEN,
                screenName,
                FirebaseEventParams.ScreenName.MAIN_HOME_DASHBOARD,
                null,
                null,
                null
        );
        // Retrofit delivers the reply later on the main thread, so the values it carries overwrite
        // what onViewCreated draws from the cache.
        fetchMyRank();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is limited to the started period, so synBadges only runs between onStart
        // and onStop; each register here is paired with the unregister in onStop.
        CloveEventBusManager.getInstance().getBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        CloveEventBusManager.getInstance().getBus().unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Draws the rank card from cached JSON when it exists, using the same rank formatting and
        // percentage as fetchMyRank.
        if (PreferenceManager.getMyRank(getActivity()) != null && !PreferenceManager.getMyRank(getActivity()).isEmpty()) {
            Gson gson = new Gson();
            MyRankModel response = gson.fromJson(PreferenceManager.getMyRank(getActivity()), MyRankModel.class);

            mNewRankingLayout.setVisibility(View.VISIBLE);
            mNoRankingLayout.setVisibility(View.GONE);
            if (response.getData().getCurrentRank().getRank() >= 1000) {

                double drank = ((double) response.getData().getCurrentRank().getRank()) / 1000.0;
                mNewRank.setText("" + String.format("%.1f", drank) + "K RANK");
            } else {
                mNewRank.setText("" + response.getData().getCurrentRank().getRank() + " RANK");
            }
            mNewLocation.setText(response.getData().getCurrentRank().getLocation().getName());
            mNewBestRank.setText(" " + response.getData().getBestRank().getRank());
            mSteps.setText(response.getData().getCurrentRank().getSteps() + " Steps");
            mRankProgressBar.setProgressValue(computeRankPercent(response.getData().getCurrentRank().getRank(), response.getData().getCurrentRank().getTotalUsers()));
            int rankChange = computeRankChange(response);

            // Unlike the network path, a zero change hides the chevron. A positive change shows it
            // rotated 180 degrees with the value. A negative change shows the absolute value.
            if (rankChange == 0) {
                mProgressStatusIv.setVisibility(View.GONE);
            } else if (rankChange > 0) {
                mProgressStatusIv.setVisibility(View.VISIBLE);
                mProgressStatusIv.setImageResource(R.drawable.chevron_up);
                mProgressStatusIv.setRotation(180);
                mProgressStatusTv.setText(String.valueOf(rankChange));
            } else {
                mProgressStatusIv.setVisibility(View.VISIBLE);
                mProgressStatusIv.setImageResource(R.drawable.chevron_up);
                mProgressStatusTv.setText(String.valueOf(rankChange * -1));
            }

        } else {
            mNewRankingLayout.setVisibility(View.GONE);
            mNoRankingLayout.setVisibility(View.VISIBLE);

        }


        // Badges are laid out three per row.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        mBadges.setLayoutManager(layoutManager);
        mBadges.setHasFixedSize(true);

        Gson badgeGson = new Gson();
        MyBadgesModel myBadgesModel = badgeGson.fromJson(PreferenceManager.getMyBadges(getActivity()), MyBadgesModel.class);
        // The grid and its count label appear only when the cached badges decode to a non-empty
        // list. The adapter receives this fragment so taps come back through onMyBadgeClick.
        if (myBadgesModel != null && myBadgesModel.getData() != null && myBadgesModel.getData().getBadges().size() > 0) {

            badgesAdapter = new HomeMyBadgesAdapter(getActivity(), BadgesHomeFragment.this);
            badgesAdapter.setBadges(myBadgesModel.getData().getBadges());
            mBadgesCount.setText("MY BADGES (" + myBadgesModel.getData().getBadges().size() + ")");
            mBadges.setAdapter(badgesAdapter);
            mBadges.setVisibility(View.VISIBLE);
            mBadgesCount.setVisibility(View.VISIBLE);
        } else {
            mBadgesCount.setVisibility(View.GONE);
            mBadges.setVisibility(View.GONE);
        }

        mNewRank.setTypeface(FontUtils.loadDinBoldTypeface(getActivity()));
        mNewLocation.setTypeface(FontUtils.loadRegularTypeface(getActivity()));
        mSteps.setTypeface(FontUtils.loadRegularTypeface(getActivity()));
        mNewBestRank.setTypeface(FontUtils.loadDinCondensedBoldTypeface(getActivity()));
        mBadgesCount.setTypeface(FontUtils.loadMediumTypeface(getActivity()));
        mViewAllLayout.setTypeface(FontUtils.loadMediumTypeface(getActivity()));
        mBestRankText.setTypeface(FontUtils.loadBoldTypeface(getActivity()));
        // Nested scrolling is enabled on both the outer scroll view and the badge grid so they
        // scroll together.
        mScrollView.setNestedScrollingEnabled(true);
        mBadges.setNestedScrollingEnabled(true);
    }

    /**
     * Otto calls this with each posted MyBadgesModel while the fragment is registered. It updates
     * the grid and the count label only when onViewCreated created the adapter, so a post that
     * arrives when no badges were cached is ignored.
     */
    @Subscribe
    public void synBadges(MyBadgesModel myBadgesModel) {

        if (badgesAdapter != null) {
            badgesAdapter.setBadges(myBadgesModel.getData().getBadges());
            mBadgesCount.setText("MY BADGES (" + myBadgesModel.getData().getBadges().size() + ")");
            mBadges.setAdapter(badgesAdapter);
            mBadges.setVisibility(View.VISIBLE);
            mBadgesCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Logs a view-badges tap and opens the full badge list through LeaderboardNavigator.
     */
    @OnClick
    public void viewAllLayoutClick() {

        AnalyticUtils.sendFirebaseLog(new FirebaseLog().setEventName(FirebaseEventParams.EventName.KH_TAP)
                .putScreenName(FirebaseEventParams.ScreenName.BADGES_SCREEN)
                .putPreviousScreenName(FirebaseEventParams.ScreenName.MY_ACHIEVEMENTS_SCREEN)
                .putUiElementName(FirebaseEventParams.UiElementName.VIEW_BADGES_BUTTON)
                .putDescription(FirebaseEventParams.Description.OPEN_VIEW_BADGES_SCREEN));

        LeaderboardNavigator.openAllBadges(getActivity());
    }


}
