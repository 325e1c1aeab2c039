/*
 * Adds to User a numeric flag from contact import that marks whether the user is a new friend, and
 * includes it in equality, hashing and text output.
 */
package com.quaronex.app.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImportContactsUser extends User implements Serializable {

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("is_new_friend")
    private long isNewFriend;

    /**
     * Any non-zero value counts as true, so 1 and 2 both give true and only 0 gives false.
     */
    public boolean isNewFriend() {
        return this.isNewFriend != 0;
    }

    @Override
    public String toString() {
        return "ImportContactsUser{" +
                "isNewFriend=" + isNewFriend +
                "} " + super.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ImportContactsUser that = (ImportContactsUser) o;

        return isNewFriend == that.isNewFriend;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the 64-bit value into an int by XOR of its high and low halves, e.g. 1 gives 1.
        result = 31 * result + (int) (isNewFriend ^ (isNewFriend >>> 32));
        return result;
    }
}
