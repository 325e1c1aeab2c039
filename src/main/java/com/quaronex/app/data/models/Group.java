/*
 * Holds a group read from JSON by Gson, together with its member list, and splits that list into
 * members who have only a phone number and members linked to a User. getContacts and getUsers each
 * build their list from memberList on first use and keep it in a transient cache, under a lock on
 * the group instance. removeMember is the only method that clears both caches. getUserIds reads
 * through getUsers, so it uses the same cache. The two static groups are fixed entries marked by
 * negative ids.
 */
package com.quaronex.app.data.models;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gson.annotations.SerializedName;
import com.quaronex.app.util.IdFunction;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class Group implements Serializable {

    /**
     * Negative ids used only by the two built-in entries below.
     */
    public static final long GROUP_SELECT_ALL_ID = -1;
    public static final long GROUP_NEW_ID = -2;

    /**
     * Shared single instances, so every caller that uses GROUP_SELECT_ALL or GROUP_NEW gets the
     * same object.
     */
    public static final Group GROUP_SELECT_ALL = new Group(GROUP_SELECT_ALL_ID, "All Friends");
    public static final Group GROUP_NEW = new Group(GROUP_NEW_ID, "New Group");

    /**
     * Caches filled by getContacts and getUsers, where null means not yet built; being transient,
     * they are left out of Java serialization and rebuilt on the next call.
     */
    private transient Collection<String> phoneNumbers = null;
    private transient Collection<User> users = null;

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("id")
    private Long id;

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("name")
    private String name;

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("code")
    private String code;

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("picture_url")
    private String pictureUrl;

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("owner")
    private User owner;

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("share_url")
    private String shareUrl;

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("time_created")
    private Date timeCreated;

    @SerializedName("members")
    private List<GroupMember> memberList;

    /**
     * Starts with an empty member list, so getContacts and getUsers return empty lists rather than
     * failing when no members have been added.
     */
    public Group(long id, String name) {
        this.id = id;
        this.name = name;

        this.memberList = Lists.newArrayList();
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the live list itself; changes made through it do not clear the caches, so
     * getContacts and getUsers keep returning their earlier result until removeMember runs.
     */
    public List<GroupMember> getMemberList() {
        return memberList;
    }

    /**
     * GroupMember does not override equals, so remove only drops this exact instance, not another
     * object with the same id.
     */
    public void removeMember(GroupMember member) {
        memberList.remove(member);

        // invalidate cached phoneNumbers and users
        phoneNumbers = null;
        users = null;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public User getOwner() {
        return owner;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public Date getTimeCreated() {
        return timeCreated;
    }

    /**
     * Members whose getUser is null count as contacts and contribute their phone number; e.g.
     * members A (user set) and B (no user, number p) give [p], while getUsers gives [A's user].
     * The second null check inside the lock keeps two threads from both building the list.
     */
    public Collection<String> getContacts() {
        if (phoneNumbers == null) {
            synchronized (this) {
                if (phoneNumbers == null) {
                    final Collection<GroupMember> contacts = Collections2.filter(memberList,
                            new Predicate<GroupMember>() {
                                @Override
                                public boolean apply(GroupMember member) {
                                    // Check if the user is blank
                                    return member.getUser() == null;
                                }
                            }
                    );
                    // Collections2.filter and transform return lazy views over memberList; copying
                    // them into an ArrayList fixes the result at this moment, so the cache does
                    // not follow later changes to memberList.
                    phoneNumbers = Lists.newArrayList(Collections2.transform(contacts,
                            new Function<GroupMember, String>() {
                                @Override
                                public String apply(GroupMember groupMember) {
                                    return groupMember.getPhoneNumber();
                                }
                            }
                    ));
                }
            }
        }
        return phoneNumbers;
    }

    /**
     * Mirror of getContacts with the opposite test: only members whose getUser is non-null, mapped
     * to that User.
     */
    public Collection<User> getUsers() {
        if (users == null) {
            synchronized (this) {
                if (users == null) {
                    final Collection<GroupMember> usersMembers = Collections2.filter(memberList,
                            new Predicate<GroupMember>() {
                                @Override
                                public boolean apply(GroupMember input) {
                                    // Check if the user isn't blank
                                    return input.getUser() != null;
                                }
                            }
                    );
                    users = Lists.newArrayList(Collections2.transform(usersMembers,
                            new Function<GroupMember, User>() {
                                @Override
                                public User apply(GroupMember groupMember) {
                                    return groupMember.getUser();
                                }
                            }
                    ));
                }
            }
        }
        return users;
    }

    /**
     * Returns a lazy Guava view over the cached users list, so each id is computed through
     * IdFunction when it is read, not up front.
     */
    public Collection<Long> getUserIds() {
        return Collections2.transform(getUsers(), new IdFunction());
    }

    /**
     * Java string concatenation turns a null share URL or name into the text "null" rather than
     * failing.
     */
    public String getShareText() {
        return "You're invited to my " + getName() + " group on DTL! " + getShareUrl();
    }

    @Override
    public String toString() {
        // Lists only id, name, code and picture URL; owner, share URL, creation time and members
        // are left out.
        return "Group{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", code='" + code + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                '}';
    }
}
