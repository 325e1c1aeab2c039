/*
 * Checks DateFormatter's short labels for how long ago a date was, using dates set back from the
 * current clock. Each case sits well inside its band, so a slow run cannot tip it into the next
 * one.
 */
package com.quaronex.app.util;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

public class DateFormatterTest {
    /**
     * A negative millis gives a date in the future.
     */
    private static Date ago(long millis) {
        return new Date(System.currentTimeMillis() - millis);
    }

    @Test
    public void relativeTimeStepsFromMinutesToYears() {
        long minute = 60000L, hour = 60 * minute, day = 24 * hour;
        assertEquals("Now", DateFormatter.relativeTime(ago(30000L)));
        // A date an hour ahead still reads Now, so a future date never shows as a negative span.
        assertEquals("Now", DateFormatter.relativeTime(ago(-hour)));
        assertEquals("5m", DateFormatter.relativeTime(ago(5 * minute + 1000)));
        // Ninety minutes reads 1h, so the label shows whole units and is not rounded up.
        assertEquals("1h", DateFormatter.relativeTime(ago(90 * minute)));
        assertEquals("2d", DateFormatter.relativeTime(ago(2 * day + hour)));
        assertEquals("1w", DateFormatter.relativeTime(ago(10 * day)));
        assertEquals("3mo", DateFormatter.relativeTime(ago(95 * day)));
        assertEquals("1y", DateFormatter.relativeTime(ago(400 * day)));
    }

    @Test
    public void relativeTimeAgoCollapsesFromTwoDays() {
        long hour = 3600000L;
        assertEquals("Just now", DateFormatter.relativeTimeAgo(ago(10000L)));
        assertEquals("3h ago", DateFormatter.relativeTimeAgo(ago(3 * hour + 60000L)));
        assertEquals("1d ago", DateFormatter.relativeTimeAgo(ago(36 * hour)));
        // Past 48 hours the label stops counting and collapses to one fixed text.
        assertEquals("> 1d ago", DateFormatter.relativeTimeAgo(ago(48 * hour + 60000L)));
    }
}
