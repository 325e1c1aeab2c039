/*
 * User record that Gson fills from JSON and that is identified by its numeric id through
 * Identifiable<Long>. Besides plain accessors, it splits the full name into a first and last part
 * at the first space. friendState holds one of the FRIEND_STATE_* values defined here. Equality
 * and hashing combine id, name and handle, so changing any of them through a setter changes the
 * hash of an object already stored in a hash-based collection.
 */
package com.quaronex.app.data.models;

import com.google.gson.annotations.SerializedName;
import com.quaronex.app.data.base.Identifiable;

import java.io.Serializable;

public class User implements Identifiable<Long>, Serializable {

    /**
     * Intended values for friendState; the field is a plain int, and nothing limits it to these
     * three.
     */
    public static final int FRIEND_STATE_NONE = 0;
    public static final int FRIEND_STATE_ADDED = 1;
    public static final int FRIEND_STATE_FRIENDS = 2;

    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("entity_id")
    private long entityId;
    @SerializedName("handle")
    private String handle;
    @SerializedName("is_muted")
    private boolean isMuted;
    @SerializedName("friend_state")
    private int friendState;
    @SerializedName("last_coordinates")
    private Coordinates lastCoordinates;
    @SerializedName("profile_picture_url")
    private String profilePictureUrl;
    @SerializedName("from_group")
    private String fromGroup;
    @SerializedName("score")
    private long score;

    public User() {
    }

    public User(long id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public Long getId() {
        // Boxes the primitive id, so the result is never null.
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * One fixed id returns a set label instead of the name. Otherwise the name is split into at
     * most two parts at the first space: "Ann Lee Ray" gives "Ann", a name with a leading space
     * gives "", and a null name gives "".
     */
    public String getFirstName() {
        if (id == 13237) {
            return "Support Crew";
        } else {
            return getName() == null ? "" : getName().split(" ", 2)[0];
        }
    }

    /**
     * Returns everything after the first space: "Ann Lee Ray" gives "Lee Ray", and a one-word name
     * gives "". Unlike getFirstName, it has no special case for the fixed id.
     */
    public String getLastName() {
        if (getName() == null) return "";
        String[] names = getName().split(" ", 2);
        return names.length == 2 ? names[1] : "";
    }

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public String getHandle() {
        return handle;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public boolean isMuted() {
        return isMuted;
    }

    public void setMuted(boolean muted) {
        isMuted = muted;
    }

    public int getFriendState() {
        return friendState;
    }

    public void setFriendState(int friendState) {
        this.friendState = friendState;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public Coordinates getLastCoordinates() {
        return lastCoordinates;
    }

    public void setLastCoordinates(Coordinates lastCoordinates) {
        this.lastCoordinates = lastCoordinates;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        this.profilePictureUrl = profilePictureUrl;
    }

    public String getFromGroup() {
        return fromGroup;
    }

    @Override
    public String toString() {
        return "User{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", handle='" + handle + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        User user = (User) o;

        // getId() returns a boxed Long, so equals compares values, not references.
        if (!getId().equals(user.getId())) return false;
        if (getName() != null ? !getName().equals(user.getName()) : user.getName() != null)
            return false;
        return getHandle() != null ? getHandle().equals(user.getHandle()) : user.getHandle() == null;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high and low halves, then mixes in name
        // and handle with the usual multiplier of 31.
        int result = (int) (getId() ^ (getId() >>> 32));
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        result = 31 * result + (getHandle() != null ? getHandle().hashCode() : 0);
        return result;
    }
}
