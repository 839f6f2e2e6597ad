/*
 * Wraps a Volley StringRequest so that each call sends the params as a form and the token in the
 * authToken header. It can show a progress dialog, which is closed on success or error. The
 * callback gets the status code, the body and the authToken header of the reply.
 */
package com.welvilor.interactive.bajaj.allianz.utility;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welvilor.interactive.bajaj.allianz.volley.CustomVolleyRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's API requests: the params as a form, the auth token as a header.
 */
public class ApiCalling {
    /**
     * The same name is used to send the token and to read the reply's header.
     */
    public static final String AUTH_HEADER = "authToken";

    Context context;

    public ApiCalling(Context context) {
        this.context = context;
    }

    public interface VolleyNetworkCallback {
        void onSuccess(int statusCode, String response, String authToken);

        void onError(int statusCode, VolleyError error);
    }

    /**
     * The dialog and the request queue use the context passed here.
     */
    public void apiCall(Context context, String url, int method, boolean showProgress, final String token,
                        final Map<String, String> params, final VolleyNetworkCallback callback) {
        // With showProgress false no dialog exists, and dismiss below accepts the resulting null.
        final ProgressDialog progress = showProgress ? ProgressDialog.show(context, null, "Loading...") : null;
        // The status and headers are only seen in parseNetworkResponse, which runs before
        // onResponse. This one-slot array hands them across, since the anonymous classes can only
        // use effectively final locals.
        final NetworkResponse[] answer = new NetworkResponse[1];
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismiss(progress);
                // The token passed on is null when the reply carries no authToken header.
                callback.onSuccess(answer[0].statusCode, response, answer[0].headers.get(AUTH_HEADER));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismiss(progress);
                // When no reply arrived at all, for example on a timeout or with no connection,
                // networkResponse is null and the code passed on is 0.
                callback.onError(error.networkResponse != null ? error.networkResponse.statusCode : 0, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as the form body only for methods that carry one, such as
                // POST.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put(AUTH_HEADER, token);
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                answer[0] = response;
                return super.parseNetworkResponse(response);
            }
        };
        // Without caching, every call goes to the network instead of being answered from Volley's
        // disk cache.
        request.setShouldCache(false);
        CustomVolleyRequest.getInstance(context).getRequestQueue().add(request);
    }

    private static void dismiss(ProgressDialog progress) {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
}
