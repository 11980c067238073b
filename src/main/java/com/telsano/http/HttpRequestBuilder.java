/*
 * Mutable fluent builder that collects a method, base URL, path segments, query parameters, extra
 * headers, request config and an optional HttpEntityBuilder, then assembles an Apache HttpClient
 * HttpUriRequest in build. Setters and adders change the public fields in place and return this,
 * so calls chain in any order before build. build reads those fields, stores the built entity in
 * the entity field, and wraps it in CountingHttpEntity when the callback asks for upload progress.
 * The static factories fix the HTTP method, and POST and PUT can also take a body builder.
 */
package com.telsano.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.Args;

public final class HttpRequestBuilder<T> {

    public final String method;
    /**
     * Used by build to percent-encode both path segments and query parameters.
     */
    public String charsetName = Consts.UTF_8.name();
    public String baseUrl = "";
    public List<NameValuePair> parameters = null;
    public HttpEntityBuilder<T> entityBuilder;
    public HttpEntity entity = null;
    public RequestConfig config = null;
    /**
     * Holds segments that are already split; null and an empty list both mean no path is appended.
     */
    public List<String> pathSegments;
    public List<NameValuePair> headers = null;

    public HttpRequestBuilder(String method) {
        this(method, null);
    }

    public HttpRequestBuilder(String method, HttpEntityBuilder<T> entityBuilder) {
        this.method = method;
        this.entityBuilder = entityBuilder;
    }

    /**
     * Splits each argument on runs of '/' and on '+', so "a//b+c" adds a, b and c. Null or empty
     * arguments are skipped, and existing segments are kept, which is what addPathSegments relies
     * on.
     */
    public final void appendSegments(String... segments) {
        if (pathSegments == null) {
            pathSegments = new ArrayList<>();
        }

        for (String s : segments) {
            if (s == null || s.length() <= 0)
                continue;

            Collections.addAll(pathSegments, s.split("/+|\\+"));
        }
    }

    /**
     * Headers accumulate, so a name added twice is sent twice; they are applied after the request
     * itself is built.
     */
    public final HttpRequestBuilder<T> addHeader(String name, String value) {
        if (headers == null) {
            headers = new ArrayList<>();
        }
        headers.add(new BasicNameValuePair(name, value));
        return this;
    }

    /**
     * Appends without removing earlier pairs of the same name, unlike setParameter.
     */
    public final HttpRequestBuilder<T> addParameter(String name, String value) {

        if (parameters == null) {
            parameters = new ArrayList<>();
        }

        parameters.add(new BasicNameValuePair(name, value));

        return this;
    }

    public final HttpRequestBuilder<T> addParameters(List<NameValuePair> nameValuePairs) {

        if (nameValuePairs == null || nameValuePairs.isEmpty()) {
            return this;
        }

        if (parameters == null) {
            parameters = new ArrayList<>();
        }

        parameters.addAll(nameValuePairs);

        return this;
    }

    public final HttpRequestBuilder<T> addParameters(NameValuePair... nameValuePairs) {

        if (nameValuePairs == null || nameValuePairs.length <= 0) {
            return this;
        }

        if (parameters == null) {
            parameters = new ArrayList<>();
        }

        Collections.addAll(parameters, nameValuePairs);

        return this;
    }

    public final HttpRequestBuilder<T> addPathSegments(String... segments) {

        if (segments == null || segments.length <= 0) {
            return this;
        }

        appendSegments(segments);

        return this;
    }

    public final HttpEntity getEntity() {
        return this.entity;
    }

