/*
 * Turns a Volley failure into a short message chosen by the error's class and shows it as a long
 * Design-library snackbar on the given view.
 */
package com.welvilor.interactive.bajaj.allianz.utility;

import android.support.v4.view.ViewCompat;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class Snackbar {
    /**
     * Shows nothing once the view is off the screen, as it is when the user left before the error
     * came.
     */
    public static void showErrorSnackbar(View view, VolleyError error) {
        if (!ViewCompat.isAttachedToWindow(view)) {
            return;
        }
        String message;
        // The branches test subclasses in turn; any other VolleyError, such as a server or parse
        // error, gets the generic message.
        if (error instanceof NoConnectionError) {
            message = "Could not connect to the server";
        } else if (error instanceof TimeoutError) {
            message = "The server took too long to answer";
        } else if (error instanceof AuthFailureError) {
            message = "Your session has expired";
        } else {
            message = "Something went wrong, please try again";
        }
        // The name is fully qualified because this class's own name hides the library's Snackbar.
        android.support.design.widget.Snackbar.make(view, message, android.support.design.widget.Snackbar.LENGTH_LONG).show();
    }
}
