package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.Group;

/**
 * Type token for a bare Group, used once the "group" member has been unwrapped.
 */
class UserApi$34$1 extends TypeToken<Group>
{
}
