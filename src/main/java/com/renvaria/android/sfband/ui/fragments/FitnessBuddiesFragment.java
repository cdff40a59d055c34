/*
 * Hosts three tabs (notifications, messages and buddies) in a child container. Each select method
 * recolours the labels, moves the underline drawable, logs a tap event and swaps in that tab's
 * child fragment unless it is already the first child. selectedTab records the open tab and is
 * shared with the two event handlers, which show a stored unread count on the messages or buddies
 * label only while that tab is not open. Opening either of those tabs resets its stored count to
 * zero and hides the badge. The handlers run once from onCreateView to draw the first badges, then
 * on bus events between onStart and onStop.
 */
package com.renvaria.android.sfband.ui.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.databinding.FragmentFitnessBuddiesBinding;
import com.renvaria.android.sfband.firebaseanalytics.FirebaseEventParams;
import com.renvaria.android.sfband.firebaseservices.model.FitnessCheerEvent;
import com.renvaria.android.sfband.models.responsemodels.FitnessAcceptedCloversGoalData;
import com.renvaria.android.sfband.ui.activities.OverlayActivity;
import com.renvaria.android.sfband.utils.AnalyticUtils;
import com.renvaria.android.sfband.utils.CloveEventBusManager;
import com.renvaria.android.sfband.utils.FontUtils;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.renvaria.android.sfband.utils.SfDataUtils;
import com.renvaria.sdk.ble.helper.BaseFragment;
import com.squareup.otto.Subscribe;

