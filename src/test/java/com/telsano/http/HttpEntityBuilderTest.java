/*
 * Round-trips a Photo through HttpEntityBuilder's jsonex entity. The entity's media type, with its
 * parameters stripped, must equal APPLICATION_JSONEX. Decoding its bytes must restore both the
 * name and the byte array, and the same bytes with their last eight removed must decode to null.
 */
package com.telsano.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The REST client's "jsonex" body: a JSON document with its binary attachment, out and back. */
@RunWith(RobolectricTestRunner.class)
public class HttpEntityBuilderTest {
    public static class Photo implements ByteArrayObject {
        @Expose String name;
        /**
         * Gson skips transient fields, so these bytes cannot come back through the JSON text; they
         * return only through the ByteArrayObject accessors.
         */
        transient byte[] data;
        public byte[] getData() { return data; }
        public void setData(byte[] array) { data = array; }
    }

    @Test
    public void jsonExBodyCarriesItsAttachment() throws Exception {
        Photo photo = new Photo();
        photo.name = "front";
        photo.data = new byte[] {1, 2, 3};
        HttpEntity entity = HttpEntityBuilder.jsonEx(photo).build();
        assertEquals(HttpEntityBuilder.APPLICATION_JSONEX, entity.getContentType().getValue().split(";")[0]);

        byte[] body = EntityUtils.toByteArray(entity);
        // The anonymous TypeToken subclass carries the Photo type to the decoder.
        Photo back = HttpEntityBuilder.fromBytes(body, "UTF-8", new TypeToken<Photo>() {});
        assertEquals("front", back.name);
        assertArrayEquals(new byte[] {1, 2, 3}, back.getData());

        // a body cut short after its JSON is refused
        byte[] cut = java.util.Arrays.copyOf(body, body.length - 8);
        assertNull(HttpEntityBuilder.fromBytes(cut, "UTF-8", new TypeToken<Photo>() {}));
    }
}
