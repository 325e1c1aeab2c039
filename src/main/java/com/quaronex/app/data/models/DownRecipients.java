/*
 * Groups the two recipient lists that Gson reads for a down: friends as DownRecipientUser entries
 * and contacts as PhoneNumber entries. Neither list has a setter, and each stays null when its key
 * is missing from the JSON.
 */
package com.quaronex.app.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class DownRecipients implements Serializable
{
    @SerializedName("friends")
    private List<DownRecipientUser> friends;

    @SerializedName("contacts")
    private List<PhoneNumber> contacts;

    public List<DownRecipientUser> getFriends()
    {
        return friends;
    }

    public List<PhoneNumber> getContacts()
    {
        return contacts;
    }

    @Override
    public String toString()
    {
        return "DownRecipients{" +
                "friends=" + friends +
                ", contacts=" + contacts +
                '}';
    }
}
