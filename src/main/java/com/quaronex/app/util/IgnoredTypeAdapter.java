/*
 * Gson adapter for Ignored that writes the JSON string "ignored" and reads that string back as the
 * shared Ignored instance, rejecting any other string with JsonParseException.
 */
package com.quaronex.app.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

class IgnoredTypeAdapter implements JsonDeserializer, JsonSerializer<Ignored> {
    @Override
    public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        // The raw JsonDeserializer interface fixes the return type as Object; parseIgnored gives
        // the typed result.
        return parseIgnored(json, type, context);
    }

    /**
     * Only a value whose json.getAsString() equals "ignored" is accepted; anything else throws
     * JsonParseException.
     */
    public Ignored parseIgnored(JsonElement json, Type type, JsonDeserializationContext context) {
        if (json.getAsString().equals("ignored"))
            return Ignored.getInstance();
        throw new JsonParseException("Unexpcted value for Ignored: " + json);
    }

    @Override
    public JsonElement serialize(Ignored src, Type typeOfSrc, JsonSerializationContext context) {
        // Writes the one literal parseIgnored accepts, so a serialized value reads back as the
        // singleton.
        return new JsonPrimitive("ignored");
    }
}
