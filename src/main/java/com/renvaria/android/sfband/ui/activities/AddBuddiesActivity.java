/*
 * Builds the invite list from the cached address book, splitting it into contacts whose numbers
 * match a cached buddy request or buddy (invitedContacts) and the rest, which the adapter shows.
 * Taps toggle contacts in selectedContacts, which lives across reloads and is trimmed to the shown
 * rows each time loadContacts rebuilds the adapter. Send posts the selection to the server, and
 * only a reply that carries buddyRequests leads on to sharing the invite texts and closing. Both
 * Retrofit callbacks return early once the screen is finishing.
 */
package com.renvaria.android.sfband.ui.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Toast;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.WhatsAppOverlayType;
import com.renvaria.android.sfband.api.ApiUtils;
import com.renvaria.android.sfband.api.models.ApiResponse;
import com.renvaria.android.sfband.api.models.FitnessBuddiesRequestAPIRequest;
import com.renvaria.android.sfband.api.models.FitnessBuddiesRequestApiData;
import com.renvaria.android.sfband.api.models.FitnessBuddiesRequestLogsData;
import com.renvaria.android.sfband.databinding.ActivityAddBuddiesBinding;
import com.renvaria.android.sfband.model.CoveContact;
import com.renvaria.android.sfband.model.FitnessBuddyData;
import com.renvaria.android.sfband.ui.adapters.ShowContactsAdapter;
import com.renvaria.android.sfband.ui.dialogs.LoadingDialog;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.CoveContactsManager;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Picks phone contacts to invite as fitness buddies. The list leaves out the numbers already
 * invited or already buddies (the lists BuddiesFragment cached), can be searched, and Refresh
 * reads the address book again. Send invites the selected contacts on the server, hands the
 * invite text to WhatsApp (or SMS) through CloveUtils, and closes the screen.
 */
public class AddBuddiesActivity extends AppCompatActivity implements ShowContactsAdapter.OnBuddiesSelectedListener {

    /**
     * Matched in onRequestPermissionsResult; the request asks for READ_CONTACTS and SEND_SMS
     * together.
     */
    private static final int CONTACTS_PERMISSION_REQUEST = 3;

