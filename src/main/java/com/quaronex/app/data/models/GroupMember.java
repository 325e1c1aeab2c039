/*
 * Holds one member of a group as read from JSON: an optional linked User, or else a phone number
 * and a name for a contact with no account, plus friendship, viewing and notification settings.
 * Group uses whether getUser is null to sort members into users and phone-only contacts. Only
 * friendState, timeLastViewed and notificationSetting have setters; every other field is fixed
 * once read.
 */
package com.quaronex.app.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class GroupMember implements Serializable {
    /**
     * Values for notificationSetting, from 1 (off) through 2 (friends only) to 3 (on); an int
     * field left absent from the JSON stays 0, which matches none of them.
     */
    public static final int NOTIFICATION_SETTING_OFF = 1;
    public static final int NOTIFICATION_SETTING_FRIENDS_ONLY = 2;
    public static final int NOTIFICATION_SETTING_ON = 3;

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("id")
    private Long id;

    /**
     * Null for members who have no account; Group.getContacts then takes phoneNumber from such
     * members instead.
     */
    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("user")
    private User user;

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("num_mutual_friends")
    private int numMutualFriends;

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("time_joined")
    private Date timeJoined;

    /**
     * Plain int with no constants here; its meaning is set by the code that reads and writes it.
     */
    @SerializedName("friend_state")
    private int friendState;

    @SerializedName("time_last_viewed")
    private Date timeLastViewed;

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("phone_number")
    private String phoneNumber;

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("profile_picture_url")
    private String profilePictureUrl;

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("name")
    private String name;

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("notification_setting")
    private int notificationSetting;

    public Long getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public int getNumMutualFriends() {
        return numMutualFriends;
    }

    public int getFriendState() {
        return friendState;
    }

    public void setFriendState(int friendState) {
        this.friendState = friendState;
    }

    public Date getTimeJoined() {
        return timeJoined;
    }

    public Date getTimeLastViewed() {
        return timeLastViewed;
    }

    public void setTimeLastViewed(Date timeLastViewed) {
        this.timeLastViewed = timeLastViewed;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public String getName() {
        return name;
    }

    public int getNotificationSetting() {
        return notificationSetting;
    }

    public void setNotificationSetting(int notificationSetting) {
        this.notificationSetting = notificationSetting;
    }

}
