/*
 * An ApiGsonTreeRequest whose data is read as a string, for replies that carry at most a plain
 * value; both constructors share one stateless deserializer.
 */
package com.quaronex.app.api;

import com.android.volley.Response;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;

import java.util.Map;

class DTLStringRequest extends ApiGsonTreeRequest<String> {

    public DTLStringRequest(int method, String url, Map<String, String> params, Response.Listener<? super String> listener,
                            Response.ErrorListener errorListener) {
        super(method, url, params, STRING_DESERIALIZER, listener, errorListener);
    }

    public DTLStringRequest(int method, String url, Response.Listener<? super String> listener,
                               Response.ErrorListener errorListener) {
        this(method, url, null, listener, errorListener);
    }

    private static final Deserializer<String> STRING_DESERIALIZER = new Deserializer<String>() {
        @Override
        public String deserializeData(JsonElement dataJson, JsonDeserializationContext context) {
            // Gson gives a JSON number its text form, so "data": 5 yields "5"; a JSON object here
            // throws instead of returning.
            return dataJson.getAsString();
        }
    };

}
