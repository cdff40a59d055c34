/*
 * Shows the user's fitness buddies and pending buddy invites in an expandable list, and sends
 * accept, reject, reinvite, delete and unfriend actions to the REST API. Each resume starts a
 * two-step fetch: invite requests are split into received and sent lists, then the buddy list is
 * fetched, and the reply to that second call decides between the list and the empty state. Each
 * action callback that gets HTTP 200 starts the same fetch again. The three lists and the ordered
 * group map are shared by these callbacks and by the adapter, which is rebuilt from them.
 */
package com.renvaria.android.sfband.ui.fragments;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.WhatsAppOverlayType;
import com.renvaria.android.sfband.api.ApiUtils;
import com.renvaria.android.sfband.api.models.ApiResponse;
import com.renvaria.android.sfband.api.models.FitnessBuddiesRequestLogsData;
import com.renvaria.android.sfband.databinding.FragmentBuddiesBinding;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.model.FitnessBuddyData;
import com.renvaria.android.sfband.ui.activities.AddBuddiesActivity;
import com.renvaria.android.sfband.ui.adapters.ManageBuddiesAdapter;
import com.renvaria.android.sfband.ui.dialogs.LoadingDialog;
import com.renvaria.android.sfband.utils.AnalyticUtils;
import com.renvaria.android.sfband.utils.CloveEventBusManager;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Gets row actions from ManageBuddiesAdapter through OnOptionSelectedListener. Each action shows
 * the loading dialog, calls one endpoint, and on HTTP 200 reloads everything; on 401 it opens the
 * session-expired dialog instead.
 */
public class BuddiesFragment extends Fragment implements ManageBuddiesAdapter.OnOptionSelectedListener
{
    private String logTag = BuddiesFragment.class.getSimpleName();
    private FragmentBuddiesBinding binding;
    /**
     * These three strings are the action argument of manageFitnessBuddy, so accept, reject and
     * reinvite all share one endpoint.
     */
    private String acceptAction = "accept";
    private String rejectAction = "reject";
    private String reinviteAction = "reinvite";
    private ManageBuddiesAdapter adapter;
    /**
     * Maps a group title to its list, in insertion order: received invites, sent invites, then
     * buddies. showBuddyList expands groups 0, 1 and 2 by that order. Putting an existing key
     * again keeps its place, so later reloads never reorder the groups.
     */
    private LinkedHashMap<String, List<FitnessBuddyData>> buddyGroups = new LinkedHashMap<String, List<FitnessBuddyData>>();
    /**
     * Sent, received and buddy lists are only cleared and refilled, never replaced, so the map and
     * the adapter keep seeing these same instances.
     */
    private List<FitnessBuddyData> sentInvites = new ArrayList<FitnessBuddyData>();
    private List<FitnessBuddyData> receivedInvites = new ArrayList<FitnessBuddyData>();
    private List<FitnessBuddyData> fitnessBuddies = new ArrayList<FitnessBuddyData>();
    private LoadingDialog loadingDialog;
    /**
     * Read once in onCreate. It is sent with every request and compared with fromUserId to tell
     * sent invites from received ones.
     */
    private Integer userId;
    private FirebaseEventParams.ScreenName screenName = FirebaseEventParams.ScreenName.BUDDY_SCREEN;


    public static BuddiesFragment newInstance()
    {
        BuddiesFragment fragment = new BuddiesFragment();
        return fragment;
    }

    @Override
    public void onAccept(int buddyId)
    {
        respondToInvite(buddyId, acceptAction);
    }

    @Override
    public void onReject(int buddyId)
    {
        respondToInvite(buddyId, rejectAction);
    }

    @Override
    public void onReinvite(int buddyId, FitnessBuddyData fitnessBuddyData)
    {
        // The WhatsApp share is started first. The reinvite action for the same buddy id is then
        // reported to the server.
        CloveUtils.shareViaWhatsApp(getActivity(), fitnessBuddyData.toUserMobileNumber, fitnessBuddyData
                .inviteText, WhatsAppOverlayType.FITNESS_BUDDIES);
        respondToInvite(buddyId, reinviteAction);
    }

