/*
 * Holds one notification as strings: its message, its date, the page it refers to and its event
 * id. Every field stays null until its setter is called.
 */
package com.welvilor.interactive.bajaj.allianz.structure;

public class NotificationItem {
    private String message;
    /**
     * The date is kept as received, without any parsing here.
     */
    private String date;
    private String page;
    private String event_id;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }
}
