package com.quaronex.app.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.quaronex.app.data.models.Group;

/**
 * Deserializes only the "group" member of data, so the payload must nest the group under that key.
 */
final class UserApi$34 extends ApiGsonTreeRequest$Deserializer<Group>
{

    @Override
    public Group deserializeData(JsonElement data, JsonDeserializationContext context)
    {
        data = data.k().b("group");
        return context.deserialize(data, (new UserApi$34$1()).getType());
    }
}
