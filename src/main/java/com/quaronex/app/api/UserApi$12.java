package com.quaronex.app.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;

import java.util.LinkedList;
import java.util.List;

/**
 * Builds the list from the "phoneNumbers" member in array order. The result is never null, but may
 * be empty.
 */
final class UserApi$12 extends ApiGsonTreeRequest$Deserializer<List<String>>
{

    @Override
    public List<String> deserializeData(JsonElement data, JsonDeserializationContext context)
    {
        List<String> statusList = new LinkedList<>();
        JsonElement jsonArray = data.k().b("phoneNumbers");
        for (JsonElement number : jsonArray.l())
        {
            statusList.add(number.b());
        }

        return statusList;
    }
}
