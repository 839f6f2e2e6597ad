package com.welvilor.interactive.bajaj.allianz.utility;

/**
 * The API's endpoints. The server's address is the "api.base" setting.
 */
public class Url {
    private static final String BASE_URL = System.getProperty("api.base", "http://127.0.0.1:8089/");

    public static final String GET_EVENT = BASE_URL + "event_details";
    public static final String GET_NOTIFICATION = BASE_URL + "notifications";
    public static final String GET_RESERVATION = BASE_URL + "my_reservation";
    public static final String GET_VIDEO = BASE_URL + "videos";
}
