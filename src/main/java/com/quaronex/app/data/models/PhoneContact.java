/*
 * Extends a core phone contact with account data from JSON: friend count, id, recent invite and
 * friend state, handle, unseen flag, picture URL and a formatted number. equals and hashCode use
 * the parent's result plus number, formatted number, first name, label, last name, friend count
 * and id. The fields that have setters, recent invite and friend state, are not among them, so
 * changing those leaves equality and hash codes as they were. Handle, unseen flag and picture URL
 * are also left out.
 */
package com.quaronex.app.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PhoneContact extends CorePhoneContact implements Serializable {

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("friend_count")
    private int friendCount;

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("id")
    private long id;

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("is_recently_invited")
    private boolean isRecentlyInvited;

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("friend_state")
    private int friendState;

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("handle")
    private String handle;

    @SerializedName("is_unseen_user")
    private boolean isUnseenUser;

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("profile_picture_url")
    private String profilePictureUrl;

    /**
     * Public, so it can be written directly as well as through Gson; its value takes part in
     * equals and hashCode.
     */
    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("pretty_phone_number")
    public String prettyPhoneNumber;

    @Override
    public String toString() {
        return "PhoneContact{" +
                "number='" + getNumber() + '\'' +
                ", prettyPhoneNumber='" + getPrettyPhoneNumber() + '\'' +
                "} " + super.toString();
    }

    public int getFriendCount() {
        return friendCount;
    }

    public long getId() {
        return id;
    }

    public boolean isRecentlyInvited() {
        return isRecentlyInvited;
    }

    /**
     * Not part of equals or hashCode, so calling this on a contact stored in a hashed set or map
     * does not break lookups.
     */
    public void setRecentlyInvited(boolean recentlyInvited) {
        isRecentlyInvited = recentlyInvited;
    }

    public int getFriendState() {
        return friendState;
    }

    public void setFriendState(int friendState) {
        this.friendState = friendState;
    }

    public String getHandle() {
        return handle;
    }

    public boolean isUnseenUser() {
        return isUnseenUser;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    /**
     * Compares the parent first, then friend count and id, then the name, label and number fields
     * read through the parent's getters, each null-safe.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        PhoneContact that = (PhoneContact) o;

        if (getFriendCount() != that.getFriendCount()) return false;
        if (getId() != that.getId()) return false;
        if (getNumber() != null ? !getNumber().equals(that.getNumber()) : that.getNumber() != null)
            return false;
        if (getPrettyPhoneNumber() != null ? !getPrettyPhoneNumber().equals(that.getPrettyPhoneNumber()) : that.getPrettyPhoneNumber() != null)
            return false;
        if (getFirstName() != null ? !getFirstName().equals(that.getFirstName()) : that.getFirstName() != null)
            return false;
        if (getLabel() != null ? !getLabel().equals(that.getLabel()) : that.getLabel() != null)
            return false;
        return !(getLastName() != null ? !getLastName().equals(that.getLastName()) : that.getLastName() != null);

    }

    /**
     * Uses the same fields as equals, each null hashing as 0; the long id is folded by XOR of its
     * two halves, e.g. id 5 adds 5.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (getNumber() != null ? getNumber().hashCode() : 0);
        result = 31 * result + (getPrettyPhoneNumber() != null ? getPrettyPhoneNumber().hashCode() : 0);
        result = 31 * result + (getFirstName() != null ? getFirstName().hashCode() : 0);
        result = 31 * result + (getLabel() != null ? getLabel().hashCode() : 0);
        result = 31 * result + (getLastName() != null ? getLastName().hashCode() : 0);
        result = 31 * result + getFriendCount();
        result = 31 * result + (int) (getId() ^ (getId() >>> 32));
        return result;
    }

    public String getPrettyPhoneNumber() {
        return prettyPhoneNumber;
    }
}