    private ActivityAddBuddiesBinding binding;
    private ShowContactsAdapter adapter;
    /**
     * Compared through CoveContact.equals, that is by number with spaces removed, so a toggle or
     * retainAll matches any row with the same number.
     */
    private final List<CoveContact> selectedContacts = new ArrayList<>();
    /**
     * Rebuilt on each load; passed to the adapter next to the selection.
     */
    private final List<CoveContact> invitedContacts = new ArrayList<>();
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_add_buddies);
        loadingDialog = new LoadingDialog(this);
        binding.titleView.setTypeface(FontUtils.getTitleTypeface(this));
        binding.sendButton.setTypeface(FontUtils.getTitleTypeface(this));
        binding.contactsList.setLayoutManager(new LinearLayoutManager(this));

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInvites();
            }
        });
        binding.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission a refresh does nothing and the permission is not asked
                // again.
                if (hasContactsPermission()) {
                    loadContacts(true);
                }
            }
        });
        binding.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks the query as handled by this listener.
                return filter(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return filter(newText);
            }
        });

        if (hasContactsPermission()) {
            loadContacts(false);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS},
                    CONTACTS_PERMISSION_REQUEST);
        }
    }

    private boolean hasContactsPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CONTACTS_PERMISSION_REQUEST) {
            // The decision rests on READ_CONTACTS alone, so the list loads even when SEND_SMS was
            // refused.
            if (hasContactsPermission()) {
                loadContacts(false);
            } else {
                Toast.makeText(this, R.string.buddies_contacts_permission, Toast.LENGTH_LONG).show();
            }
        }
    }

    private boolean filter(String text) {
        // The adapter is null until contacts load; text typed before then is applied when
        // loadContacts runs.
        if (adapter != null) {
            adapter.filter(text);
        }
        return true;
    }

    /**
     * The address book is read once and kept in CoveContactsManager; refresh reads it again.
     */
    private void loadContacts(boolean refresh) {
        List<CoveContact> contacts = CoveContactsManager.getInstance().getContacts();
        // A null cache means the book was never read; an empty list counts as read and is kept
        // until Refresh.
        if (refresh || contacts == null) {
            contacts = CloveUtils.getPhoneContacts(this);
            CoveContactsManager.getInstance().setContacts(contacts);
        }

        // Both sides of each request are added, so a request in either direction hides that
        // contact; all entries are in plainNumber form to match the check below.
        List<String> knownNumbers = new ArrayList<>();
        List<FitnessBuddyData> requests = PreferenceManager.getFitnessBuddyRequests(this);
        if (requests != null) {
            for (FitnessBuddyData request : requests) {
                knownNumbers.add(plainNumber(request.toUserMobileNumber));
                knownNumbers.add(plainNumber(request.fromUserMobileNumber));
            }
        }
        List<FitnessBuddyData> buddies = PreferenceManager.getFitnessBuddies(this);
        if (buddies != null) {
            for (FitnessBuddyData buddy : buddies) {
                knownNumbers.add(plainNumber(buddy.mobileNumber));
            }
        }

        // Cleared first so a refresh does not list a contact twice.
        invitedContacts.clear();
        List<CoveContact> shown = new ArrayList<>();
        for (CoveContact contact : contacts) {
            if (isKnown(plainNumber(contact.getNumber()), knownNumbers)) {
                invitedContacts.add(contact);
            } else {
                shown.add(contact);
            }
        }
        // A contact that became known since the last load leaves the selection, so it is not
        // invited again; still-shown numbers stay selected across a refresh.
        selectedContacts.retainAll(shown);
        adapter = new ShowContactsAdapter(this, shown, this, false);
        adapter.setSelectedContacts(selectedContacts, invitedContacts, this);
        binding.contactsList.setAdapter(adapter);
        // The fresh adapter gets the current search text again, so a refresh keeps the list
        // filtered.
        CharSequence query = binding.searchView.getQuery();
        if (query != null && query.length() > 0) {
            adapter.filter(query.toString());
        }
    }

    /** Digits only, so "+91 98765 43210" and "9876543210" compare by their last ten digits. */
    private static String plainNumber(String number) {
        if (number == null) {
            return "";
        }
        // A number under eleven digits stays whole: "98765" gives "98765", while "+91 98765 43210"
        // gives "919876543210" and then "9876543210".
        String digits = number.replaceAll("\\D", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    private static boolean isKnown(String number, List<String> knownNumbers) {
        // An empty number is never known; without this check it would match the "" entries that
        // null numbers add to knownNumbers.
        return !number.isEmpty() && knownNumbers.contains(number);
    }

    @Override
    public void onBuddySelected(CoveContact contact) {
        // remove returns false when the contact was not selected, so one tap adds and the next tap
        // removes.
        if (!selectedContacts.remove(contact)) {
            selectedContacts.add(contact);
        }
        adapter.setSelectedContacts(selectedContacts, invitedContacts, this);
    }

    private void sendInvites() {
        if (selectedContacts.isEmpty()) {
            Toast.makeText(this, R.string.buddies_select_one, Toast.LENGTH_SHORT).show();
            return;
        }
        // Each entry carries the name and the number as stored in the address book, not the
        // plainNumber form.
        FitnessBuddiesRequestAPIRequest request = new FitnessBuddiesRequestAPIRequest();
        for (CoveContact contact : selectedContacts) {
            request.addClover(new FitnessBuddiesRequestApiData(contact.getName(), contact.getNumber()));
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // Disabled so a second tap cannot send the same invites twice; both callbacks enable it
        // again.
        binding.sendButton.setEnabled(false);
        int userId = PreferenceManager.getIntPreference(this, PreferenceNames.USER_ID.getKey());
        ApiUtils.getInstance().getRestApi().inviteFitnessBuddies(userId, request)
                .enqueue(new Callback<ApiResponse<FitnessBuddiesRequestLogsData>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<FitnessBuddiesRequestLogsData>> call,
                                           Response<ApiResponse<FitnessBuddiesRequestLogsData>> response) {
                        // A closing screen skips the dialog, button and toast updates.
                        if (isFinishing()) {
                            return;
                        }
                        loadingDialog.dismiss();
                        binding.sendButton.setEnabled(true);
                        // A successful reply without data or buddyRequests falls through to the
                        // generic error toast, unless its code is 401.
                        if (response.isSuccessful() && response.body() != null && response.body().data != null
                                && response.body().data.buddyRequests != null) {
                            shareInvites(response.body().data.buddyRequests);
                            Toast.makeText(AddBuddiesActivity.this, R.string.buddies_invites_sent, Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (response.code() == 401) {
                            CloveUtils.showSessionExpiredDialog(AddBuddiesActivity.this);
                        } else {
                            Toast.makeText(AddBuddiesActivity.this, R.string.unexpected_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<FitnessBuddiesRequestLogsData>> call, Throwable t) {
                        if (isFinishing()) {
                            return;
                        }
                        loadingDialog.dismiss();
                        binding.sendButton.setEnabled(true);
                        Toast.makeText(AddBuddiesActivity.this, R.string.noconnection, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Several invitees with WhatsApp installed get one WhatsApp share of the invite text, to pick
     * the chats in. Otherwise each invitee gets it at their number: on WhatsApp, or by SMS when
     * WhatsApp is missing.
     */
    private void shareInvites(List<FitnessBuddyData> invites) {
        // The group share uses only the first invite's number and text; with three invites, one
        // share is made.
        if (invites.size() > 1 && CloveUtils.isPackageInstalled(this, "com.whatsapp")) {
            CloveUtils.shareViaWhatsApp(this, invites.get(0).toUserMobileNumber, invites.get(0).inviteText,
                    WhatsAppOverlayType.GENERIC_SHARE_MULTIPLE);
            return;
        }
        for (FitnessBuddyData invite : invites) {
            // An empty list shares nothing, yet the caller still shows the sent toast and closes.
            CloveUtils.shareViaWhatsApp(this, invite.toUserMobileNumber, invite.inviteText,
                    WhatsAppOverlayType.FITNESS_BUDDIES);
        }
    }
}
