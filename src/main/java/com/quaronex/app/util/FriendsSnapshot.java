/*
 * Holds the friends, phone contacts and groups lists under their Gson keys. fromResponse wraps a
 * response's lists as they are. copyOf builds new outer lists, so a reader can add or remove
 * entries without changing the source snapshot, though the elements themselves stay shared.
 */
package com.quaronex.app.util;

import com.google.common.collect.Lists;
import com.google.gson.annotations.SerializedName;
import com.quaronex.app.api.UserApi;
import com.quaronex.app.data.models.Group;
import com.quaronex.app.data.models.PhoneContact;
import com.quaronex.app.data.models.User;

import java.util.List;

public class FriendsSnapshot {

    @SerializedName("friends")
    private List<User> friends;
    @SerializedName("contacts")
    private List<PhoneContact> contacts;
    @SerializedName("groups")
    private List<Group> groups;

    /**
     * Starts with empty lists, so a copy keeps an empty list wherever the source list is null.
     */
    public FriendsSnapshot() {
        this.friends = Lists.newArrayList();
        this.contacts = Lists.newArrayList();
        this.groups = Lists.newArrayList();
    }

    /**
     * Keeps the given lists themselves, so later changes to them show in the snapshot.
     */
    public FriendsSnapshot(List<User> friends, List<PhoneContact> contacts, List<Group> groups) {
        this.friends = friends;
        this.contacts = contacts;
        this.groups = groups;
    }

    public List<User> getFriends() {
        return friends;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public List<PhoneContact> getContacts() {
        return contacts;
    }

    public void setFriends(List<User> friends) {
        this.friends = friends;
    }

    public void setContacts(List<PhoneContact> contacts) {
        this.contacts = contacts;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    public static FriendsSnapshot fromResponse(UserApi.GetFriendsResponse response) {
        return new FriendsSnapshot(
                response.getFriends(),
                response.getContacts(),
                response.getGroups());
    }

    /**
     * Returns null for a null source.
     */
    public static FriendsSnapshot copyOf(FriendsSnapshot existingResponse) {
        FriendsSnapshot copy = null;
        if (existingResponse != null) {

            copy = new FriendsSnapshot();
            if (existingResponse.getFriends() != null) {
                copy.setFriends(Lists.newArrayList
                        (existingResponse.getFriends()));
            }
            if (existingResponse.getContacts() != null) {
                copy.setContacts(Lists.newArrayList
                        (existingResponse.getContacts()));
            }
            if (existingResponse.getGroups() != null) {
                copy.setGroups(Lists.newArrayList
                        (existingResponse.getGroups()));
            }
        }
        return copy;

    }
}
