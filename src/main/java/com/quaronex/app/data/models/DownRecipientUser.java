/*
 * Extends User with one status string, read by Gson from the "status" key, and extends User's
 * equality, hash and text form to include it.
 */
package com.quaronex.app.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings({"EqualsReplaceableByObjectsCall", "unused"})
public class DownRecipientUser extends User implements Serializable
{
    @SerializedName("status")
    private String status;

    public String getStatus()
    {
        return status;
    }

    @Override
    public String toString()
    {
        return "DownRecipientUser{" +
                "status='" + status + '\'' +
                "} " + super.toString();
    }

    // Requires User's equals to hold first, then compares status, with null matching only null.
    // getClass() keeps a DownRecipientUser from ever equaling a plain User.
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        DownRecipientUser that = (DownRecipientUser) o;

        if (getStatus() != null)
        {
            return getStatus().equals(that.getStatus());
        }
        else
        {
            return that.getStatus() == null;
        }
    }

    // Starts from User's hash and folds status in with the 31 multiplier, which keeps it
    // consistent with equals as long as User's own equals and hashCode agree.
    @Override
    public int hashCode()
    {
        int result = super.hashCode();
        result = 31 * result + (getStatus() != null ? getStatus().hashCode() : 0);
        return result;
    }
}
