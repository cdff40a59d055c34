/*
 * Shows the progress of the user's fitness buddies, fetched again on each resume. onResume shows
 * the loading dialog and requests progress for the stored user id with the "WALK" argument. The
 * Retrofit callback dismisses the dialog and then fills the list, shows the session-expired
 * dialog, or falls back to the empty layout. Creating the view also logs a KH_OPEN analytics
 * event. onPause dismisses the dialog, and the next resume sends a new request.
 */
package com.renvaria.android.sfband.ui.fragments;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.ApiUtils;
import com.renvaria.android.sfband.api.models.FitnessBuddiesProgressResponse;
import com.renvaria.android.sfband.databinding.FragmentNotificationsBinding;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.ui.adapters.ShowBuddiesProgressAdapter;
import com.renvaria.android.sfband.ui.dialogs.LoadingDialog;
import com.renvaria.android.sfband.utils.AnalyticUtils;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;

import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsFragment extends Fragment {

    private FragmentNotificationsBinding binding;
    private LoadingDialog loadingDialog;

    public static NotificationsFragment newInstance() {
        NotificationsFragment fragment = new NotificationsFragment();
        return fragment;
    }
    /**
     * Passed as the screen name of the open event logged from onCreateView.
     */
    private FirebaseEventParams.ScreenName screenName = FirebaseEventParams.ScreenName.NOTIFICATION_SCREEN;
    private void showBuddiesProgress(List<FitnessBuddiesProgressResponse.Data.BuddiesGoal> list) {
        // Both view helpers return early when the fragment is detached or has no activity, because
        // the adapter and the font lookup need the activity.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        binding.emptyLayout.setVisibility(View.GONE);
        binding.progressList.setVisibility(View.VISIBLE);
        ShowBuddiesProgressAdapter buddiesAdapter = new ShowBuddiesProgressAdapter(getActivity(), list);
        binding.progressList.setAdapter(buddiesAdapter);
        // setHasFixedSize tells the RecyclerView that changes to its adapter content do not alter
        // its own size, so it can skip relaying itself out.
        binding.progressList.setHasFixedSize(true);
        binding.progressList.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    private void showEmptyState() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        binding.emptyLayout.setVisibility(View.VISIBLE);
        binding.progressList.setVisibility(View.GONE);
        binding.emptyText.setTypeface(FontUtils.getBodyTypeface(getActivity()));
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(getActivity());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_notifications, container, false);
        // Logged each time the view is created, passing this screen's name and
        // FITNESS_BUDDIES_SCREEN with no further parameters.
        AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_OPEN, screenName,
                FirebaseEventParams.ScreenName.FITNESS_BUDDIES_SCREEN,
                null, null, null);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(loadingDialog!=null && !loadingDialog.isShowing()){
            loadingDialog.show();
        }
        ApiUtils.getInstance().getRestApi().getBuddiesProgress(
                PreferenceManager.getIntPreference(getActivity(), PreferenceNames.USER_ID.getKey()), "WALK").enqueue(new Callback<FitnessBuddiesProgressResponse>() {
            @Override
            public void onFailure(Call<FitnessBuddiesProgressResponse> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                if(loadingDialog!=null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                // A failed call shows a short no-connection toast as well as the empty layout.
                Toast.makeText(getActivity(), getString(R.string.noconnection), Toast.LENGTH_SHORT).show();
                showEmptyState();
            }

            @Override
            public void onResponse(Call<FitnessBuddiesProgressResponse> call, Response<FitnessBuddiesProgressResponse> response) {
                if (!isAdded()) {
                    return;
                }
                if(loadingDialog!=null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                // Only a 200 with a non-empty goal list fills the list. A 200 with no body, no
                // data or zero goals goes to the empty layout.
                if (response.code() == HttpsURLConnection.HTTP_OK && response.body() != null
                        && response.body().data != null && response.body().data.buddiesGoals != null
                        && response.body().data.buddiesGoals.size() > 0) {
                    showBuddiesProgress(response.body().data.buddiesGoals);
                } else if (response.code() == HttpsURLConnection.HTTP_UNAUTHORIZED) {
                    // Unlike the other outcomes, a 401 leaves the views as they were and only
                    // shows the session-expired dialog.
                    CloveUtils.showSessionExpiredDialog(getActivity());
                } else {
                    showEmptyState();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Shown again, with a new request, on the next resume.
        if(loadingDialog!=null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
}