    public final HttpUriRequest build(HttpRequestCallback<T, ?> callback) throws URISyntaxException, UnsupportedEncodingException {

        StringBuilder urlBuilder = new StringBuilder(this.baseUrl);
        if (pathSegments != null && !pathSegments.isEmpty())
            for (String segment : pathSegments) {
                if (segment == null)
                    continue;

                // Each segment is encoded on its own with form encoding, then a space is written as '%20'.
                urlBuilder.append('/').append(URLEncoder.encode(segment, this.charsetName).replace("+", "%20"));
            }

        if (this.parameters != null && !this.parameters.isEmpty()) {
            // URLEncodedUtils encodes each name and value in charsetName and joins the pairs with
            // '&'.
            String parametersString = URLEncodedUtils.format(this.parameters, this.charsetName);
            if (this.baseUrl.lastIndexOf('?') >= 0)
                urlBuilder.append('&').append(parametersString);
            else
                urlBuilder.append('?').append(parametersString);
        }

        // URI.create reports a malformed string as an unchecked IllegalArgumentException.
        URI uri = URI.create(urlBuilder.toString());

        // The body is rebuilt on every build call and replaces the previous entity, which
        // getEntity then returns.
        this.entity = this.entityBuilder == null ? null : this.entityBuilder.build();
        // Upload counting is added only when there is a body and the callback opts in through
        // canCallUploadProgressed.
        if (this.entity != null && callback != null && callback.canCallUploadProgressed()) {
            this.entity = new CountingHttpEntity(this.entity, callback);
        }

        // Accept-Language is always set from HttpClient.Language. The extra headers below are
        // added rather than set, so a caller's own Accept-Language is sent as a second header.
        HttpUriRequest request = RequestBuilder
                .create(this.method).
                        setUri(uri)
                .setHeader("Accept-Language", HttpClient.Language)
                .setEntity(this.entity).
                        setConfig(this.config)
                .build();

        if (this.headers != null && !this.headers.isEmpty()) {
            for (NameValuePair header : this.headers) {
                request.addHeader(new BasicHeader(header.getName(), header.getValue()));
            }
        }

        return request;
    }

    /**
     * The body object before it is built, or null for a request without an entity builder.
     */
    public final T getContent() {
        return this.entityBuilder != null ? this.entityBuilder.getObject() : null;
    }

    public final HttpRequestBuilder<T> clearParameters() {
        this.parameters = null;
        return this;
    }

    /**
     * Unlike build, joins the segments with '/' without encoding them and leaves out the query
     * parameters.
     */
    public final String getUrl() {
        if (this.pathSegments == null || this.pathSegments.isEmpty()) {
            return baseUrl;
        }

        StringBuilder builder = new StringBuilder(this.baseUrl);
        for (String segment : this.pathSegments) {
            if (segment == null) {
                continue;
            }
            builder.append('/').append(segment);
        }

        return builder.toString();
    }

    public final HttpRequestBuilder<T> setBaseURL(String url) {
        // Null is stored as "" so that build's StringBuilder and lastIndexOf never see null.
        this.baseUrl = url != null ? url : "";
        return this;
    }

    public final HttpRequestBuilder<T> setCharsetName(String charsetName) {
        // A null or blank name throws IllegalArgumentException and leaves the previous charset in
        // place.
        Args.notBlank(charsetName, "charsetName");
        this.charsetName = charsetName;
        return this;
    }

    public HttpRequestBuilder<T> setConfig(RequestConfig config) {
        this.config = config;
        return this;
    }

    public final HttpRequestBuilder<T> setParameter(String name, String value) {

        if (this.parameters == null) {
            this.parameters = new ArrayList<NameValuePair>();
        }

        // Every parameter with this name is removed before the new pair is appended, so the pair
        // also moves to the end of the list.
        if (!this.parameters.isEmpty()) {
            for (Iterator<NameValuePair> i = this.parameters.iterator(); i.hasNext(); ) {
                NameValuePair parameter = i.next();
                if (parameter.getName().equals(name)) {
                    i.remove();
                }
            }
        }

        this.parameters.add(new BasicNameValuePair(name, value));

        return this;
    }

    public final HttpRequestBuilder<T> setParameters(List<NameValuePair> nameValuePairs) {

        // A null or empty argument drops all parameters here, whereas addParameters ignores it.
        if (nameValuePairs == null || nameValuePairs.isEmpty()) {
            this.parameters = null;
            return this;
        }

        if (this.parameters == null) {
            this.parameters = new ArrayList<>();
        } else {
            // The existing list is cleared and refilled instead of storing the argument, so later
            // adds never change the caller's list.
            this.parameters.clear();
        }

        this.parameters.addAll(nameValuePairs);

        return this;
    }

