/*
 * A DTLRequest that lets plain Gson reflection build the whole ApiResponse from a Type the caller
 * supplies, with no custom deserializer. When the body does not fit that type, it parses again as
 * an ApiResponse with string data, so that status and message still reach DTLRequest's error
 * handling.
 */
package com.quaronex.app.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaronex.app.util.GsonFactory;
import com.quaronex.app.util.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

public class GsonSerializerRequest<T> extends DTLRequest<T> {
    private static final String TAG = GsonSerializerRequest.class.getName();
    private final Gson gson = GsonFactory.createGson();
    /**
     * Must describe the full response wrapper, such as ApiResponse of the wanted data type,
     * because the parsed result is used as ApiResponse<T>.
     */
    private final Type type;

    public GsonSerializerRequest(int method, String url, Map<String, String> params, Type type, Response.Listener<? super T> listener,
                                 Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
        this.type = type;
    }

    @Override
    protected ApiResponse<T> networkResponseToApiResponse(NetworkResponse networkResponse) throws UnsupportedEncodingException {
        @SuppressWarnings("unchecked")
        ApiResponse<T> rval;
        try {
            String json = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
            Logger.info(TAG, json);
            rval = gson.fromJson(json, type);
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            // fall back to reading the response with String data, keeping only status and message
            try {
                String json = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
                Logger.info(TAG, json);
                ApiResponse<String> strResponse = gson.fromJson(json, new TypeToken<ApiResponse<String>>() {
                }.getType());

                // Data is dropped, so a reply that only parses this way still yields its status
                // and message, for example a failure whose data is a plain string.
                rval = new ApiResponse<>(strResponse.status, null, strResponse.message);
            } catch (UnsupportedEncodingException | JsonSyntaxException ignored) {
                // If the second parse also fails, the first exception is rethrown, and DTLRequest
                // reports it as a ParseError.
                throw e;
            }
        }

        return rval;
    }
}
