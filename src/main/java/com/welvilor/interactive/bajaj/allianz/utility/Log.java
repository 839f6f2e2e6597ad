/*
 * Forwards error and debug lines to android.util.Log with the same tag and message.
 */
package com.welvilor.interactive.bajaj.allianz.utility;

/**
 * The app's log.
 */
public class Log {
    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
