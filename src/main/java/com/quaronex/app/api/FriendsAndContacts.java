/*
 * Gson model holding two lists read from the "friends" and "contacts" JSON keys, as users and as
 * phone contacts.
 */
package com.quaronex.app.api;

import com.google.gson.annotations.SerializedName;
import com.quaronex.app.data.models.PhoneContact;
import com.quaronex.app.data.models.User;

import java.util.List;

public class FriendsAndContacts {
    @SerializedName("friends")
    public List<User> friends;

    @SerializedName("contacts")
    public List<PhoneContact> contacts;
}
