/*
 * Process-wide Volley front end. init builds one RequestQueue backed by the given OkHttp client,
 * and getInstance hands it to request builders such as DeviceApi, which use getAbsoluteUrl to join
 * BASE_URL, a relative path and the stored auth token. addToRequestQueue tags requests and adds
 * them on the main thread, and cancelPendingRequests cancels by that tag. init must run before any
 * getInstance call, and setAuthToken must run before URLs are built for the token to appear in
 * them.
 */
package com.quaronex.app.api;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.quaronex.app.util.Logger;
import com.quaronex.app.util.ThreadHelper;

import okhttp3.OkHttpClient;

public class ApiHttpClient {

    private static final String PROD_URL = "https://api.service.example/";
    private static final String DEV_URL = "https://staging.service.example/";
    private static final String DEFAULT_URL = "http://192.168.1.21:8000/";

    private static ApiHttpClient sInstance;

    public static final String TAG = ApiHttpClient.class.getSimpleName();
    /**
     * Fixed once at class load; getBaseUrl returns the production URL unless the setting names
     * another server.
     */
    public static final String BASE_URL = getBaseUrl();

    /**
     * Shared listeners that only log; DeviceApi passes the error one to the requests it builds.
     */
    public static Response.Listener<Object> SimpleLoggingListener = new Response.Listener<Object>() {
        @Override
        public void onResponse(Object response) {
            Logger.info(TAG, "success " + response.toString(), true);
        }
    };

    public static Response.ErrorListener SimpleLoggingErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.logError(error);
        }
    };

    /**
     * Set by setAuthToken and appended as an authToken query parameter by getAbsoluteUrl; while
     * null, URLs carry no token.
     */
    private String mAuthToken;
    private OkHttpClient mOkHttpClient;

    RequestQueue mRequestQueue;

    public static final String BASE_URL_PROPERTY = "quaronex.api.url";

    // A server on this machine, such as the stand-in in stubs/, is named by this system property.
    private static String getBaseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, PROD_URL);
    }

    private ApiHttpClient(Context context, OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient;
        // The application context is used so the queue does not hold on to an Activity that was
        // passed in.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(), new OkHttpStack(okHttpClient));

    }

    /**
     * Only the first call creates the instance; later calls return without using their context or
     * client.
     */
    public static void init(Context context, OkHttpClient okHttpClient) {
        if (sInstance == null) {
            synchronized (ApiHttpClient.class) {
                if (sInstance == null) {
                    sInstance = new ApiHttpClient(context, okHttpClient);
                }
            }
        }
    }

    public static ApiHttpClient getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Http client has not been initialized yet");
        }

        return sInstance;
    }

    public void setAuthToken(String authToken) {
        mAuthToken = authToken;
    }

    public String getAuthToken() {
        return mAuthToken;
    }

    public <T> void addToRequestQueue(final Request<T> request, final String tag) {
        // Off the main thread, the tagging and queueing are posted to the main looper, so the
        // queue is only touched on the main thread; on it they run directly.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadHelper.postMain(new Runnable() {
                @Override public void run() {
                    VolleyLog.d("Adding request to queue: %s", redactAuthToken(request.getUrl()));
                    Logger.info(TAG, "Adding request to queue: " + redactAuthToken(request.getUrl()));
                    // A null or empty tag becomes TAG, so cancelPendingRequests(TAG) cancels every
                    // request that was queued without a tag.
                    request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
                    mRequestQueue.add(request);
                }
            });
        } else {
            VolleyLog.d("Adding request to queue: %s", redactAuthToken(request.getUrl()));
            Logger.info(TAG, "Adding request to queue: " + redactAuthToken(request.getUrl()));
            request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
            mRequestQueue.add(request);
        }
    }

    // Hides the auth token when a request URL is logged
    private static String redactAuthToken(String url) {
        // The token value runs up to the next '&' or the end, so "x/?a=1&authToken=abc&b=2" is
        // logged as "x/?a=1&authToken=***&b=2".
        return url == null ? null : url.replaceAll("authToken=[^&]*", "authToken=***");
    }

    public void cancelPendingRequests(Object tag) {
        mRequestQueue.cancelAll(tag);
    }

    public String getAbsoluteUrl(String relativePath) {
        // Plain concatenation with no slash added: BASE_URL ending in '/' plus "set-app-version/"
        // gives one slash between them.
        String url = BASE_URL + relativePath;
        if (mAuthToken != null) {
            url = getAuthenticatedUrl(url, mAuthToken);
        }
        return url;
    }

    public static String getAuthenticatedUrl(String uri, String authToken) {
        String delim;
        // Example: "set-device-token/" with token t becomes "set-device-token/?authToken=t", while
        // "list?page=2" becomes "list?page=2&authToken=t".
        if (uri.contains("?")) {
            delim = "&";
        } else {
            delim = "?";
        }
        return uri + delim + "authToken=" + authToken;
    }

    /**
     * Unlike getAbsoluteUrl, this never appends the auth token.
     */
    public static String getImageUrl(String relativePath) {
        return BASE_URL + relativePath;
    }

    public OkHttpClient getHttpClient() {
        return mOkHttpClient;
    }
}
