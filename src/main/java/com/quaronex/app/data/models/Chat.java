/*
 * Models a chat record that Gson fills from JSON: an id, a creation time, a down id and a group
 * flag. A copy constructor duplicates one, and equals, hashCode and toString all work over the
 * same four fields.
 */
package com.quaronex.app.data.models;

import com.google.gson.annotations.SerializedName;
import com.quaronex.app.data.base.Identifiable;

import java.io.Serializable;
import java.util.Date;

public class Chat implements Identifiable<Long>, Serializable {
    @SerializedName(value = "id")
    private long id;

    @SerializedName(value = "time_created")
    private Date timeCreated;

    @SerializedName(value = "down_id")
    private long downId;

    @SerializedName(value = "is_group")
    private boolean isGroup;

    /**
     * Copies field by field. The Date is shared rather than cloned, so changing it through one
     * Chat changes it in the other. A null argument throws NullPointerException.
     */
    public Chat(Chat chat) {
        id = chat.getId();
        timeCreated = chat.getTimeCreated();
        downId = chat.getDownId();
        isGroup = chat.isGroup();
    }

    public Chat() {

    }

    /**
     * Boxes the primitive long, so the result is never null, and equals below compares it by
     * value.
     */
    @Override
    public Long getId() {
        return id;
    }

    public Date getTimeCreated() {
        return timeCreated;
    }

    public long getDownId() {
        return downId;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTimeCreated(Date timeCreated) {
        this.timeCreated = timeCreated;
    }

    public void setDownId(long downId) {
        this.downId = downId;
    }

    public void setGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    @Override
    public boolean equals(Object o) {
        boolean ret;
        if (this == o) {
            ret = true;
        } else if (o == null || getClass() != o.getClass()) {
            ret = false;
        } else {
            Chat chat = (Chat) o;

            ret = getId().equals(chat.getId())
                    && getDownId() == chat.getDownId()
                    && isGroup() == chat.isGroup()
                    && (getTimeCreated() != null ? getTimeCreated().equals(chat.getTimeCreated()) : chat.getTimeCreated() == null);

        }
        return ret;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its two halves. Id 5 gives 5, while id
        // 4294967297 (2^32 + 1) gives 4294967297 ^ 1 = 4294967296, which casts to 0.
        int result = (int) (getId() ^ (getId() >>> 32));
        result = 31 * result + (getTimeCreated() != null ? getTimeCreated().hashCode() : 0);
        result = 31 * result + (int) (getDownId() ^ (getDownId() >>> 32));
        result = 31 * result + (isGroup() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Chat{" +
                "id=" + id +
                ", timeCreated=" + timeCreated +
                ", downId=" + downId +
                ", isGroup=" + isGroup +
                '}';
    }
}
