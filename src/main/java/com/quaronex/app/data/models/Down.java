/*
 * Holds one down record that Gson maps from the JSON keys named on each field. It has a copy
 * constructor and value-based equality. Of the twelve fields, only notificationSeen and details
 * have setters; the rest are fixed after construction. getDownTypeShortName builds a display label
 * from the emoji and the type name. equals, hashCode and toString each cover the same eight fields
 * and leave out the type emoji, type name, group name and participant count.
 */
package com.quaronex.app.data.models;

import com.google.gson.annotations.SerializedName;
import com.quaronex.app.data.base.Identifiable;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Contains Down data
 */
@SuppressWarnings({"unused", "WeakerAccess", "EqualsReplaceableByObjectsCall"})
public class Down implements Identifiable<Long>, Serializable
{
    @SerializedName("id")
    private long id;

    @SerializedName("user_id")
    private long userId;

    @SerializedName("location")
    private String location;

    @SerializedName("down_type_emoji")
    private String downTypeEmoji;

    @SerializedName("down_type_name")
    private String downTypeName;

    @SerializedName("description")
    private String description;

    @SerializedName("notification_seen")
    private boolean notificationSeen;

    @SerializedName("groupable_user_ids")
    private List<Long> groupableUserIds;

    @SerializedName("details")
    private String details;

    @SerializedName("time_started")
    private Date timeStarted;

    @SerializedName("group_name")
    private String groupName;

    @SerializedName("num_participants")
    private long numParticipants;

    // The parameter order differs from the field order: emoji and type name come before location,
    // so callers passing strings by position must follow this signature.
    public Down(long id, long userId, String downTypeEmoji, String downTypeName, String location, String description, boolean notificationSeen, List<Long> groupableUserIds, String details, Date timeStarted, String groupName, long numParticipants)
    {
        this.id = id;
        this.userId = userId;
        this.downTypeEmoji = downTypeEmoji;
        this.downTypeName = downTypeName;
        this.location = location;
        this.description = description;
        this.notificationSeen = notificationSeen;
        this.groupableUserIds = groupableUserIds;
        this.details = details;
        this.timeStarted = timeStarted;
        this.groupName = groupName;
        this.numParticipants = numParticipants;
    }

    // Copies through the getters, so the groupableUserIds list and the timeStarted Date are the
    // same objects in both instances, and a change made through one shows in the other. A null
    // other throws NullPointerException at the first getter.
    public Down(Down other)
    {
        this.id = other.getId();
        this.userId = other.getUserId();
        this.location = other.getLocation();
        this.downTypeEmoji = other.getDownTypeEmoji();
        this.downTypeName = other.getDownTypeName();
        this.description = other.getDescription();
        this.notificationSeen = other.isNotificationSeen();
        this.groupableUserIds = other.getGroupableUserIds();
        this.details = other.getDetails();
        this.timeStarted = other.getTimeStarted();
        this.groupName = other.getGroupName();
        this.numParticipants = other.getNumParticipants();
    }

    // Boxes the primitive id into a Long to satisfy Identifiable<Long>, so the result is never
    // null.
    @Override
    public Long getId()
    {
        return id;
    }

    public long getUserId()
    {
        return userId;
    }

    public String getLocation()
    {
        return location;
    }

    public String getDownTypeName()
    {
        return downTypeName;
    }

    public String getDownTypeEmoji()
    {
        return downTypeEmoji;
    }

    // Picks a label by which parts are non-empty. Emoji "X" and name "Run" give "X Run", and an
    // emoji with no name gives just the emoji. Otherwise it returns the name as stored, which may
    // be empty or null.
    public String getDownTypeShortName()
    {
        if(downTypeName != null && !downTypeName.isEmpty() && downTypeEmoji != null && !downTypeEmoji.isEmpty())
        {
            return downTypeEmoji + " " + downTypeName;
        }

        if(downTypeEmoji != null && !downTypeEmoji.isEmpty())
        {
            return downTypeEmoji;
        }

        return downTypeName;
    }

    public String getDescription()
    {
        return description;
    }

    public boolean isNotificationSeen()
    {
        return notificationSeen;
    }

    // notificationSeen is part of equals and hashCode, so changing it on a Down already used as a
    // HashSet element or HashMap key leaves that Down filed under its old hash; the same holds for
    // setDetails.
    public void setNotificationSeen(boolean notificationSeen)
    {
        this.notificationSeen = notificationSeen;
    }

    public List<Long> getGroupableUserIds()
    {
        return groupableUserIds;
    }

    public String getDetails()
    {
        return details;
    }

    public void setDetails(String details)
    {
        this.details = details;
    }

    public Date getTimeStarted()
    {
        return timeStarted;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public long getNumParticipants()
    {
        return numParticipants;
    }

    // Equal when id, userId, notificationSeen, location, description, groupableUserIds, details
    // and timeStarted all match, with null matching only null. getClass() rather than instanceof
    // means a subclass instance never equals a plain Down.
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Down down = (Down) o;
        // getId() returns a boxed Long, so longValue() compares the numbers; != on two Long
        // objects would compare references.
        if (getId().longValue() != down.getId().longValue()) return false;
        if (getUserId() != down.getUserId()) return false;
        if (isNotificationSeen() != down.isNotificationSeen()) return false;
        if (getLocation() != null ? !getLocation().equals(down.getLocation()) : down.getLocation() != null)
            return false;
        if (getDescription() != null ? !getDescription().equals(down.getDescription()) : down.getDescription() != null)
            return false;
        // List equality is element by element in order, so the same ids in a different order make
        // two downs unequal.
        if (getGroupableUserIds() != null ? !getGroupableUserIds().equals(down.getGroupableUserIds()) : down.getGroupableUserIds() != null)
            return false;
        if (getDetails() != null ? !getDetails().equals(down.getDetails()) : down.getDetails() != null)
            return false;

        if (getTimeStarted() != null)
        {
            return getTimeStarted().equals(down.getTimeStarted());
        }
        else
        {
            return down.getTimeStarted() == null;
        }
    }

    // Mixes the same eight fields that equals compares, multiplying by 31 at each step, so equal
    // downs hash alike. Each long folds its high half into its low half before the int cast. For
    // example, an id of 4294967296 (2^32) XORed with 1 gives 2^32 + 1, which casts to 1.
    @Override
    public int hashCode()
    {
        int result = (int) (getId() ^ (getId() >>> 32));
        result = 31 * result + (int) (getUserId() ^ (getUserId() >>> 32));
        result = 31 * result + (getLocation() != null ? getLocation().hashCode() : 0);
        result = 31 * result + (getDescription() != null ? getDescription().hashCode() : 0);
        result = 31 * result + (isNotificationSeen() ? 1 : 0);
        result = 31 * result + (getGroupableUserIds() != null ? getGroupableUserIds().hashCode() : 0);
        result = 31 * result + (getDetails() != null ? getDetails().hashCode() : 0);
        result = 31 * result + (getTimeStarted() != null ? getTimeStarted().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "Down{" +
                "id=" + id +
                ", userId=" + userId +
                ", location='" + location + '\'' +
                ", description='" + description + '\'' +
                ", notificationSeen=" + notificationSeen +
                ", groupableUserIds=" + groupableUserIds +
                ", details='" + details + '\'' +
                ", timeStarted=" + timeStarted +
                '}';
    }
}
