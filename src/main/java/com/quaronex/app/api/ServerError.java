/*
 * Volley error for failures reported by the server; DTLRequest raises it with the server's message
 * when a reply's status is not success.
 */
package com.quaronex.app.api;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class ServerError extends VolleyError {
    public ServerError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public ServerError(Throwable cause) {
        super(cause);
    }

    public ServerError(String exceptionMessage) {
        super(exceptionMessage);
    }
}
