/*
 * Receives a request's lifecycle events; HttpRequestBuilder.build checks canCallUploadProgressed
 * before wrapping the body so uploadProgressed gets cumulative bytes written.
 */
package com.telsano.http;

public interface HttpRequestCallback<TIn, TOut> {

    void onPreExecute();

    boolean canCallDownloadProgressed();

    boolean canCallUploadProgressed();

    void downloadProgressed(long bytesRead, long contentLength);

    void uploadProgressed(long bytesWritten, long totalSize);

    void completed(HttpRequestResult<TIn, TOut> result);

    void cancelled(HttpRequestResult<TIn, TOut> result);

}
