/*
 * Holds one contact number with its name parts and label, mapped to JSON by Gson. The fields are
 * set one by one through setters. getFullName joins the name parts for display. Equality and
 * hashing use all four fields, so the same number under two labels gives two distinct contacts.
 */
package com.quaronex.app.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A number from the phone's contacts, as read from the device and uploaded to the server.
 */
public class CorePhoneContact implements Serializable {

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("number")
    private String number;

    @SerializedName("label")
    private String label;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * First and last name joined by a space, either left out when empty.
     */
    public String getFullName() {
        // For example, first "A" and last "B" give "A B". First null and last "B" give "B", with
        // no leading space, because the builder is still empty when the last name is added. Both
        // empty give "".
        StringBuilder name = new StringBuilder();
        if (firstName != null && !firstName.isEmpty()) {
            name.append(firstName);
        }
        if (lastName != null && !lastName.isEmpty()) {
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(lastName);
        }
        return name.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CorePhoneContact that = (CorePhoneContact) o;

        // Each field may be null. Two nulls match, and null never matches a value.
        if (number != null ? !number.equals(that.number) : that.number != null) return false;
        if (firstName != null ? !firstName.equals(that.firstName) : that.firstName != null) return false;
        if (lastName != null ? !lastName.equals(that.lastName) : that.lastName != null) return false;
        return label != null ? label.equals(that.label) : that.label == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal contacts always hash alike. A
        // null field adds 0.
        int result = number != null ? number.hashCode() : 0;
        result = 31 * result + (firstName != null ? firstName.hashCode() : 0);
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        result = 31 * result + (label != null ? label.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CorePhoneContact{" +
                "firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", number='" + number + '\'' +
                ", label='" + label + '\'' +
                '}';
    }
}
