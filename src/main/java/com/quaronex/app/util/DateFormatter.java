/*
 * Turns dates into short human-readable labels: compact elapsed-time strings, and day names or
 * dates for upcoming days. Both elapsed-time methods measure from the current clock and pick the
 * first bucket the gap falls under. They then divide by that bucket's unit, so counts round down.
 * The formatters are shared static instances.
 */
package com.quaronex.app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
    private static SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    private static SimpleDateFormat shortDateFormat = new SimpleDateFormat("MMM d");
    private static SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMM ''yy");
    private static SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE");

    /**
     * Compact age such as "5m" or "3w". Months count as 30 days and years as 365 days; a gap of 40
     * days (3,456,000,000 ms) is past the 30-day limit but under a year, so 3456000000 /
     * 2592000000 = 1 gives "1mo".
     */
    public static String relativeTime(final Date time) {
        final long timestamp = time.getTime();
        final long now = new Date().getTime();
        // Future times and non-positive epoch values, including the epoch itself, collapse to
        // "Now" instead of a negative or huge age.
        if (timestamp > now || timestamp <= 0) {
            return "Now";
        }
        final long delta = now - timestamp;
        String timeAgo;
        if (delta < 60000L) {
            timeAgo = "Now";
        } else if (delta < 3600000L) {
            final long minutes = delta / 60000L;
            timeAgo = minutes + "m";
        } else if (delta < 86400000L) {
            final long hours = delta / 3600000L;
            timeAgo = hours + "h";
        } else if (delta < 604800000L) {
            final long days = delta / 86400000L;
            timeAgo = days + "d";
        } else if (delta < 2592000000L) {
            final long weeks = delta / 604800000L;
            timeAgo = weeks + "w";
        } else if (delta < 31536000000L) {
            final long months = delta / 2592000000L;
            timeAgo = months + "mo";
        } else {
            final long years = delta / 31536000000L;
            timeAgo = years + "y";
        }
        return timeAgo;
    }

    /**
     * Longer variant with "ago" that stops counting at two days: anything from 48 hours on reads
     * "> 1d ago", and between 24 and 48 hours the day count is always 1.
     */
    public static String relativeTimeAgo(final Date time) {
        final long timestamp = time.getTime();
        final long now = new Date().getTime();
        if (timestamp > now || timestamp <= 0) {
            return "Just now";
        }
        final long delta = now - timestamp;
        String timeAgo;
        if (delta < 60000L) {
            timeAgo = "Just now";
        } else if (delta < 3600000L) {
            final long minutes = delta / 60000L;
            timeAgo = minutes + "m ago";
        } else if (delta < 86400000L) {
            final long hours = delta / 3600000L;
            timeAgo = hours + "h ago";
        } else if (delta < 172800000L) {
            final long days = delta / 86400000L;
            timeAgo = days + "d ago";
        } else {
            timeAgo = "> 1d ago";
        }
        return timeAgo;
    }

    /**
     * Label for a day offset: 0 or negative is Today, 1 is Tomorrow, 2 to 6 give the weekday name,
     * and 7 or more give a month-and-day date. The date is now plus whole 24-hour steps, so 3 days
     * from Monday 10:00 names Thursday.
     */
    public static String dayLabel(long daysFromNow) {
        String label;
        if (daysFromNow <= 0) {
            label = "Today";
        } else if (daysFromNow <= 1) {
            label = "Tomorrow";
        } else if (daysFromNow < 7) {
            Date date = new Date(new Date().getTime() + 86400000L * daysFromNow);
            label = weekdayFormat.format(date);
        } else {
            Date date = new Date(new Date().getTime() + 86400000L * daysFromNow);
            label = shortDateFormat.format(date);
        }
        return label;
    }
}