public class FitnessBuddiesFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Replaced on every onCreateView; the handlers and select methods write to it, so they may
     * only run after a view has been inflated.
     */
    private FragmentFitnessBuddiesBinding binding;
    Context context;
    /**
     * Index of the open tab: 0 notifications, 1 messages, 2 buddies, set first in each select
     * method so the badge handlers skip the open tab.
     */
    private int selectedTab = 0;
    /**
     * False until the first onViewCreated; after that a rebuilt view restores selectedTab instead
     * of reading tab_pos again.
     */
    private boolean viewBuiltOnce = false;
    private FirebaseEventParams.ScreenName screenName = FirebaseEventParams.ScreenName.FITNESS_BUDDIES_SCREEN;

    /**
     * Creates a new instance of this fragment
     */
    public static FitnessBuddiesFragment newInstance() {
        return new FitnessBuddiesFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the instance is retained across configuration changes, selectedTab and
        // viewBuiltOnce outlive the view, which onViewCreated relies on to restore the last tab.
        setRetainInstance(true);
    }

    /**
     * Apply All Font Typefaces
     */
    private void applyTypefaces() {
        binding.notifications.setTypeface(FontUtils.getTypeface(context));
        binding.messages.setTypeface(FontUtils.getTypeface(context));
        binding.buddies.setTypeface(FontUtils.getTypeface(context));
        binding.messagesCount.setTypeface(FontUtils.getTypeface(context));
        binding.buddiesCount.setTypeface(FontUtils.getTypeface(context));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_fitness_buddies, container, false);
        // Called directly, not through the bus, so both badges reflect the stored counts as soon
        // as the binding exists; the event objects are empty because the handlers ignore their
        // argument and read the counts from SfDataUtils.
        onFitnessRequestNotification(new FitnessAcceptedCloversGoalData());
        onFitnessCheerNotification(new FitnessCheerEvent());
        AnalyticUtils.logEvent(FirebaseEventParams.EventName.KH_OPEN, screenName, FirebaseEventParams.ScreenName.MAIN_HOME_DASHBOARD,
                null, null, null);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyTypefaces();
        binding.notifications.setOnClickListener(this);
        binding.messages.setOnClickListener(this);
        binding.buddies.setOnClickListener(this);
        // tab_pos 1 opens messages and 2 opens buddies; missing arguments or any other value open
        // notifications.
        // When this instance builds its view again, the tab it last showed is kept.
        int screenRedirectedFrom = viewBuiltOnce ? selectedTab : (getArguments() != null ? getArguments().getInt("tab_pos") : 0);
        viewBuiltOnce = true;
        // The first time the buddies tab shows, its overlay explains it (OverlayActivity type 2
        // marks it done).
        if (!PreferenceManager.getPreference(context, PreferenceNames.BUDDIES_SCREEN_FTU_DONE, false)) {
            startActivity(new Intent(context, OverlayActivity.class).putExtra("overlayType", 2));
        }
        // Example: a first build with tab_pos 2 selects buddies; if the user then taps messages
        // and the view is rebuilt, selectedTab is 1 and messages opens again whatever tab_pos
        // holds.
        switch (screenRedirectedFrom) {
            case 1:
                selectMessagesTab();
                break;
            case 2:
                selectBuddiesTab();
                break;
            default:
                selectNotificationsTab();
                break;
        }
    }

    /**
     * Select Notifications Tab
     */
    private void selectNotificationsTab() {
        selectedTab = 0;
        // The chosen label gets black_3 text and the tab_selector drawable beneath it, and the
        // other two get light_grey_6 and no drawable; the other two select methods follow the same
        // pattern.
        binding.notifications.setTextColor(ContextCompat.getColor(context, R.color.black_3));
        binding.messages.setTextColor(ContextCompat.getColor(context, R.color.light_grey_6));
        binding.buddies.setTextColor(ContextCompat.getColor(context, R.color.light_grey_6));
        binding.notifications.setCompoundDrawablesWithIntrinsicBounds(null, null, null, context.getResources().getDrawable(R.drawable.fitness_buddies_tab_selector));
        binding.messages.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        binding.buddies.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // Logged on every selection, including the one onViewCreated makes, not only on user taps.
        AnalyticUtils.logEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.MAIN_HOME_DASHBOARD,
                FirebaseEventParams.UiElementName.NOTIFICATION_BUTTON, FirebaseEventParams.Description.OPEN_NOTIFICATION_SCREEN, null);
        // The child is replaced when there are no children, or when the first child is non-null
        // and of another type. If it is already a NotificationsFragment, tapping the open tab only
        // repaints the labels; a null first child also skips the replace.
        if (getChildFragmentManager().getFragments().size() == 0 || (getChildFragmentManager().getFragments().size() > 0 && getChildFragmentManager().getFragments().get(0) != null && !(getChildFragmentManager().getFragments().get(0) instanceof NotificationsFragment)))
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, NotificationsFragment.newInstance()).commit();
    }


    /**
     * Select messages Tab
     */
    private void selectMessagesTab() {
        selectedTab = 1;
        binding.notifications.setTextColor(ContextCompat.getColor(context, R.color.light_grey_6));
        binding.messages.setTextColor(ContextCompat.getColor(context, R.color.black_3));
        binding.buddies.setTextColor(ContextCompat.getColor(context, R.color.light_grey_6));
        binding.messages.setCompoundDrawablesWithIntrinsicBounds(null, null, null, context.getResources().getDrawable(R.drawable.fitness_buddies_tab_selector));
        binding.notifications.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        binding.buddies.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // Opening messages marks cheers as read: the stored count becomes zero and the badge
        // hides. While selectedTab is 1, onFitnessCheerNotification leaves the badge untouched.
        SfDataUtils.setFitnessCheerCount(context, 0);
        binding.messagesCount.setVisibility(View.GONE);
        AnalyticUtils.logEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.MAIN_HOME_DASHBOARD,
                FirebaseEventParams.UiElementName.MESSAGE_BUTTON, FirebaseEventParams.Description.OPEN_MESSAGE_SCREEN, null);
        // Same replace rule as the notifications tab, tested against MessagesFragment.
        if (getChildFragmentManager().getFragments().size() == 0 || (getChildFragmentManager().getFragments().size() > 0 && getChildFragmentManager().getFragments().get(0) != null && !(getChildFragmentManager().getFragments().get(0) instanceof MessagesFragment)))
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, com.renvaria.android.sfband.ui.fragments.MessagesFragment.newInstance()).commit();
    }


    /**
     * Select Buddies Tab
     */
    private void selectBuddiesTab() {
        selectedTab = 2;
        binding.notifications.setTextColor(ContextCompat.getColor(context, R.color.light_grey_6));
        binding.messages.setTextColor(ContextCompat.getColor(context, R.color.light_grey_6));
        binding.buddies.setTextColor(ContextCompat.getColor(context, R.color.black_3));
        binding.buddies.setCompoundDrawablesWithIntrinsicBounds(null, null, null, context.getResources().getDrawable(R.drawable.fitness_buddies_tab_selector));
        binding.notifications.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        binding.messages.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // Opening buddies zeroes the stored request count and hides its badge, mirroring the
        // messages tab.
        SfDataUtils.setFitnessRequestCount(context, 0);
        binding.buddiesCount.setVisibility(View.GONE);
        AnalyticUtils.logEvent(FirebaseEventParams.EventName.KH_TAP, screenName, FirebaseEventParams.ScreenName.MAIN_HOME_DASHBOARD,
                FirebaseEventParams.UiElementName.BUDDIES_BUTTON, FirebaseEventParams.Description.OPEN_BUDDY_SCREEN, null);
        if (getChildFragmentManager().getFragments().size() == 0 || (getChildFragmentManager().getFragments().size() > 0 && getChildFragmentManager().getFragments().get(0) != null && !(getChildFragmentManager().getFragments().get(0) instanceof BuddiesFragment)))
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, BuddiesFragment.newInstance()).commit();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // context is only set here. Typefaces, colours, stored counts and dialogs all read it, so
        // those calls must happen after attach.
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Only the three tab labels are given this listener in onViewCreated, so any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.notifications: {
                selectNotificationsTab();
                break;
            }
            case R.id.messages: {
                selectMessagesTab();
                break;
            }
            case R.id.buddies: {
                selectBuddiesTab();
                break;
            }
        }
    }

    @Subscribe
    public void onFitnessRequestNotification(FitnessAcceptedCloversGoalData data) {
        // Events can reach this while the fragment is not attached; returning early avoids reading
        // context and binding then.
        if (!isAdded())
            return;

        // Skipped while buddies is open, since selecting it already reset the count. Otherwise a
        // stored count of 3 shows "3", and a count of 0 or less hides the badge.
        if (selectedTab != 2) {
            if (SfDataUtils.getFitnessRequestCount(context) > 0) {
                binding.buddiesCount.setVisibility(View.VISIBLE);
                // Appending "" turns the count into text; passing the int to setText alone would
                // be taken as a string resource id.
                binding.buddiesCount.setText(SfDataUtils.getFitnessRequestCount(context) + "");
            } else
                binding.buddiesCount.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onFitnessCheerNotification(FitnessCheerEvent event) {
        if (!isAdded())
            return;

        // Same rule as the buddies badge, using selectedTab 1 and the stored cheer count.
        if (selectedTab != 1) {
            if (SfDataUtils.getFitnessCheerCount(context) > 0) {
                binding.messagesCount.setVisibility(View.VISIBLE);
                binding.messagesCount.setText(SfDataUtils.getFitnessCheerCount(context) + "");
            } else
                binding.messagesCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so bus events reach the handlers between onStart and
        // onStop. Otto throws when an object is unregistered without being registered, so this
        // call and the one in onStop must stay paired.
        CloveEventBusManager.getInstance().getBus().register(this);
    }

    @Override
    public void onStop() {
        CloveEventBusManager.getInstance().getBus().unregister(this);
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // If request is cancelled, the result arrays are empty.
        if (requestCode == 2) {
            // Checks both arrays are non-empty before reading index 0 and that the first
            // permission is READ_SMS, matching the single-permission requests made with code 2.
            if (permissions.length > 0 && permissions[0].equals(Manifest.permission.READ_SMS) && grantResults.length > 0) {
                int grantResult = grantResults[0];
            }
        }
    }
}
