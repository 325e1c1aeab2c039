/*
 * Base Volley request for this API. It adds version and dedup headers, a fixed retry policy, GET
 * query building from params, and a 467 check on errors. Subclasses only supply
 * networkResponseToApiResponse. parseNetworkResponse calls it on Volley's network thread and maps
 * the ApiResponse either to a Volley success carrying its data or to a ServerError carrying its
 * message, which deliverResponse or the wrapped error listener then receive.
 */
package com.quaronex.app.api;

import android.net.Uri;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.common.collect.Maps;
import com.google.gson.JsonSyntaxException;
import com.quaronex.app.ForcedUpgradeEvent;
import com.quaronex.app.util.Logger;
import com.quaronex.app.util.ToastHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.UUID;

public abstract class DTLRequest<T> extends Request<T> {

    private static final String CONTENT_TYPE_KEY = "Content-Type";
    private static final String CONTENT_TYPE_UTF8 = "application/json; charset=utf-8";
    private static final String TAG = DTLRequest.class.getName();
    private final Response.Listener<? super T> listener;
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private String resolvedUrl = null;

    public static final int STATUS_CODE_FORCED_UPGRADE = 467;

    // Sent with every request in the dtl-version header
    private static final String DTL_VERSION = "2:1:" + Integer.toString(112);


    /**
     * Wraps the caller's error listener so a 467 status posts a ForcedUpgradeEvent before the
     * caller is told; the event is posted even when the caller's listener is null.
     */
    static class WrappedErrorListener implements Response.ErrorListener {

        private Response.ErrorListener errorListener;

        public WrappedErrorListener(Response.ErrorListener el) {
            errorListener = el;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (error.networkResponse != null && error.networkResponse.statusCode == STATUS_CODE_FORCED_UPGRADE) {
                EventBus.getDefault().post(new ForcedUpgradeEvent());
            }

            if (errorListener != null) {
                errorListener.onErrorResponse(error);
            }
        }
    }

    public DTLRequest(int method, String url, Response.Listener<? super T> listener,
                      Response.ErrorListener errorListener) {
        this(method, url, null, listener, errorListener);
    }

    public DTLRequest(int method, String url, Map<String, String> params, Response.Listener<? super T> listener,
                      Response.ErrorListener errorListener) {
        super(method, url, new WrappedErrorListener(errorListener));
        this.params = params;
        this.listener = listener;

        // The timeout is 10000 ms, with one retry and a backoff multiplier of 1.0, so the retry
        // also waits 10000 ms.
        setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));

        headers = Maps.newHashMap();
        headers.put("dtl-version", DTL_VERSION);
        // Made once per request object, so a Volley retry of the same request resends the same
        // token, while each new request gets a fresh one.
        headers.put("dtl-dedup-token", UUID.randomUUID().toString());
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    protected void deliverResponse(T response) {
        if (this.listener != null) {
            this.listener.onResponse(response);
        }
    }

    @Override
    protected final Response<T> parseNetworkResponse(NetworkResponse response) {
        // Overwrites any Content-Type the server sent, so parseCharset in subclasses always reads
        // UTF-8.
        response.headers.put(CONTENT_TYPE_KEY, CONTENT_TYPE_UTF8);

        ApiResponse<T> apiResponse;
        try {
            apiResponse = networkResponseToApiResponse(response);
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            Logger.info(TAG, "Failed to parse in sane way! " + e.getMessage());
            Logger.logError(e);
            // Parse failures reach the error listener as a ParseError, with no toast.
            return Response.error(new ParseError(e));
        }

        Response<T> rVal;

        if (apiResponse.isResponseSuccess()) {
            Logger.info(TAG, "success: " + apiResponse.getData());
            rVal = Response.success(apiResponse.getData(), HttpHeaderParser.parseCacheHeaders(response));
        } else {
            Logger.info(TAG, "Fail, status=" + apiResponse.status);
            // When the server message is non-empty, it is shown to the user before the failure is
            // delivered.
            if (apiResponse.getMessage() != null && !apiResponse.getMessage().isEmpty()) {
                ToastHelper.show(apiResponse.message, Toast.LENGTH_SHORT);
            }

            // A status other than 1 becomes an error even on HTTP 200, so success listeners only
            // receive data from status 1.
            rVal = Response.error(new ServerError(apiResponse.message));
        }

        return rVal;
    }

    protected abstract ApiResponse<T> networkResponseToApiResponse(NetworkResponse networkResponse) throws UnsupportedEncodingException;

    @Override
    public String getUrl() {
        // Built on first use and then reused, so params changed after the first getUrl call do not
        // reach the URL.
        if (resolvedUrl == null) {
            resolvedUrl = buildUrl();
        }
        return resolvedUrl;
    }

    private String buildUrl() {
        String rval;

        int method = getMethod();
        // Only GET puts params in the query string; for other methods the URL is left as is and
        // params go through getParams. Example: "set-app-version/?authToken=t" with appType=1
        // becomes "set-app-version/?authToken=t&appType=1". Entries with null values are skipped,
        // and their order follows the map's iteration.
        if (method == Method.GET) {
            Uri.Builder builder = Uri.parse(super.getUrl()).buildUpon();
            if (getParams() != null) {
                for (Map.Entry<String, String> e : getParams().entrySet()) {
                    if (e.getValue() != null) {
                        builder.appendQueryParameter(e.getKey(), e.getValue());
                    }
                }
            }

            rval = builder.toString();
        } else {
            rval = super.getUrl();
        }
        return rval;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
