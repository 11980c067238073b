/*
 * Turns a request body object into an Apache HttpCore HttpEntity and reads the binary jsonex
 * layout back. Static factories pick one of five final subclasses (JSON, jsonex, multipart, raw
 * bytes, URL-encoded form), and callers then call build() to get the entity. Each subclass holds
 * the object and a charset name, both checked in the base constructor. The jsonex path writes
 * through serialize and serializeWithAttachments: a length-prefixed JSON text, then
 * length-prefixed binary attachments taken from ByteArrayObject data. fromBytes parses that layout
 * and puts the attachments back on the decoded objects. JSON text in both directions goes through
 * a Gson instance from GsonUtils.
 */
package com.telsano.http;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.telsano.util.GsonUtils;
import com.telsano.util.Int32Utils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.util.Args;
import org.json.JSONObject;

public abstract class HttpEntityBuilder<T> {

    public static final String APPLICATION_JSON = "application/json";
    /**
     * Content type of the layout produced by serializeWithAttachments; the jsonex builder adds the
     * charset parameter to it.
     */
    public static final String APPLICATION_JSONEX = "application/jsonex";
    public static final String APPLICATION_STREAM = "application/octet-stream";

    public final T object;
    public final String charsetName;

    /**
     * Defaults the charset name to UTF-8.
     */
    public HttpEntityBuilder(T object) {
        this(object, Consts.UTF_8.name());
    }

    public HttpEntityBuilder(T object, String charsetName) {
        // Both checks throw IllegalArgumentException, so every builder holds a non-null object and
        // a non-blank charset name.
        Args.notNull(object, "object");
        Args.notBlank(charsetName, "charsetName");
        this.object = object;
        this.charsetName = charsetName;
    }

    /**
     * Reads the "jsonex" format: a length-prefixed JSON document followed by a count of
     * length-prefixed binary attachments, which are assigned to the decoded ByteArrayObject(s).
     */
    public static final <T> T fromBytes(byte[] bytes, String charsetName, final TypeToken<T> typeToken) {
        // Every malformed input gives null rather than an exception: too few bytes for the 4-byte
        // JSON length prefix, a missing type token, and each later check below.
        if (bytes == null || bytes.length < 4 || typeToken == null)
            return null;

        int jsonLength = Int32Utils.fromByteArray(bytes, 0);
        // The JSON must be non-empty and fit after the prefix; a 20-byte array allows jsonLength
        // of at most 16.
        if (jsonLength <= 0 || jsonLength > bytes.length - 4)
            return null;

        T result;

        try {
            // The JSON is decoded with charsetName, and an unknown charset name or unparseable
            // JSON also yields null.
            result = fromJson(new String(bytes, 4, jsonLength, charsetName), typeToken);
        } catch (UnsupportedEncodingException | JsonParseException ex) {
            return null;
        }

        int index = 4 + jsonLength;
        // A 4-byte count must follow the JSON even when there are no attachments, so an array
        // holding only prefix and JSON is rejected.
        if (bytes.length < index + 4)
            return null;

        int attachmentCount = Int32Utils.fromByteArray(bytes, index);
        index += 4;
        // A zero or negative count returns the decoded result with no attachments assigned.
        if (attachmentCount > 0) {
            // Each attachment needs at least its 4-byte length, so the count cannot exceed the
            // remaining bytes divided by 4; with 10 bytes left at most 2 fit. This also bounds the
            // list capacity before it is allocated.
            if (attachmentCount > (bytes.length - index) / 4)
                return null;

            ArrayList<byte[]> attachments = new ArrayList<>(attachmentCount);
            for (int i = 0; i < attachmentCount; ++i) {
                if (bytes.length < index + 4)
                    return null;

                int attachmentLength = Int32Utils.fromByteArray(bytes, index);
                index += 4;
                // A length of zero or less is stored as null, so an empty data array written by
                // serializeWithAttachments comes back as null.
                if (attachmentLength > 0) {
                    if (attachmentLength > bytes.length - index)
                        return null;

                    byte[] attachment = new byte[attachmentLength];
                    System.arraycopy(bytes, index, attachment, 0, attachmentLength);
                    attachments.add(attachment);

                    index += attachmentLength;
                } else {
                    attachments.add(null);
                }
            }

            // The count is positive here, so get(0) exists; for a single object any further
            // attachments are ignored.
            if (result instanceof ByteArrayObject) {
                ((ByteArrayObject) result).setData(attachments.get(0));
            } else if (result instanceof Collection) {
                Collection<?> collection = (Collection<?>)result;
                // jsonLength is reused from here on as the index of the next attachment to hand
                // out.
                jsonLength = 0;
                for (Object item : collection) {
                    if (item instanceof ByteArrayObject) {
                        // Items take attachments in iteration order. More items than attachments,
                        // or any item that is not a ByteArrayObject, yields null, while surplus
                        // attachments are left unused.
                        if (jsonLength >= attachments.size())
                            return null;
                        ((ByteArrayObject)item).setData(attachments.get(jsonLength));
                        ++jsonLength;
                    } else {
                        return null;
                    }
                }
            }
        }

        // A result that is neither a ByteArrayObject nor a Collection is returned with its
        // attachments read and checked but not assigned.
        return result;
    }

