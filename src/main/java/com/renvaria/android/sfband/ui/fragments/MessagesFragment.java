/*
 * Lists the fitness-buddy messages received by the signed-in user. Each onResume shows the loading
 * dialog, requests messages through Retrofit for the user id stored in preferences, and
 * immediately switches to the empty layout. The asynchronous callback later dismisses the dialog
 * and either fills the list or keeps the empty layout. The binding from onCreateView and the
 * dialog from onCreate are shared by the callback and onPause. onPause dismisses the dialog, so
 * each resume starts a fresh request.
 */
package com.renvaria.android.sfband.ui.fragments;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.api.ApiUtils;
import com.renvaria.android.sfband.api.models.FitnessBuddiesMessagesResponse;
import com.renvaria.android.sfband.databinding.FragmentMessagesBinding;
import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.ui.adapters.ShowMessagesAdapter;
import com.renvaria.android.sfband.ui.dialogs.LoadingDialog;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessagesFragment extends Fragment {
    private FragmentMessagesBinding binding;
    /**
     * Created in onCreate with the host activity, so onResume and onPause use it without a null
     * check.
     */
    private LoadingDialog loadingDialog;
    private String TAG = MessagesFragment.class.getSimpleName();
    public static MessagesFragment newInstance() {
        MessagesFragment fragment = new MessagesFragment();
        return fragment;
    }
    /**
     * Makes the list visible before filtering, and showEmptyState switches the visibility back if
     * no item remains. For example, with user id 7 and items addressed to 7, 3 and 7, the adapter
     * gets the two items for 7.
     */
    private void showMessages(List<FitnessBuddiesMessagesResponse.Data.Item> data) {
        List<FitnessBuddiesMessagesResponse.Data.Item> recMessages=new ArrayList<>();
        binding.emptyLayout.setVisibility(View.GONE);
        binding.messagesList.setVisibility(View.VISIBLE);
        int userId = PreferenceManager.getIntPreference(getActivity(), PreferenceNames.USER_ID.getKey());
        // Only messages addressed to the current user are shown
        for(FitnessBuddiesMessagesResponse.Data.Item i :data){
            if(i.toUserId==userId){
                recMessages.add(i);
            }
        }
        if (recMessages.size() > 0) {
            ShowMessagesAdapter buddiesAdapter = new ShowMessagesAdapter(getActivity(), recMessages);
            binding.messagesList.setAdapter(buddiesAdapter);
            // A new adapter and layout manager are set on every successful load, replacing those
            // set by an earlier resume.
            binding.messagesList.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            showEmptyState();
        }
    }

    private void showEmptyState() {
        FragmentActivity fragmentActivity = getActivity();
        // Skips the view changes when the fragment has no activity, since the font lookup needs
        // it.
        if (fragmentActivity != null) {
            binding.emptyLayout.setVisibility(View.VISIBLE);
            binding.messagesList.setVisibility(View.GONE);
            binding.emptyText.setTypeface(FontUtils.getBodyTypeface(fragmentActivity));
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog =new LoadingDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_messages, container, false);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!loadingDialog.isShowing()){
            loadingDialog.show();
        }
        int userId = PreferenceManager.getIntPreference(getActivity(), PreferenceNames.USER_ID.getKey());

        ApiUtils.getInstance().getRestApi().getBuddiesMessages(userId).enqueue(new Callback<FitnessBuddiesMessagesResponse>() {
            @Override
            public void onFailure(Call<FitnessBuddiesMessagesResponse> call, Throwable t) {
                // The callback can arrive after the fragment was removed. Returning early keeps it
                // from using getString, the dialog and the views.
                if (!isAdded()) {
                    return;
                }
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showEmptyState();
                LogHelper.logDebug(TAG, getString(R.string.noconnection));
            }

            @Override
            public void onResponse(Call<FitnessBuddiesMessagesResponse> call, Response<FitnessBuddiesMessagesResponse> response) {
                if (!isAdded()) {
                    return;
                }
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (response.code() == HttpsURLConnection.HTTP_OK && response.body() != null) {
                    showMessages(response.body().data.items);

                } else if(response.code() == HttpsURLConnection.HTTP_UNAUTHORIZED){
                    // A 401 keeps the empty layout and shows the session-expired dialog over it.
                    showEmptyState();
                    CloveUtils.showSessionExpiredDialog(getActivity());
                }  else {
                    showEmptyState();
                    LogHelper.logDebug(TAG,"Error getting messages from server");
                }
            }
        });
        // Runs before the callback, so the empty layout is what shows behind the dialog until a
        // response arrives.
        showEmptyState();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
