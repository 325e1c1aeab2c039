/*
 * Builds, without queueing, GET requests that report the device token and the app version to the
 * server. Each takes its authenticated URL from ApiHttpClient, so ApiHttpClient.init must already
 * have run, and logs failures through the shared error listener. The returned request still has to
 * be added to a queue.
 */
package com.quaronex.app.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.common.collect.Maps;

import java.util.Map;

public class DeviceApi {

    public static Request constructUpdateGCMTokenRequest(String deviceToken, Response.Listener listener) {
        Map<String, String> params =  Maps.newHashMap();
        params.put("deviceType", "2");
        params.put("deviceToken", deviceToken);

        String url = ApiHttpClient.getInstance().getAbsoluteUrl("set-device-token/");
        return new DTLStringRequest(Request.Method.GET, url, params, listener, ApiHttpClient.SimpleLoggingErrorListener);
    }

    public static Request constructSetAppVersionRequest(int versionCode, Response.Listener listener) {
        Map<String, String> params =  Maps.newHashMap();
        params.put("appType", "1");
        params.put("deviceType", "2");
        // versionCode is widened to long only for formatting; the digits are unchanged.
        params.put("appVersion", Long.toString(versionCode));

        String url = ApiHttpClient.getInstance().getAbsoluteUrl("set-app-version/");
        return new DTLStringRequest(Request.Method.GET, url, params, listener, ApiHttpClient.SimpleLoggingErrorListener);
    }

}