    public static final String toJsonString(Object obj) {
        return GsonUtils.createGson().toJson(obj);
    }

    /**
     * Non-final alias of toJsonString, and the one HttpJsonEntityBuilder calls.
     */
    public static String toJson(Object obj) {
        return toJsonString(obj);
    }

    public static final <T> T fromJson(String json, final TypeToken<T> typeToken) {
        // A new Gson is created on each call, and the TypeToken carries the full generic type, so
        // a List<Foo> token decodes its elements as Foo.
        return GsonUtils.createGson()
                .fromJson(json, typeToken.getType());
    }

    /**
     * Same as serializeWithAttachments but declares no checked exception. An
     * UnsupportedEncodingException for a bad charset name still propagates as itself through
     * sneakyThrow.
     */
    public static byte[] serialize(boolean collectionFlag, Object object, String charsetName) {
        try {
            return serializeWithAttachments(collectionFlag, object, charsetName);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // Erasure makes the cast to E unchecked at run time, so the throwable leaves unchanged.
        // The RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (E) thrown;
    }

    /**
     * Writes [JSON length][JSON bytes][attachment count], then [length][bytes] for each
     * attachment, with every int converted by Int32Utils. For one object with 10 bytes of JSON and
     * 3 bytes of data, the output is 4+10+4+4+3 = 25 bytes.
     */
    public static final byte[] serializeWithAttachments(boolean collectionFlag, Object object, String charsetName) throws UnsupportedEncodingException {
        ArrayList<byte[]> attachments = new ArrayList<>();

        if (collectionFlag) {
            // collectionFlag must match the object's run-time type, or the cast or the iteration
            // fails with ClassCastException. Attachments are collected in iteration order, the
            // same order fromBytes uses to hand them back.
            Collection<? extends ByteArrayObject> collection = (Collection<? extends ByteArrayObject>) object;
            for (ByteArrayObject item : collection) {
                attachments.add(item.getData());
            }
        } else {
            attachments.add(((ByteArrayObject) object).getData());
        }

        // The JSON covers the whole object or list. getBytes throws UnsupportedEncodingException
        // for an unknown charset name before anything is written.
        final byte[] bytes = toJsonString(object).getBytes(charsetName);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] data;
        data = Int32Utils.toByteArray(bytes.length);
        bos.write(data, 0, data.length);
        bos.write(bytes, 0, bytes.length);

        int attachmentCount = attachments.size();
        data = Int32Utils.toByteArray(attachmentCount);
        bos.write(data, 0, data.length);
        if (attachmentCount > 0) {
            for (byte[] attachment : attachments) {
                // A null data array is written as length 0 with no payload bytes.
                int attachmentLength = attachment != null ? attachment.length : 0;
                data = Int32Utils.toByteArray(attachmentLength);
                bos.write(data, 0, data.length);

                if (attachmentLength > 0) {
                    bos.write(attachment, 0, attachment.length);
                }
            }
        }

        return bos.toByteArray();
    }

    /**
     * Builds a new entity from the current object each time it is called; HttpRequestBuilder.build
     * calls it on every build.
     */
    public abstract HttpEntity build() throws UnsupportedEncodingException;

    public final T getObject() {
        return object;
    }

    public static final <T> HttpEntityBuilder<T> json(T object) {
        return new HttpJsonEntityBuilder<>(object);
    }

    public static final <T> HttpEntityBuilder<T> json(T object, String charsetName) {
        return new HttpJsonEntityBuilder<>(object, charsetName);
    }

    /**
     * Single-object jsonEx: collectionFlag false makes serializeWithAttachments cast the object
     * directly to ByteArrayObject.
     */
    public static final <T extends ByteArrayObject> HttpEntityBuilder<T> jsonEx(T object) {
        return new HttpJsonExEntityBuilder<>(object, false);
    }

    public static final <T extends ByteArrayObject> HttpEntityBuilder<T> jsonEx(T object, String charsetName) {
        return new HttpJsonExEntityBuilder<>(object, charsetName, false);
    }

    /**
     * Collection jsonEx: collectionFlag true makes serialization iterate the items for their
     * attachments.
     */
    public static final <T extends Collection<? extends ByteArrayObject>> HttpEntityBuilder<T> jsonEx(T collection) {
        return new HttpJsonExEntityBuilder<>(collection, true);
    }

    public static final <T extends Collection<? extends ByteArrayObject>> HttpEntityBuilder<T> jsonEx(T collection, String charsetName) {
        return new HttpJsonExEntityBuilder<>(collection, charsetName, true);
    }

    public static final <T extends Map<String, ? extends ContentBody>> HttpEntityBuilder<T> multipart(T map) {
        return new HttpMultipartEntityBuilder<>(map);
    }

