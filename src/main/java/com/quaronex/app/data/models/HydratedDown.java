package com.quaronex.app.data.models;

import android.text.format.DateUtils;

import com.google.common.collect.Lists;
import com.google.gson.annotations.SerializedName;
import com.quaronex.app.util.DateFormatter;
import com.quaronex.app.util.IdFunction;
import com.quaronex.app.util.ListUtils;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Model for a down that includes all chats and users in the down
 */
public class HydratedDown extends Down implements Serializable {
    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("user")
    private User user;

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("likers")
    private List<User> likers;

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("chats")
    private List<HydratedChat> chats;

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("groupable_users")
    private List<User> groupableUsers;

    private transient Date mostRecentActivityTime;

    /**
     * Active downs sort before inactive ones, then by sort order, newest first. Long.signum keeps
     * the sign of the long difference without an int cast, e.g. right 2000, left 1000 gives 1.
     * isActive reads the clock, so the same pair can compare differently over time.
     */
    public static final Comparator<HydratedDown> RECENCY_COMPARATOR = new Comparator<HydratedDown>() {
        @Override
        public int compare(HydratedDown left, HydratedDown right) {
            // If left active but not right, left precedes (negative)
            if (left.isActive() && !right.isActive()) {
                return -1;
            }
            // If right active but not left, right precedes (positive)
            if (right.isActive() && !left.isActive()) {
                return 1;
            }
            // Else, compare by recency
            // Sort by highest sort order (more recent) to lower one
            return Long.signum(right.getSortOrder() - left.getSortOrder());
        }
    };

    /**
     * super(down) runs first. Throws IllegalArgumentException when the user id or the groupable
     * user ids differ from the down. A null user throws on getId().
     */
    public HydratedDown(Down down, User user, List<HydratedChat> chats, List<User> groupableUsers) {
        super(down);
        this.user = user;
        this.chats = chats;
        this.groupableUsers = groupableUsers;

        // Verify that the user id is the same
        if (user.getId() != down.getUserId()) {
            throw new IllegalArgumentException("The hydrated user must have the same id as the user being hydrated!");
        }

        // Verify that the groupable user ids are the same
        if (!ListUtils.idsMatch(down.getGroupableUserIds(), groupableUsers)) {
            throw new IllegalArgumentException("The hydrated groupable users must have the same ids as the groupable users being hydrated!");
        }
    }

    public CharSequence getTimeSince() {
        return DateFormatter.relativeTime(getTimeStarted());
    }

    public User getUser() {
        return user;
    }

    /**
     * Taken from the hydrated user, not from the stored down field.
     */
    @Override
    public long getUserId() {
        return user.getId();
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * 3 * HOUR_IN_MILLIS is 10,800,000 ms.
     */
    public boolean isActive() {
        // True if last activity was less than three hours ago
        return (new Date().getTime() - getMostRecentActivityTime().getTime()) < (3 * DateUtils.HOUR_IN_MILLIS);
    }

    public List<HydratedChat> getChats() {
        return chats;
    }

    public List<Long> getChatIds() {
        return Lists.transform(chats, new IdFunction<Long>());
    }

    public void setChats(List<HydratedChat> chats) {
        this.chats = chats;
        mostRecentActivityTime = null;
    }

    public List<User> getGroupableUsers() {
        return groupableUsers;
    }

    /**
     * Derived from groupableUsers, which the constructor checked against the down's ids.
     */
    @Override
    public List<Long> getGroupableUserIds() {
        return Lists.transform(groupableUsers, new IdFunction<Long>());
    }

    /**
     * Computed once and then cached until setChats. Later message changes do not update it. Being
     * transient, it is rebuilt after deserialization. Starts at getTimeStarted, and the last
     * message of each chat is taken as its newest, e.g. start 1000 and a last message at 5000
     * gives 5000.
     */
    public Date getMostRecentActivityTime() {
        if (mostRecentActivityTime == null) {
            mostRecentActivityTime = getTimeStarted();
            for (HydratedChat chat : getChats()) {
                if (chat.getMessages() != null && !chat.getMessages().isEmpty()) {
                    ChatMessage mostRecentMessage = chat.getMessages().get(chat.getMessages().size() - 1);
                    if (mostRecentMessage.getTimeSent().after(mostRecentActivityTime))
                        mostRecentActivityTime = mostRecentMessage.getTimeSent();
                }
            }
        }
        return mostRecentActivityTime;
    }

    /**
     * Epoch milliseconds of the most recent activity.
     */
    public long getSortOrder() {
        return getMostRecentActivityTime().getTime();
    }
}
