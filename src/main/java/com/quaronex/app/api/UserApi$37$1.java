package com.quaronex.app.api;

import com.google.gson.reflect.TypeToken;
import com.quaronex.app.data.models.Group;

/**
 * Type token for a bare Group, used after the "group" member is pulled out.
 */
class UserApi$37$1 extends TypeToken<Group>
{
}
