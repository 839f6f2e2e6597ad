package com.welvilor.interactive.bajaj.allianz.utility;

/**
 * Values shared between screens.
 */
public class Constant {
    /**
     * Set when the event list is opened from a notification.
     */
    public static boolean NOTIFICATION = false;

    public static final int REQUEST_CODE_ADD_DOC = 101;
}