    @Override
    public void onDelete(int buddyId)
    {
        if (!(loadingDialog.isShowing()))
        {
            loadingDialog.show();
        }

        // Delete uses its own endpoint. Unlike unfriend, any reply other than 401 reloads the
        // lists.
        ApiUtils.getInstance().getRestApi().deleteFitnessBuddy(userId, buddyId).enqueue(new Callback<ApiResponse<FitnessBuddyData>>()
        {
            @Override
            public void onFailure(Call<ApiResponse<FitnessBuddyData>> call, Throwable throwable)
            {
                if (loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onResponse(Call<ApiResponse<FitnessBuddyData>> call, Response<ApiResponse<FitnessBuddyData>> apiResponseResponse)
            {
                if (loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                }
                if (apiResponseResponse.code() == 200)
                {
                    loadInvites();
                } else if (apiResponseResponse.code() == 401)
                {
                    CloveUtils.showSessionExpiredDialog(getActivity());
                } else
                {
                    // A non-200, non-401 reply still reloads, so the view is refreshed from the
                    // server even when the delete did not succeed.
                    loadInvites();
                }
            }
        });
    }

    @Override
    public void onUnfriend(int buddyId)
    {
        if (!(loadingDialog.isShowing()))
        {
            loadingDialog.show();
        }

        ApiUtils.getInstance().getRestApi().unfriendFitnessBuddy(userId, buddyId).enqueue(new Callback<ApiResponse<FitnessBuddyData>>()
        {
            @Override
            public void onFailure(Call<ApiResponse<FitnessBuddyData>> call, Throwable throwable)
            {
                if (loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onResponse(Call<ApiResponse<FitnessBuddyData>> call, Response<ApiResponse<FitnessBuddyData>> apiResponseResponse)
            {
                if (loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                }
                if (apiResponseResponse.code() == 200)
                {
                    loadInvites();
                } else if (apiResponseResponse.code() == 401)
                {
                    CloveUtils.showSessionExpiredDialog(getActivity());
                } else
                {
                    // Unfriend differs from delete here: an unexpected code shows a toast and does
                    // not reload.
                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shared by accept, reject and reinvite. Its reply handling matches onDelete: 200 or any other
     * non-401 code reloads, and 401 shows the session-expired dialog.
     */
    private void respondToInvite(int buddyId, String action)
    {
        if (!(loadingDialog.isShowing()))
        {
            loadingDialog.show();
        }

        ApiUtils.getInstance().getRestApi().manageFitnessBuddy(userId, buddyId, action).enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable)
            {
                if (loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> responseResponse)
            {
                if (loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                }
                if (responseResponse.code() == 200)
                {
                    loadInvites();
                } else if (responseResponse.code() == 401)
                {
                    CloveUtils.showSessionExpiredDialog(getActivity());
                } else
                {
                    loadInvites();
                }
            }
        });
    }

    private void loadInvites()
    {
        // The dialog opens only when both invite lists are empty, as on the first load. A refresh
        // with invites already shown runs without it.
        if (!(loadingDialog.isShowing()) && sentInvites.isEmpty() && receivedInvites.isEmpty())
        {
            loadingDialog.show();
        }

        ApiUtils.getInstance().getRestApi().getFitnessBuddyRequests(userId).enqueue(new Callback<ApiResponse<FitnessBuddiesRequestLogsData>>()
        {
            @Override
            public void onFailure(Call<ApiResponse<FitnessBuddiesRequestLogsData>> call, Throwable throwable)
            {
                // The reply can arrive after the fragment is detached. getString and getActivity
                // need an attached fragment, so the callback stops here.
                if (!isAdded())
                {
                    return;
                }
                loadingDialog.dismiss();
                Toast.makeText(getActivity(), getString(R.string.noconnection), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<ApiResponse<FitnessBuddiesRequestLogsData>> call, Response<ApiResponse<FitnessBuddiesRequestLogsData>> apiResponseResponse)
            {
                if (!isAdded())
                {
                    return;
                }
                // The code is checked first, so body() is read only on a 200 reply. A 200 with
                // null buddyRequests falls through to the generic-error branch.
                if (apiResponseResponse.code() == 200 && apiResponseResponse.body().data.buddyRequests != null)
                {
                    // The raw request list is cached in preferences before filtering.
                    PreferenceManager.setFitnessBuddyRequests(getActivity(), apiResponseResponse.body().data.buddyRequests);

                    // The lists are cleared in place so the map entries and the adapter still
                    // point at them.
                    if (!sentInvites.isEmpty())
                    {
                        sentInvites.clear();
                    }
                    if (!receivedInvites.isEmpty())
                    {
                        receivedInvites.clear();
                    }

                    // Example with userId 7: a PENDING request from 7 goes to sent, a PENDING
                    // request from 9 goes to received, and an ACCEPTED one is skipped.
                    for (FitnessBuddyData buddy : apiResponseResponse.body().data.buddyRequests)
                    {
                        if (buddy.requestStatus.equalsIgnoreCase("PENDING"))
                        {
                            if (buddy.fromUserId == userId)
                            {
                                sentInvites.add(buddy);
                            } else
                            {
                                receivedInvites.add(buddy);
                            }
                        }
                    }

                    // On the first load these two puts fix the group order: received is group 0
                    // and sent is group 1.
                    buddyGroups.put("INVITES - RECEIVED", receivedInvites);
                    buddyGroups.put("INVITES - SENT", sentInvites);
                    // The shown list holds these same lists, so it is told they changed.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    // The loading dialog stays open here, and loadFitnessBuddies closes it when
                    // its own reply arrives.
                    loadFitnessBuddies();

                } else if (apiResponseResponse.code() == 401)
                {
                    if (loadingDialog.isShowing())
                    {
                        loadingDialog.dismiss();
                    }
                    // On 401 or any other code the chain stops, so the buddy fetch never runs and
                    // the empty state is shown.
                    showEmptyState();
                    CloveUtils.showSessionExpiredDialog(getActivity());
                } else
                {
                    if (loadingDialog.isShowing())
                    {
                        loadingDialog.dismiss();
                    }
                    showEmptyState();
                    Toast.makeText(getActivity(), "Something went wrong. Please try again later.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void loadFitnessBuddies()
    {
        // The dialog opens only if no buddies are loaded yet. On the first load it is usually
        // still open from loadInvites.
        if (!(loadingDialog.isShowing()) && fitnessBuddies.isEmpty())
        {
            loadingDialog.show();
        }


        ApiUtils.getInstance().getRestApi().getFitnessBuddies(userId).enqueue(new Callback<ApiResponse<FitnessBuddiesRequestLogsData>>()
        {
            @Override
            public void onFailure(Call<ApiResponse<FitnessBuddiesRequestLogsData>> call, Throwable throwable)
            {
                if (!isAdded())
                {
                    return;
                }
                if (loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                }
                // A failed buddy fetch shows the empty state even when invites were loaded.
                showEmptyState();
            }

            @Override
            public void onResponse(Call<ApiResponse<FitnessBuddiesRequestLogsData>> call, Response<ApiResponse<FitnessBuddiesRequestLogsData>> apiResponseResponse)
            {
                if (!isAdded())
                {
                    return;
                }
                if (loadingDialog.isShowing())
                {
                    loadingDialog.dismiss();
                }
                // For codes other than 200 and 401, only the dialog is closed, and the view is
                // left as it was.
                if (apiResponseResponse.code() == 200 && apiResponseResponse.body().data.fitnessBuddies != null)
                {
                    if (!fitnessBuddies.isEmpty())
                    {
                        fitnessBuddies.clear();
                    }

                    for (FitnessBuddyData buddy : apiResponseResponse.body().data.fitnessBuddies)
                    {
                        // Each entry is copied into the existing list, so the map entry and the
                        // adapter keep the same instance.
                        fitnessBuddies.add(buddy);
                    }

                    // Third key, so the buddies become group 2 after the two invite groups.
                    buddyGroups.put("FITNESS BUDDIES", fitnessBuddies);

                    PreferenceManager.setFitnessBuddies(getActivity(), apiResponseResponse.body().data.fitnessBuddies);

                    // The empty state appears only when all three lists are empty. Otherwise the
                    // whole list, including empty groups, is shown.
                    if (sentInvites.size() <= 0 && receivedInvites.size() <= 0 && fitnessBuddies.size() <= 0)
                    {
                        showEmptyState();
                    } else
                    {
                        showBuddyList();
                    }
                } else if (apiResponseResponse.code() == 401)
                {
                    showEmptyState();
                    CloveUtils.showSessionExpiredDialog(getActivity());
                }
            }
        });
    }

    private void showEmptyState()
    {
        binding.emptyLayout.setVisibility(View.VISIBLE);
        binding.listView.setVisibility(View.GONE);
        binding.emptyText.setTypeface(FontUtils.loadRegularTypeface(getActivity()));
    }

    private void showBuddyList()
    {
        binding.emptyLayout.setVisibility(View.GONE);
        binding.listView.setVisibility(View.VISIBLE);
        // A new adapter is built on every successful load. Its group titles are a copy of the
        // map's keys in order, while the lists themselves are shared through the map.
        adapter = new ManageBuddiesAdapter(getActivity(), BuddiesFragment.this, new ArrayList<>(buddyGroups.keySet()), buddyGroups);
        binding.listView.setAdapter(adapter);

        // Groups 0, 1 and 2 match the map's insertion order. Only non-empty groups are expanded.
        if (receivedInvites.size() > 0)
        {
            binding.listView.expandGroup(0);
        }
        if (sentInvites.size() > 0)
        {
            binding.listView.expandGroup(1);
        }
        if (fitnessBuddies.size() > 0)
        {
            binding.listView.expandGroup(2);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The dialog and userId must exist before onResume calls loadInvites, which uses both.
        loadingDialog = new LoadingDialog(getActivity());
        userId = PreferenceManager.getIntPreference(getActivity(), PreferenceNames.USER_ID.getKey());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_buddies, container, false);
        AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_OPEN, screenName, FirebaseEventParams.ScreenName.FITNESS_BUDDIES_SCREEN, null, null, null);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // The data is reloaded on every resume, which includes coming back from
        // AddBuddiesActivity.
        loadInvites();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Registration here is paired with the unregister call in onStop.
        CloveEventBusManager.getInstance().getBus().register(this);
    }

    @Override
    public void onStop()
    {
        CloveEventBusManager.getInstance().getBus().unregister(this);
        super.onStop();

        // The dialog is closed when the fragment stops. A later callback's isShowing check then
        // skips its own dismiss.
        if (loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        binding.addBuddiesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                LogHelper.logInfo(logTag, "Add Buddies Clicked");
                AnalyticUtils.sendAnalyticsEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.FITNESS_BUDDIES_SCREEN, FirebaseEventParams.UiElementName.ADD_BUDDIES_BUTTON, FirebaseEventParams.Description.OPEN_CONTACT_LIST, null);
                // Opens AddBuddiesActivity. On return, onResume reloads the lists.
                startActivity(new Intent(getActivity(), AddBuddiesActivity.class));
            }
        });
    }
}
