/*
 * Holds where a send goes: either a built-in DownType, or a custom destination made of an emoji
 * and a name. Each constructor sets one kind, rejects null input and leaves the other kind's
 * fields null. The class is Serializable so it can travel in fragment arguments, and its Gson
 * names let it be stored as JSON.
 */
package com.quaronex.app.fragments;

import com.google.gson.annotations.SerializedName;
import com.quaronex.app.data.models.DownType;

import java.io.Serializable;

class DownDestination implements Serializable {

    @SerializedName("down_type")
    private DownType downType;

    @SerializedName("emoji")
    private String emoji;

    @SerializedName("name")
    private String name;

    public DownDestination(DownType downType) {
        if(downType == null) {
            throw new IllegalArgumentException("DownType cannot be null!");
        }
        this.downType = downType;
        this.emoji = null;
        this.name = null;
    }

    public DownDestination(String emoji, String name) {
        if(emoji == null) {
            throw new IllegalArgumentException("Emoji cannot be null!");
        }
        if(name == null) {
            throw new IllegalArgumentException("Name cannot be null!");
        }
        this.downType = null;
        this.emoji = emoji;
        this.name = name;
    }

    /**
     * A built-in type gives its short name. A custom destination gives the emoji, a space, then
     * the name.
     */
    public String getDisplayName() {
       if(downType != null) {
           return downType.getShortName();
       } else {
           return emoji + " " + name;
       }

    }

    public DownType getDownType() {
        return downType;
    }

    public String getEmoji() {
        return emoji;
    }

    public String getName() {
        return name;
    }
}