    public final HttpRequestBuilder<T> setParameters(NameValuePair... nameValuePairs) {

        if (nameValuePairs == null || nameValuePairs.length <= 0) {
            this.parameters = null;
            return this;
        }

        if (this.parameters == null) {
            this.parameters = new ArrayList<>();
        } else {
            this.parameters.clear();
        }

        Collections.addAll(this.parameters, nameValuePairs);

        return this;
    }

    public final HttpRequestBuilder<T> setPathSegments(String... segments) {

        // A null or empty argument removes the whole path; otherwise the old segments are cleared
        // before the new ones are split in.
        if (segments == null || segments.length <= 0) {
            pathSegments = null;
            return this;
        }

        if (pathSegments != null) {
            pathSegments.clear();
        }

        appendSegments(segments);

        return this;
    }

    public final HttpRequestBuilder<T> setURL(String baseUrl, String... segments) {
        // Replaces both the base URL and the path, and leaves parameters and headers as they are.
        return setBaseURL(baseUrl).setPathSegments(segments);
    }

    /**
     * The body-less factories fix T to Void and set no entity builder, so getContent returns null.
     */
    public static final HttpRequestBuilder<Void> delete() {
        return new HttpRequestBuilder<>("DELETE");
    }

    public static final HttpRequestBuilder<Void> get() {
        return new HttpRequestBuilder<>("GET");
    }

    public static final HttpRequestBuilder<Void> head() {
        return new HttpRequestBuilder<>("HEAD");
    }

    public static final HttpRequestBuilder<Void> options() {
        return new HttpRequestBuilder<>("OPTIONS");
    }

    public static final HttpRequestBuilder<Void> patch() {
        return new HttpRequestBuilder<>("PATCH");
    }

    public static final HttpRequestBuilder<Void> post() {
        return new HttpRequestBuilder<>("POST");
    }

    /**
     * POST with a body; T is the body object type, which getContent returns.
     */
    public static final <T> HttpRequestBuilder<T> post(HttpEntityBuilder<T> entityBuilder) {
        return new HttpRequestBuilder<>("POST", entityBuilder);
    }

    public static final HttpRequestBuilder<Void> put() {
        return new HttpRequestBuilder<>("PUT");
    }

    public static final <T> HttpRequestBuilder<T> put(HttpEntityBuilder<T> entityBuilder) {
        return new HttpRequestBuilder<>("PUT", entityBuilder);
    }

    public static final HttpRequestBuilder<Void> trace() {
        return new HttpRequestBuilder<>("TRACE");
    }

    /**
     * Delegates everything to the wrapped entity except writeTo, which sends the body through a
     * CountingOutputStream.
     */
    public final static class CountingHttpEntity extends HttpEntityWrapper {

        public final HttpRequestCallback<?, ?> callback;

        public CountingHttpEntity(HttpEntity entity, HttpRequestCallback<?, ?> callback) {
            super(entity);
            this.callback = callback;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            // A stream that already counts is reused, so repeated wrapping does not report bytes
            // twice. The total comes from getContentLength, which HttpEntity allows to be negative
            // when the length is unknown.
            this.wrappedEntity.writeTo(out instanceof CountingOutputStream ? out
                    : new CountingOutputStream(out, this.callback, this.getContentLength()));
        }

        public final static class CountingOutputStream extends FilterOutputStream {

            /**
             * Running total of bytes passed through; each callback receives this cumulative value,
             * not the size of one write.
             */
            public long bytesWritten;
            public long totalLength;
            public final HttpRequestCallback<?, ?> callback;

            public CountingOutputStream(final OutputStream out, final HttpRequestCallback<?, ?> callback, final long totalLength) {
                super(out);
                this.callback = callback;
                this.bytesWritten = 0L;
                this.totalLength = totalLength;
            }

            @Override
            public void write(final byte[] b, final int off, final int len) throws IOException {
                out.write(b, off, len);
                this.bytesWritten += len;
                this.callback.uploadProgressed(this.bytesWritten, this.totalLength);
            }

            @Override
            public void write(final int b) throws IOException {
                // The single-byte path also reports after each byte, which can mean many callbacks
                // when a caller writes byte by byte.
                out.write(b);
                this.bytesWritten++;
                this.callback.uploadProgressed(this.bytesWritten, this.totalLength);
            }
        }

    }
}
