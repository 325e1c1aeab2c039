package com.quaronex.app.api;

import com.google.gson.annotations.SerializedName;
import com.quaronex.app.data.models.Group;
import com.quaronex.app.data.models.PhoneContact;
import com.quaronex.app.data.models.User;

import java.util.List;

/**
 * Holds friends, phone contacts and groups. Any list missing from the JSON stays null, because
 * Gson leaves absent fields at their default.
 */
public class UserApi$GetFriendsResponse
{

    public List<User> getFriends()
    {
        return friends;
    }

    public List<PhoneContact> getContacts()
    {
        return contacts;
    }

    public List<Group> getGroups()
    {
        return groups;
    }

    @Override
    public String toString()
    {
        return (new StringBuilder()).append("GetFriendsResponse{friends=").append(friends).append(", contacts=").append(contacts).append(", groups=").append(groups).append('}').toString();
    }

    @SerializedName("friends")
    private List<User> friends;
    @SerializedName("contacts")
    private List<PhoneContact> contacts;
    @SerializedName("groups")
    private List<Group> groups;
}
