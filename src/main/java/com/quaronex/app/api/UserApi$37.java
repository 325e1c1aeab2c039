package com.quaronex.app.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.quaronex.app.data.models.Group;

/**
 * Reads only the "group" member of data, so the group must be nested under that key.
 */
final class UserApi$37 extends ApiGsonTreeRequest$Deserializer<Group>
{

    @Override
    public Group deserializeData(JsonElement data, JsonDeserializationContext context)
    {
        data = data.k().b("group");
        return context.deserialize(data, (new UserApi$37$1()).getType());
    }
}
