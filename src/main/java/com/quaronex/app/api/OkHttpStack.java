/*
 * Makes Volley's HurlStack open every connection through the given OkHttpClient via OkUrlFactory,
 * so that client's settings apply to all queued requests.
 */
package com.quaronex.app.api;

import com.android.volley.toolbox.HurlStack;

import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

public class OkHttpStack extends HurlStack {

    private final OkUrlFactory okUrlFactory;

    public OkHttpStack(OkHttpClient client) {
        okUrlFactory = new OkUrlFactory(client);
    }

    @Override
    protected HttpURLConnection createConnection(URL url) {
        return okUrlFactory.open(url);
    }
}
