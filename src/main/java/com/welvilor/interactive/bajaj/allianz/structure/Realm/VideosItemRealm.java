/*
 * Stores, in Realm, a videos JSON string beside the event id. getJson returns the text exactly as
 * it was stored.
 */
package com.welvilor.interactive.bajaj.allianz.structure.Realm;

import io.realm.RealmObject;

public class VideosItemRealm extends RealmObject {
    private String event_id;
    private String json;

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
