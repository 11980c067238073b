/*
 * Converts Dates to and from a fixed UTC text form with millisecond precision, and builds a Gson
 * that uses that form for every Date while serializing only fields marked with @Expose. formatDate
 * and parseDate share one SimpleDateFormat per thread, held through a soft reference so the memory
 * can be reclaimed and the format rebuilt on the next call. The nested type adapter sends Gson's
 * Date handling through those two methods.
 */
package com.telsano.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.ref.SoftReference;
import java.lang.reflect.Type;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class GsonUtils {

    /**
     * Each thread gets its own format because SimpleDateFormat keeps mutable state while
     * formatting and parsing and is not thread-safe. The soft reference lets the garbage collector
     * drop the format under memory pressure.
     */
    private static final ThreadLocal<SoftReference<SimpleDateFormat>> THREADLOCAL_FORMAT = new ThreadLocal<SoftReference<SimpleDateFormat>>() {
        @Override
        public SoftReference<SimpleDateFormat> initialValue() {
            return new SoftReference<SimpleDateFormat>(newDateFormat());
        }
    };

    private GsonUtils() {
        // do nothing
    }

    public static SimpleDateFormat newDateFormat() {
        return createDateFormat();
    }

    private static final SimpleDateFormat createDateFormat() {
        // The 'Z' is a literal character, not a zone pattern, so the text is only true UTC because
        // the zone is set on the next line; for example epoch millisecond 0 formats as
        // 1970-01-01T00:00:00.000Z.
        final SimpleDateFormat result = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        result.setTimeZone(TimeZone.getTimeZone("UTC"));
        return result;
    }

    public static final Gson createGson() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().registerTypeAdapter(Date.class, new DateTypeAdapter()).create();
    }

    public static final String formatDate(final Date value) {
        return (value != null) ? getDateFormat().format(value) : null;
    }

    private static final SimpleDateFormat getDateFormat() {
        SoftReference<SimpleDateFormat> threadResult = THREADLOCAL_FORMAT.get();
        // The referent may have been cleared by the collector, in which case a new format is built
        // and stored for this thread.
        SimpleDateFormat result = threadResult.get();
        if (result == null) {
            result = createDateFormat();
            THREADLOCAL_FORMAT.set(new SoftReference<SimpleDateFormat>(result));
        }
        return result;
    }

    public static final Date parseDate(final String value) {
        if ((value != null) && (value.length() > 0)) {
            final ParsePosition position = new ParsePosition(0);
            final Date result = getDateFormat().parse(value, position);
            // This parse overload returns null instead of throwing on bad text, and an index still
            // at 0 means nothing matched, so null is returned. Characters left over after a valid
            // date are ignored.
            return (position.getIndex() != 0) ? result : null;
        }
        return null;
    }

    public static final class DateTypeAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

        private DateTypeAdapter() {}

        @Override
        public Date deserialize(final JsonElement json, final Type type, final JsonDeserializationContext context) throws JsonParseException {
            // An empty or unparseable string yields a null Date rather than an exception.
            final String value = json.getAsString();
            return parseDate(value);
        }

        @Override
        public JsonElement serialize(final Date item, final Type type, final JsonSerializationContext context) {
            final String text = formatDate(item);
            return new JsonPrimitive(text);
        }

    }
}
