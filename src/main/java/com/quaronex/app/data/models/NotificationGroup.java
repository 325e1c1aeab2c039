/*
 * Groups downs under a header for display, with a flag for showing them as active, as read from
 * JSON. Every field has a setter, so an instance can also be built or changed after reading.
 * equals, hashCode and toString use all three fields.
 */
package com.quaronex.app.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NotificationGroup implements Serializable {

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("header")
    private String header;

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("downs")
    private List<HydratedDown> downs;

    @SuppressWarnings("UnusedDeclaration")
    @SerializedName("display_as_active")
    private boolean displayAsActive;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public List<HydratedDown> getDowns() {
        return downs;
    }

    public void setDowns(List<HydratedDown> downs) {
        this.downs = downs;
    }

    public boolean isDisplayAsActive() {
        return displayAsActive;
    }

    public void setDisplayAsActive(boolean displayAsActive) {
        this.displayAsActive = displayAsActive;
    }

    /**
     * Exact class match, then flag, header and downs; the list comparison checks elements in order
     * through each HydratedDown's equals, and two nulls count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NotificationGroup that = (NotificationGroup) o;

        if (isDisplayAsActive() != that.isDisplayAsActive()) return false;
        if (getHeader() != null ? !getHeader().equals(that.getHeader()) : that.getHeader() != null)
            return false;
        return !(getDowns() != null ? !getDowns().equals(that.getDowns()) : that.getDowns() != null);

    }

    @Override
    public int hashCode() {
        // Null header or downs hash as 0 and the flag adds 1 or 0, so this stays in step with
        // equals.
        int result = getHeader() != null ? getHeader().hashCode() : 0;
        result = 31 * result + (getDowns() != null ? getDowns().hashCode() : 0);
        result = 31 * result + (isDisplayAsActive() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "NotificationGroup{" +
                "header='" + header + '\'' +
                ", downs=" + downs +
                ", displayAsActive=" + displayAsActive +
                '}';
    }
}
