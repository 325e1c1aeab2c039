/*
 * Holds either a User or a PhoneContact, whichever the constructor receives, and leaves the other
 * null. Name, picture URL and id each check the user first and fall back to the contact.
 */
package com.quaronex.app.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An entity that is either a user of our app or a phone contact.
 */
public class DeprecatedEntity implements Serializable {
    @SerializedName(value = "user")
    private final User user;

    @SerializedName(value = "contact")
    private final PhoneContact contact;

    public DeprecatedEntity(User user) {
        this.user = user;
        this.contact = null;
    }

    public DeprecatedEntity(PhoneContact contact) {
        this.user = null;
        this.contact = contact;
    }

    public User getUser() {
        return user;
    }

    public PhoneContact getContact() {
        return contact;
    }

    public String getName() {
        return (getUser() != null) ? getUser().getName()
                : (getContact() != null ? getContact().getFullName() : null);
    }

    public String getProfilePictureUrl() {
        return (getUser() != null) ? getUser().getProfilePictureUrl()
                : (getContact() != null ? getContact().getProfilePictureUrl() : null);
    }

    /**
     * The prefixes keep the two kinds apart: user 42 gives "user42" and contact 42 gives
     * "contact:42". When neither is set, the result is null.
     */
    public String getId() {
        return (getUser() != null) ? "user" + Long.toString(getUser().getId())
                : (getContact() != null ? "contact:" + Long.toString(getContact().getId()) : null);
    }
}
