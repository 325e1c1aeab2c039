/*
 * Holds the signed-in account as the server sends it: Gson fills each field from the JSON key
 * named in its SerializedName, adding the auth token, the invite name, notification and badge
 * counters and the invite-dialog flags to what User already carries. The inherited name accessors
 * are pointed at the invite name, so code that treats this object as a plain User reads and writes
 * inviteName. equals and hashCode first defer to User and then compare or fold in a fixed subset
 * of these fields. The remaining settings and badge counts are left out of both.
 */
package com.quaronex.app.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class AuthedUser extends User implements Serializable {

    /**
     * Username of current user
     */
    @SerializedName(value = "username")
    private String username;

    /**
     * Auth token
     */
    @SerializedName(value = "auth_token")
    private String authToken;

    /**
     * The server time of when the user was last down
     */
    @SerializedName(value = "time_last_down")
    private Date timeLastDown;

    /**
     * The server time of when the user was down before last
     */
    @SerializedName(value = "time_penult_down")
    private Date timePenultDown;

    /**
     * The server-stored name for a user.
     */
    @SerializedName(value = "invite_name")
    private String inviteName;

    /**
     * Whether or not we should show the individual invite user
     */
    @SerializedName(value = "should_show_individual_invite")
    private boolean shouldShowIndividualInvite;

    /**
     * Whether or not we should show the select invite user
     */
    @SerializedName(value = "should_show_selecting_invite")
    private boolean shouldShowSelectingInvite;

    /**
     * Number of friends a user has
     */
    @SerializedName(value = "num_friends")
    private int numFriends;

    /**
     * Location visibility setting
     */
    @SerializedName(value = "show_location")
    private int showLocation;

    /**
     * Notification type preference
     */
    @SerializedName(value = "notification_type")
    private int notificationType;

    /**
     * Nearby Friends Setting
     */
    @SerializedName(value = "nearby_friends_setting")
    private int nearbyFriendsSetting;

    /**
     * Number of unseen notifications
     */
    @SerializedName(value = "num_new_notifications")
    private int numNewNotifications;

    /**
     * Number of unseen news
     */
    @SerializedName(value = "num_new_news")
    private int numNewNews;

    /**
     * Badge count of new address book contacts
     */
    @SerializedName(value = "address_book_badge_count")
    private int addressBookBadgeCount;

    /**
     * Badge count of new Facebook friends
     */
    @SerializedName(value = "facebook_badge_count")
    private int facebookBadgeCount;

    /**
     * School this user goes to
     */
    @SerializedName(value = "school")
    private String school;

    /**
     * Whether or not to show the batch vs. individual facebook invite dialogs
     */
    @SerializedName(value = "should_show_batch_facebook_invite")
    private boolean shouldShowBatchFacebookInvite;

    /**
     * Whether or not this user has a default picture
     */
    @SerializedName(value = "profile_picture_is_default")
    private int profilePictureIsDefault;

    /**
     * Times this user has set the invite name
     */
    @SerializedName(value = "times_invite_name_set")
    private int timesInviteNameSet;

    /**
     * Badge count for groups
     */
    @SerializedName(value = "groups_badge_count")
    private int groupsBadgeCount;

    /**
     * Does not call super, so the result depends on inviteName alone; a payload without
     * invite_name gives null here.
     */
    @Override
    public String getName() {
        return getInviteName();
    }

    /**
     * Writes inviteName, so getName reads back the same value. User's own state is not touched
     * here, and timesInviteNameSet is not incremented.
     */
    @Override
    public void setName(String name) {
        setInviteName(name);
    }

    /**
     * This class declares no setter for username or authToken, so within it they come only from
     * deserialization.
     */
    public String getUsername () {
        return username;
    }

    public String getAuthToken () {
        return authToken;
    }

    public Date getTimeLastDown() {
        return timeLastDown;
    }

    public void setTimeLastDown(Date timeLastDown) {
        this.timeLastDown = timeLastDown;
    }

    public Date getTimePenultDown() {
        return timePenultDown;
    }

    public void setTimePenultDown(Date timePenultDown) {
        this.timePenultDown = timePenultDown;
    }

    /**
     * Read-only here, like numNewNotifications and numNewNews: this class has no setter for any of
     * these three counts.
     */
    public int getTimesInviteNameSet() {
        return timesInviteNameSet;
    }

    public String getInviteName() {
        return inviteName;
    }

    public void setInviteName(String inviteName) {
        this.inviteName = inviteName;
    }

    public int getNumFriends() {
        return numFriends;
    }

    public void setNumFriends(int numFriends) {
        this.numFriends = numFriends;
    }

    public int getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    public int getNearbyFriendsSetting() {
        return this.nearbyFriendsSetting;
    }

    public void setNearbyFriendsSetting(int nearbyFriendsSetting) {
        this.nearbyFriendsSetting = nearbyFriendsSetting;
    }

    public int getNumNewNotifications() {
        return numNewNotifications;
    }

    public int getNumNewNews() {
        return numNewNews;
    }

    public int getAddressBookBadgeCount() {
        return addressBookBadgeCount;
    }

    public void setAddressBookBadgeCount(int addressBookBadgeCount) {
        this.addressBookBadgeCount = addressBookBadgeCount;
    }

    public int getGroupsBadgeCount() {
        return groupsBadgeCount;
    }

    public void setGroupsBadgeCount(int groupsBadgeCount) {
        this.groupsBadgeCount = groupsBadgeCount;
    }

    public int getFacebookBadgeCount() {
        return facebookBadgeCount;
    }

    public void setFacebookBadgeCount(int facebookBadgeCount) {
        this.facebookBadgeCount = facebookBadgeCount;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public boolean isShouldShowIndividualInvite() {
        return shouldShowIndividualInvite;
    }

    public void setShouldShowIndividualInvite(boolean shouldShowIndividualInvite) {
        this.shouldShowIndividualInvite = shouldShowIndividualInvite;
    }

    public boolean isShouldShowSelectingInvite() {
        return shouldShowSelectingInvite;
    }

    public void setShouldShowSelectingInvite(boolean shouldShowSelectingInvite) {
        this.shouldShowSelectingInvite = shouldShowSelectingInvite;
    }

    public boolean isShouldShowBatchFacebookInvite() {
        return shouldShowBatchFacebookInvite;
    }

    public void setShouldShowBatchFacebookInvite(boolean shouldShowBatchFacebookInvite) {
        this.shouldShowBatchFacebookInvite = shouldShowBatchFacebookInvite;
    }

    public int getShowLocation() {
        return showLocation;
    }

    public void setShowLocation(int showLocation) {
        this.showLocation = showLocation;
    }

    /**
     * The server sends this flag as an int, and any nonzero value counts as true: 1 or 2 give true
     * and 0 gives false. The field has no initializer, so a payload without the key leaves 0 and
     * reads as false.
     */
    public boolean isProfilePictureDefault() {
        return profilePictureIsDefault != 0;
    }

    /**
     * Prints a subset of the fields, then User's own string. timePenultDown, showLocation, the
     * badge counts, profilePictureIsDefault and shouldShowBatchFacebookInvite are not printed.
     */
    @Override
    public String toString() {
        return "AuthedUser{" +
                "username='" + username + '\'' +
                ", authToken='" + authToken + '\'' +
                ", timeLastDown='" + timeLastDown + '\'' +
                ", inviteName='" + inviteName + '\'' +
                ", shouldShowIndividualInvite=" + shouldShowIndividualInvite +
                ", shouldShowSelectingInvite=" + shouldShowSelectingInvite +
                ", numFriends=" + numFriends +
                ", notificationType=" + notificationType +
                ", nearbyFriendsSetting=" + nearbyFriendsSetting +
                ", numNewNotifications=" + numNewNotifications +
                ", numNewNews=" + numNewNews +
                ", school='" + school + '\'' +
                ", timesInviteNameSet=" + timesInviteNameSet +
                "} " + super.toString();
    }

    /**
     * The checks run in order: same reference, then exact class, then User's own equality, and
     * only then the fields declared here. Because of the exact-class check, a plain User or any
     * other subclass is never equal to an AuthedUser.
     */
    @Override
    public boolean equals(Object o) {
        boolean ret;
        if (this == o) {
            ret = true;
        } else if (o == null || getClass() != o.getClass()) {
            ret = false;
        } else if (!super.equals(o)) {
            ret = false;
        } else {
            AuthedUser that = (AuthedUser) o;

            // getScore comes from User. The string and date checks count two nulls as equal and a
            // null against a value as unequal. timePenultDown, showLocation,
            // profilePictureIsDefault, the badge counts and shouldShowBatchFacebookInvite are not
            // compared.
            ret = getScore() == that.getScore()
                    && isShouldShowIndividualInvite() == that.isShouldShowIndividualInvite()
                    && isShouldShowSelectingInvite() == that.isShouldShowSelectingInvite()
                    && getNumFriends() == that.getNumFriends()
                    && getNotificationType() == that.getNotificationType()
                    && getNearbyFriendsSetting() == that.getNearbyFriendsSetting()
                    && getNumNewNotifications() == that.getNumNewNotifications()
                    && getNumNewNews() == that.getNumNewNews()
                    && getTimesInviteNameSet() == that.getTimesInviteNameSet()
                    && (getUsername() != null ? getUsername().equals(that.getUsername()) : that.getUsername() == null)
                    && (getAuthToken() != null ? getAuthToken().equals(that.getAuthToken()) : that.getAuthToken() == null)
                    && (getTimeLastDown() != null ? getTimeLastDown().equals(that.getTimeLastDown()) : that.getTimeLastDown() == null)
                    && (getInviteName() != null ? getInviteName().equals(that.getInviteName()) : that.getInviteName() == null)
                    && (getSchool() != null ? getSchool().equals(that.getSchool()) : that.getSchool() == null);

        }

        return ret;
    }

    /**
     * Starts from User's hash and folds in, with the usual multiply-by-31 step, the same fields
     * that equals compares, apart from getScore. A null adds 0, and a boolean adds 1 or 0.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Worked step: if super.hashCode() were 7 and username null, result becomes 31 * 7 + 0 =
        // 217 before the auth token is folded in. int overflow in these steps simply wraps.
        result = 31 * result + (getUsername() != null ? getUsername().hashCode() : 0);
        result = 31 * result + (getAuthToken() != null ? getAuthToken().hashCode() : 0);
        result = 31 * result + (getTimeLastDown() != null ? getTimeLastDown().hashCode() : 0);
        result = 31 * result + (getInviteName() != null ? getInviteName().hashCode() : 0);
        result = 31 * result + (isShouldShowIndividualInvite() ? 1 : 0);
        result = 31 * result + (isShouldShowSelectingInvite() ? 1 : 0);
        result = 31 * result + getNumFriends();
        result = 31 * result + getNotificationType();
        result = 31 * result + getNearbyFriendsSetting();
        result = 31 * result + getNumNewNotifications();
        result = 31 * result + getNumNewNews();
        result = 31 * result + (getSchool() != null ? getSchool().hashCode() : 0);
        result = 31 * result + getTimesInviteNameSet();
        return result;
    }
}
