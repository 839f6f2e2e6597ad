/*
 * Keeps the user's id and auth token, the selected event id and the chat setting in one private
 * SharedPreferences file named by PREF_NAME. Each getter copies its values into a new map keyed by
 * the stored key names, and each setter writes one key with apply().
 */
package com.welvilor.interactive.bajaj.allianz.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * The logged-in user's session and the current event, kept in SharedPreferences.
 */
public class SessionManager {
    private static final String PREF_NAME = "session";
    SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public HashMap<String, String> getDetails() {
        HashMap<String, String> details = new HashMap<>();
        // A key that was never written still gets an entry in the map, with a null value, so
        // callers must check the value and not containsKey.
        details.put("id", pref.getString("id", null));
        details.put("authToken", pref.getString("authToken", null));
        return details;
    }

    public HashMap<String, String> getEventId() {
        HashMap<String, String> event = new HashMap<>();
        event.put("event_id", pref.getString("event_id", null));
        return event;
    }

    public void eventId(String event_id) {
        pref.edit().putString("event_id", event_id).apply();
    }

    public HashMap<String, String> getEventChat() {
        HashMap<String, String> chat = new HashMap<>();
        // Chat reads as "disable" until eventChat has stored a value.
        chat.put("chat", pref.getString("chat", "disable"));
        return chat;
    }

    public void eventChat(String chat) {
        pref.edit().putString("chat", chat).apply();
    }

    public void attendeesChat(String chat) {
        pref.edit().putString("attendees_chat", chat).apply();
    }
}
