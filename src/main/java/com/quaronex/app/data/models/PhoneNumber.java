/*
 * Holds a phone number and an optional display name, which Gson fills from the JSON keys
 * "phone_number" and "name". Equality and hashing use only the number, so two entries with the
 * same number but different names count as equal, for example in a HashSet.
 */
package com.quaronex.app.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PhoneNumber implements Serializable {
    @SerializedName("phone_number")
    String phoneNumber;
    @SerializedName("name")
    String name;

    public PhoneNumber(String phoneNumber, String name) {
        this.phoneNumber = phoneNumber;
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getName() {
        return name;
    }

    /**
     * Falls back to the number only when name is null; an empty name string is still returned as
     * is.
     */
    public String getNameOrNumber() {
        return name != null ? name : phoneNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PhoneNumber that = (PhoneNumber) o;

        if (getPhoneNumber() != null ? !getPhoneNumber().equals(that.getPhoneNumber()) : that.getPhoneNumber() != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return getPhoneNumber() != null ? getPhoneNumber().hashCode() : 0;
    }
}
