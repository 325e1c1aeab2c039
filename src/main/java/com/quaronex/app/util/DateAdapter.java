/*
 * A Gson adapter for Date. Reading tries each pattern in DATE_FORMATS in turn, then a whole number
 * of epoch seconds, then a fractional number of seconds. If none of these parses, it throws a
 * JsonParseException that lists the patterns. Writing always uses the first pattern, in the
 * default Calendar time zone.
 */
package com.quaronex.app.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.threeten.bp.format.DateTimeParseException;

class DateAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {

    private final static String[] DATE_FORMATS = new String[]{
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ", 
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", 
            "yyyy-MM-dd'T'HH:mm:ss.SSSSSSXXX", 
            "yyyy-MM-dd'T'HH:mm:ssXXX", 
            "yyyy-MM-dd'T'HH:mm:ssZ"
    };

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // The first pattern that parses wins, so the order of DATE_FORMATS decides which pattern
        // reads an ambiguous string.
        for (String format : DATE_FORMATS) {
            try {
                return new Date(org.threeten.bp.Instant
                        .from(org.threeten.bp.format.DateTimeFormatter.ofPattern(format)
                                .parse(json.getAsString()))
                        .toEpochMilli());
            } catch (DateTimeParseException e) {
                continue;
            }
        }
        // if none of the formats matched, we're probably parsing a timestamp instead
        try {
            // Seconds become milliseconds; for example, 1500000000 gives 1500000000000.
            return new Date(json.getAsLong() * 1000L);
        } catch (Exception e) {
            // try the next representation
        }
        try {
            // Keeps fractional seconds; for example, 1500000000.5 gives 1500000000500
            // milliseconds.
            return new Date((long) (json.getAsDouble() * 1000.0));
        } catch (Exception e) {
            // none matched
        }

        throw new JsonParseException("Unparseable date: \"" + json.getAsString() + "\". "
                + "Supported formats: " + Arrays.toString(DATE_FORMATS));
    }

    @Override
    public JsonElement serialize(Date date, Type typeOfT, JsonSerializationContext context) {
        // The Calendar supplies the default time zone, so the written offset is the device's, such
        // as +0100, rather than UTC.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return new JsonPrimitive(org.threeten.bp.format.DateTimeFormatter
                .ofPattern(DATE_FORMATS[0])
                .format(org.threeten.bp.DateTimeUtils.toZonedDateTime(c)));
    }

}
