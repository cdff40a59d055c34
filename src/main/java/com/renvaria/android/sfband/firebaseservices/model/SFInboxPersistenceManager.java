package com.renvaria.android.sfband.firebaseservices.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvaria.android.sfband.utils.CloveEventBusManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the inbox: every saved message is appended to a Gson list in the "sf_inbox" preferences
 * file, and InboxMessageUpdated is posted on the app bus so an open inbox can reload.
 */
public class SFInboxPersistenceManager {

    static final String PREFS_FILE = "sf_inbox";
    static final String KEY_MESSAGES = "inbox_messages";

    private static SFInboxPersistenceManager instance = new SFInboxPersistenceManager();

    private SFInboxPersistenceManager() {
    }

    public static synchronized SFInboxPersistenceManager getInstance() {
        return instance;
    }

    public synchronized void saveInboxMessage(Context context, InboxMessageModel inboxMessageModel) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        List<InboxMessageModel> messages = null;
        String json = prefs.getString(KEY_MESSAGES, null);
        if (json != null) {
            messages = gson.fromJson(json, new TypeToken<List<InboxMessageModel>>() {
            }.getType());
        }
        if (messages == null) {
            messages = new ArrayList<>();
        }
        messages.add(inboxMessageModel);
        prefs.edit().putString(KEY_MESSAGES, gson.toJson(messages)).commit();
        CloveEventBusManager.getInstance().getBus().post(new InboxMessageUpdated());
    }
}
