/*
 * Stores one event's details in Realm as strings: its id, name, address, from and to, slider,
 * background image, ask_profile and chat. On an object managed by Realm, the accessors read and
 * write the database row, so they must be called on the thread that owns that Realm, inside a
 * write transaction for setters.
 */
package com.welvilor.interactive.bajaj.allianz.structure.Realm;

import io.realm.RealmObject;

public class SingleEventItemRealm extends RealmObject {
    private String event_id;
    private String event_name;
    private String event_address;
    /**
     * from and to are kept as plain strings, not dates, so any comparison or formatting happens
     * elsewhere.
     */
    private String from;
    private String to;
    /**
     * The slider is one string, not a list.
     */
    private String slider;
    private String bac_img;
    /**
     * ask_profile and chat are strings; what each value means is decided by the code that reads
     * them.
     */
    private String ask_profile;
    private String chat;

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public String getEvent_address() {
        return event_address;
    }

    public void setEvent_address(String event_address) {
        this.event_address = event_address;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getSlider() {
        return slider;
    }

    public void setSlider(String slider) {
        this.slider = slider;
    }

    public String getBac_img() {
        return bac_img;
    }

    public void setBac_img(String bac_img) {
        this.bac_img = bac_img;
    }

    public String getAsk_profile() {
        return ask_profile;
    }

    public void setAsk_profile(String ask_profile) {
        this.ask_profile = ask_profile;
    }

    public String getChat() {
        return chat;
    }

    public void setChat(String chat) {
        this.chat = chat;
    }
}
