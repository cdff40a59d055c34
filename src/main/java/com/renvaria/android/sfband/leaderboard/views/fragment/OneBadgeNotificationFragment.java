/*
 * Shows one badge notification built from a JSON string handed in through the fragment arguments.
 * newInstance stores the string under argumentKey, onCreate reads it back, and onCreateView parses
 * it with Gson into a LeaderBoardNotificationModel. The parsed title, badge image, name, message
 * and description are then filled into the bound views. The close button always opens the
 * dashboard and finishes the activity. My Badges does the same unless the leaderboard first-time
 * screen has not been shown yet, in which case LeaderBoardFTUFragment replaces this fragment in
 * the notification container.
 */
package com.renvaria.android.sfband.leaderboard.views.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.leaderboard.LeaderboardNavigator;
import com.renvaria.android.sfband.firebaseservices.model.LeaderBoardNotificationModel;
import com.renvaria.android.sfband.ui.fragments.LeaderBoardFTUFragment;
import com.renvaria.android.sfband.utils.SfDataUtils;
import com.google.gson.Gson;

public class OneBadgeNotificationFragment extends Fragment {

    /**
     * The same key is used to write the argument in newInstance and to read it in onCreate.
     */
    private static String argumentKey = "data";
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.badgeIv)
    ImageView mBadgeIv;
    @BindView(R.id.badgeName)
    TextView mBadgeName;
    @BindView(R.id.message)
    TextView message;
    @BindView(R.id.description)
    TextView description;

    private String badgeData;
    private OnFragmentInteractionListener listener;

    public OneBadgeNotificationFragment() {
        // Required empty public constructor
    }

    /**
     * Passing the JSON through arguments rather than a field lets the framework restore it when it
     * recreates the fragment.
     */
    public static OneBadgeNotificationFragment newInstance(String param1) {
        OneBadgeNotificationFragment fragment = new OneBadgeNotificationFragment();
        Bundle args = new Bundle();
        args.putString(argumentKey, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, badgeData stays null and the views keep their layout defaults.
        if (getArguments() != null) {
            badgeData = getArguments().getString(argumentKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_notification, container, false);
        ButterKnife.bind(this, rootView);
        // A null or empty string skips parsing. Malformed JSON would throw from fromJson, since
        // this call is not wrapped in a catch.
        if (badgeData != null && !badgeData.isEmpty()) {
            Gson gson = new Gson();
            LeaderBoardNotificationModel data = gson.fromJson(badgeData, LeaderBoardNotificationModel.class);
            if (data != null) {
                mTitle.setText(data.getTitle());
                // Glide.with(getActivity()) ties the image load to the activity's lifecycle.
                Glide.with(getActivity()).load(data.getBadgeImageUrl()).into(mBadgeIv);
                mBadgeName.setText(data.getBadgeName());
                message.setText(data.getMessage());
                description.setText(data.getDescription());
            }
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @OnClick(R.id.myBadges)
    public void onMyBadgesClick() {
        // On the first visit the activity stays open and only its notification container changes.
        // On later visits the dashboard is opened and this activity is closed.
        if (!SfDataUtils.isLeaderBoardFtuShown(getActivity())) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.notification_container, new LeaderBoardFTUFragment())
                    .commit();
        } else {
            LeaderboardNavigator.openDashboard(getActivity());
            getActivity().finish();
        }
    }

    @OnClick(R.id.close)
    public void onCloseClick() {
        LeaderboardNavigator.openDashboard(getActivity());
        getActivity().finish();
    }

    public interface OnFragmentInteractionListener {
    }
}
