/*
 * Parses a Volley response body as a JSON tree through a Deserializer that the caller supplies.
 * The constructor registers that deserializer with a Gson instance for the response type, and
 * networkResponseToApiResponse decodes the body with it. DTLRequest then turns the resulting
 * ApiResponse into success or error. Subclasses of Deserializer only decide how the "data" member
 * becomes T, while reading status and message is shared.
 */
package com.quaronex.app.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quaronex.app.util.GsonFactory;
import com.quaronex.app.util.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Map;

public class ApiGsonTreeRequest<T> extends DTLRequest<T> {
    private static final String TAG = ApiGsonTreeRequest.class.getName();
    private final Gson gson;
    /**
     * The same Type object is used when registering the adapter and when parsing, so Gson sends
     * the whole body to the registered deserializer.
     */
    private final Type type = new TypeToken<ApiResponse<T>>() {
    }.getType();

    public ApiGsonTreeRequest(int method, String url, Map<String, String> params, Deserializer<T> deserializer,
                              Response.Listener<? super T> listener, Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
        gson = GsonFactory.createGsonBuilder().registerTypeAdapter(this.type, deserializer).create();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ApiResponse<T> networkResponseToApiResponse(NetworkResponse networkResponse) throws UnsupportedEncodingException {
        // The charset comes from Content-Type, which DTLRequest has already forced to UTF-8 before
        // this method is called.
        String json = new String(networkResponse.data,
                HttpHeaderParser.parseCharset(networkResponse.headers));
        Logger.info(TAG, json);
        return gson.fromJson(json, this.type);
    }

    public static abstract class Deserializer<T> implements JsonDeserializer<ApiResponse<T>> {
        @Override
        public ApiResponse<T> deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();

            int status = jsonObject.get("status").getAsInt();
            // deserializeData runs only for status 1 with a "data" key present; for example
            // {"status":0,"message":"Bad"} gives status 0, null data and message "Bad".
            T data = status == ApiResponse.STATUS_SUCCESS && jsonObject.has("data") ? deserializeData(jsonObject.get("data"), context) : null;
            // An absent message and a JSON-null message both become Java null.
            String message = jsonObject.has("message") && !jsonObject.get("message").isJsonNull() ? jsonObject.get("message").getAsString() : null;
            return new ApiResponse<>(status, data, message);
        }

        public abstract T deserializeData(JsonElement dataJson, JsonDeserializationContext context);
    }
}