    public static final <T extends Map<String, ? extends ContentBody>> HttpEntityBuilder<T> multipart(T map, String charsetName) {
        return new HttpMultipartEntityBuilder<>(map, charsetName);
    }

    /**
     * Raw bytes, sent as application/octet-stream with the default UTF-8 charset parameter.
     */
    public static final HttpEntityBuilder<byte[]> stream(byte[] data) {
        return new HttpStreamEntityBuilder<>(data, false);
    }

    public static final <T extends List<? extends NameValuePair>> HttpEntityBuilder<T> urlEncodedForm(T parameters) {
        return new HttpUrlEncodedFormEntityBuilder<>(parameters);
    }

    public static final <T extends List<? extends NameValuePair>> HttpEntityBuilder<T> urlEncodedForm(T parameters, String charsetName) {
        return new HttpUrlEncodedFormEntityBuilder<>(parameters, charsetName);
    }

    public final static class HttpMultipartEntityBuilder<T extends Map<String, ? extends ContentBody>> extends HttpEntityBuilder<T> {
        public HttpMultipartEntityBuilder(T map) {
            super(map);
        }

        public HttpMultipartEntityBuilder(T map, String charsetName) {
            super(map, charsetName);
        }

        @Override
        public HttpEntity build() throws UnsupportedEncodingException {

            // Charset.forName throws an unchecked exception for an unknown name, not the
            // UnsupportedEncodingException that build declares.
            MultipartEntityBuilder builder = MultipartEntityBuilder
                    .create()
                    .setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
                    .setCharset(Charset.forName(charsetName));

            Map<String, ? extends ContentBody> m = getObject();
            // Parts are added in the map's key iteration order, so a LinkedHashMap keeps the
            // caller's order.
            for (String key : m.keySet()) {
                builder.addPart(key, m.get(key));
            }

            return builder.build();
        }
    }

    public final static class HttpUrlEncodedFormEntityBuilder<T extends List<? extends NameValuePair>> extends HttpEntityBuilder<T> {

        public HttpUrlEncodedFormEntityBuilder(T parameters) {
            super(parameters);
        }

        public HttpUrlEncodedFormEntityBuilder(T parameters, String charsetName) {
            super(parameters, charsetName);
        }

        @Override
        public HttpEntity build() throws UnsupportedEncodingException {
            // Form-encodes the name/value list in charsetName; an unknown charset shows up as
            // UnsupportedEncodingException.
            return new UrlEncodedFormEntity(getObject(), charsetName);
        }
    }

    public final static class HttpJsonEntityBuilder<T> extends HttpEntityBuilder<T> {
        public HttpJsonEntityBuilder(T object) {
            super(object);
        }

        public HttpJsonEntityBuilder(T object, String charsetName) {
            super(object, charsetName);
        }

        @Override
        public HttpEntity build() throws UnsupportedEncodingException {
            ContentType ct = ContentType.create(HttpEntityBuilder.APPLICATION_JSON, charsetName);
            T object = getObject();
            // An org.json JSONObject already holds JSON and is written with its own toString; any
            // other object is serialized through Gson.
            String jsonString = object instanceof JSONObject ? object.toString() : toJson(object);
            StringEntity entity = new StringEntity(jsonString, charsetName);
            // Replaces the entity's content type with application/json plus the charset parameter.
            entity.setContentType(ct.toString());
            return entity;
        }
    }

    public final static class HttpJsonExEntityBuilder<T> extends HttpEntityBuilder<T> {

        /**
         * True when the object is a collection of ByteArrayObject; passed to serialize so it knows
         * how to cast the object.
         */
        public final boolean collectionFlag;
        public HttpJsonExEntityBuilder(T object, boolean collectionFlag) {
            super(object);
            this.collectionFlag = collectionFlag;
        }

        public HttpJsonExEntityBuilder(T object, String charsetName, boolean collectionFlag) {
            super(object, charsetName);
            this.collectionFlag = collectionFlag;
        }

        @Override
        public HttpEntity build() throws UnsupportedEncodingException {
            ContentType ct = ContentType.create(HttpEntityBuilder.APPLICATION_JSONEX, charsetName);
            byte[] data = HttpEntityBuilder.serialize(collectionFlag, getObject(), charsetName);
            ByteArrayEntity entity = new ByteArrayEntity(data);
            entity.setContentType(ct.toString());
            return entity;
        }
    }

    public final static class HttpStreamEntityBuilder<T> extends HttpEntityBuilder<T> {
        public final boolean flag;

        public HttpStreamEntityBuilder(T data, boolean flag) {
            super(data);
            this.flag = flag;
        }

        @Override
        public HttpEntity build() throws UnsupportedEncodingException {
            ContentType ct = ContentType.create(HttpEntityBuilder.APPLICATION_STREAM, charsetName);
            // The object is cast to byte[], which the stream factory guarantees by its parameter
            // type.
            ByteArrayEntity entity = new ByteArrayEntity((byte[]) getObject());
            entity.setContentType(ct.toString());
            return entity;
        }
    }

}
