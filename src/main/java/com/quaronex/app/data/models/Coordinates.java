/*
 * Holds one reported position and its report time, filled from JSON by Gson, with value equality
 * over all three fields and a hash that agrees with it.
 */
package com.quaronex.app.data.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * A position reported for a user or entity, with the time it was reported.
 */
public class Coordinates implements Serializable {

    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    /**
     * Null when the JSON has no time; equals and hashCode both treat two null times as equal.
     */
    @SerializedName("time_updated")
    private Date timeUpdated;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Date getTimeUpdated() {
        return timeUpdated;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Coordinates that = (Coordinates) o;

        // Double.compare is used instead of ==, so NaN matches NaN and 0.0 differs from -0.0,
        // consistent with the bit patterns hashed below.
        if (Double.compare(that.latitude, latitude) != 0) return false;
        if (Double.compare(that.longitude, longitude) != 0) return false;
        return timeUpdated != null ? timeUpdated.equals(that.timeUpdated) : that.timeUpdated == null;
    }

    @Override
    public int hashCode() {
        long temp = Double.doubleToLongBits(latitude);
        // Folds the 64-bit pattern into an int by XOR of its high and low halves, the same way
        // Double.hashCode does.
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (timeUpdated != null ? timeUpdated.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Coordinates{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", timeUpdated=" + timeUpdated +
                '}';
    }
}
