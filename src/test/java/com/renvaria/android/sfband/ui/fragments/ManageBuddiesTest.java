/*
 * Tests the buddies tab of FitnessBuddiesActivity and the AddBuddiesActivity it opens, against a
 * fresh server on which Asha is signed in. Other users and invites are set up through server
 * calls, and the test relies on request ids being numbered in creation order. Views are checked
 * through the expandable list's adapter and the contacts RecyclerView, while server state is
 * checked with names(). Outgoing invites are checked through the recorded WhatsApp send intent,
 * the last SMS on the SmsManager shadow, and the server's log of received requests. A
 * ContentProvider registered under the contacts authority supplies the phone contacts.
 */
package com.renvaria.android.sfband.ui.fragments;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.Manifest;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.renvaria.android.sfband.R;
import com.renvaria.android.sfband.SocialTestSupport;
import com.renvaria.android.sfband.server.StandInServer;
import com.renvaria.android.sfband.ui.activities.AddBuddiesActivity;
import com.renvaria.android.sfband.ui.activities.FitnessBuddiesActivity;
import com.renvaria.android.sfband.ui.adapters.ManageBuddiesAdapter;
import com.renvaria.android.sfband.utils.CoveContactsManager;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The manage-buddies tab and the add-buddies screen it opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ManageBuddiesTest {
    private StandInServer server;
    private Application app;
    /**
     * Asha's user id, used for every call made as the signed-in user.
     */
    private int asha;

    @Before
    public void setUp() throws Exception {
        server = SocialTestSupport.freshServer();
        app = RuntimeEnvironment.getApplication();
        asha = SocialTestSupport.signIn(server, "5550001111", "Asha");
        // The contacts singleton would otherwise keep contacts from an earlier test.
        CoveContactsManager.getInstance().setContacts(null);
        // Marks the buddies first-time screen as seen for this test.
        PreferenceManager.setPreference(app, PreferenceNames.BUDDIES_SCREEN_FTU_DONE, true);
    }

    private void invite(int from, String name, String number) throws Exception {
        // Sends one invite from the given user, naming the invitee and the number.
        SocialTestSupport.callAs(server, from, "POST", "users/" + from + "/buddies/requests",
                "{\"clovers\":[{\"name\":\"" + name + "\",\"mobileNumber\":\"" + number + "\"}]}");
    }

    private List<String> names(String list) throws Exception {
        // An empty list suffix reads the buddies by "name"; "/requests" reads Asha's sent requests
        // by "toUserName".
        JsonArray items = SocialTestSupport.callAs(server, asha, "GET", "users/" + asha + "/buddies" + list, null)
                .getAsJsonObject("data").getAsJsonArray(list.isEmpty() ? "fitnessBuddies" : "buddyRequests");
        List<String> names = new ArrayList<>();
        for (JsonElement e : items) {
            names.add(e.getAsJsonObject().get(list.isEmpty() ? "name" : "toUserName").getAsString());
        }
        return names;
    }

    private static BuddiesFragment openBuddiesTab() throws Exception {
        // Uses FitnessBuddiesHubTest's helpers to open the hub and switch to the buddies tab,
        // waiting until the tab fragment is a BuddiesFragment.
        FitnessBuddiesFragment hub = FitnessBuddiesHubTest.hub(Robolectric.buildActivity(FitnessBuddiesActivity.class).setup().get());
        hub.getView().findViewById(R.id.buddies).performClick();
        SocialTestSupport.waitFor(() -> FitnessBuddiesHubTest.tab(hub) instanceof BuddiesFragment);
        return (BuddiesFragment) FitnessBuddiesHubTest.tab(hub);
    }

    /** The list's row for a name, built by the adapter as the list shows it; null if not listed. */
    private static View row(ExpandableListView list, int group, String name) {
        // Rows are built through the adapter instead of read from laid-out children, so this works
        // without a layout pass. It returns null while the adapter is unset.
        ManageBuddiesAdapter adapter = (ManageBuddiesAdapter) list.getExpandableListAdapter();
        for (int i = 0; adapter != null && i < adapter.getChildrenCount(group); i++) {
            View row = adapter.getChildView(group, i, false, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static void tap(ExpandableListView list, int group, String name, int button) throws Exception {
        // Waiting for the row to appear and then disappear ensures the server call has completed
        // and the list has reloaded before the next step.
        SocialTestSupport.waitFor(() -> row(list, group, name) != null);
        row(list, group, name).findViewById(button).performClick();
        SocialTestSupport.waitFor(() -> row(list, group, name) == null);
    }

    @Test
    public void acceptRejectReinviteDeleteAndUnfriend() throws Exception {
        int ben = server.backend().createUser("5550002222", "Ben");
        int gita = server.backend().createUser("5550007777", "Gita");
        int dev = server.backend().createUser("5550004444", "Dev");
        invite(ben, "Asha", "5550001111");
        invite(gita, "Asha", "5550001111");
        invite(dev, "Asha", "5550001111");
        // Ben's, Gita's and Dev's invites get ids 1 to 3, so accepting 3 makes Dev a buddy. Asha's
        // invites to Chitra and Hari then get 4 and 5.
        SocialTestSupport.callAs(server, asha, "PUT", "users/" + asha + "/buddies/requests/3/accept", null);
        invite(asha, "Chitra", "5550003333");
        invite(asha, "Hari", "5550008888");
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Installing a package named com.whatsapp makes the reinvite go out through WhatsApp.
        shadowOf(app.getPackageManager()).installPackage(whatsApp);

        ExpandableListView list = openBuddiesTab().getView().findViewById(R.id.list_view);
        SocialTestSupport.waitFor(() -> row(list, 2, "Dev") != null);
        // Groups are received requests (Ben, Gita), sent requests (Chitra, Hari) and buddies
        // (Dev).
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));

        // Accepting Ben moves him to buddies on the server.
        tap(list, 0, "Ben", R.id.positive_button);
        assertTrue(names("").contains("Ben"));
        // Rejecting Gita empties the received group.
        tap(list, 0, "Gita", R.id.negative_button);
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0));

        // The positive button on a sent request reinvites: a WhatsApp send to the number's jid
        // with the invite link for id 4 tagged s=w, then a PUT to the reinvite path.
        row(list, 1, "Chitra").findViewById(R.id.positive_button).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("5550003333@s.whatsapp.net", share.getStringExtra("jid"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).matches("Asha wants .* http://127.0.0.1:\\d+/invite/4\\?s=w"));
        SocialTestSupport.waitFor(() -> server.received().contains("PUT /users/" + asha + "/buddies/requests/4/reinvite "));

        // The negative button on a sent request removes it from the server's requests.
        tap(list, 1, "Hari", R.id.negative_button);
        assertFalse(names("/requests").contains("Hari"));
        // Removing Dev leaves Ben as the only buddy.
        tap(list, 2, "Dev", R.id.negative_button);
        assertEquals(1, names("").size());
        assertTrue(row(list, 2, "Ben") != null);
    }

    /** Phone contacts for getPhoneContacts: one row per number. */
    public static class Contacts extends ContentProvider {
        /**
         * Chitra's number has spaces and Eva's has a country code, so matching against invited and
         * buddy numbers sees mixed formats.
         */
        static final String[][] ROWS = {{"1", "Chitra", "555 000 3333"}, {"2", "Dev", "5550004444"},
                {"3", "Eva", "+1 555 000 5555"}, {"4", "Farah", "5550006666"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String[] row : ROWS) {
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * Every operation besides query does nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static List<String> shownNames(RecyclerView list) {
        // Reads only the attached children, so it lists what the list currently shows.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.display_name)).getText().toString());
        }
        return names;
    }

    private static View shownRow(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.display_name)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void addBuddiesInvitesTheSelectedContacts() throws Exception {
        int dev = server.backend().createUser("5550004444", "Dev");
        invite(dev, "Asha", "5550001111");
        // Dev's invite is request 1 and is accepted; Asha's invite to Chitra is request 2, so new
        // invites start at 3.
        SocialTestSupport.callAs(server, asha, "PUT", "users/" + asha + "/buddies/requests/1/accept", null);
        invite(asha, "Chitra", "5550003333");
        // Registered under the contacts authority, so the contacts query reaches this provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Both permissions are granted, so neither the contacts read nor the SMS send prompts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS);

        BuddiesFragment tab = openBuddiesTab();
        SocialTestSupport.waitFor(() -> ((ExpandableListView) tab.getView().findViewById(R.id.list_view)).getExpandableListAdapter() != null);
        tab.getView().findViewById(R.id.add_buddies_button).performClick();
        // The add button's intent is only recorded, so the test builds AddBuddiesActivity from it.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AddBuddiesActivity.class.getName(), next.getComponent().getClassName());
        AddBuddiesActivity activity = Robolectric.buildActivity(AddBuddiesActivity.class, next).setup().get();
        RecyclerView contacts = activity.findViewById(R.id.contactsList);
        SocialTestSupport.waitFor(() -> contacts.getChildCount() == 2);
        // Chitra is invited already and Dev is a buddy, so neither is offered.
        assertEquals("[Eva, Farah]", shownNames(contacts).toString());

        android.support.v7.widget.SearchView search = activity.findViewById(R.id.search);
        // The query "far" matches only Farah; clearing it brings both rows back.
        search.setQuery("far", false);
        SocialTestSupport.waitFor(() -> contacts.getChildCount() == 1);
        assertEquals("[Farah]", shownNames(contacts).toString());
        search.setQuery("", false);
        SocialTestSupport.waitFor(() -> contacts.getChildCount() == 2);

        activity.findViewById(R.id.send).performClick();
        // With nothing selected, send only shows a toast, and the server still holds Asha's one
        // request.
        assertEquals(app.getString(R.string.buddies_select_one), ShadowToast.getTextOfLatestToast());
        assertEquals(1, names("/requests").size());

        shownRow(contacts, "Eva").findViewById(R.id.buddies_icon).performClick();
        shownRow(contacts, "Farah").findViewById(R.id.buddies_icon).performClick();
        // A condition that always holds just runs the pending work once, so the icons can redraw.
        SocialTestSupport.waitFor(() -> true);
        assertEquals(R.drawable.buddies_selected,
                shadowOf(((android.widget.ImageView) shownRow(contacts, "Eva").findViewById(R.id.buddies_icon)).getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.send).performClick();
        // Sending finishes the activity, which the test waits for before asking the server.
        SocialTestSupport.waitFor(activity::isFinishing);
        assertEquals("[Chitra, Eva, Farah]", names("/requests").toString());
        // Without WhatsApp each invite goes out by SMS, its link tagged ?s=s.
        assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().endsWith("/invite/4?s=s"));
        assertEquals("5550006666", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        // No WhatsApp intent is started when WhatsApp is not installed.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
