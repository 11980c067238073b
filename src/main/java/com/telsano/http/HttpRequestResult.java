/*
 * Carries what is known about one HTTP exchange once it ends: the request and status lines, the
 * request object and its content metadata, the raw and typed response, a parsed error body, the
 * cookie and date, and the success and cancellation flags. Fields are public and also have getters
 * and setters, so either can fill it. HttpRequestTask reads the result after the request and
 * passes it to the callback. Two helpers decode a Base64 header value into UTF-8 text.
 */
package com.telsano.http;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.RequestLine;
import org.apache.http.StatusLine;
import org.apache.http.entity.ContentType;

public final class HttpRequestResult<TIn, TOut> {
	/**
	 * Http response status line
	 */
	public StatusLine statusLine;

	/**
	 * HttpRequestTask.done calls toString on this for its log line, so a result returned by the
	 * callable needs it set.
	 */
	public RequestLine requestLine = null;

	/**
	 * Request object
	 */
	public TIn requestObject = null;

	/**
	 * Response string;
	 */
	public String responseString;


	/**
	 * Response object
	 */
	public TOut responseObject;

	/**
	 * Response json error
	 */
	public HttpError responseJsonError;

	/**
	 * HttpRequestTask overwrites this when the task completes: true if cancel was requested, false
	 * otherwise.
	 */
	public boolean cancelled = false;

	/**
	 * Http response type name
	 */
	public String responseEntityTypeName;


	/**
	 * Http response date
	 */
	public Date responseDate;

	/**
	 * Http response cookie
	 */
	public String responseCookie;
	/**
	 * Http response data
	 */
	public byte [] responseData;
	/**
	 * Http response content type
	 */
	public ContentType responseContentType;
	/**
	 * Http response content length
	 */
	public long responseContentLength;

	public final ContentType getResponseContentType() {
		return responseContentType;
	}

	public final StatusLine getStatusLine() {
		return statusLine;
	}

	/**
	 * Http request entity type name
	 */
	public String requestEntityTypeName = null;
	/**
	 * Http request content type
	 */
	public ContentType requestContentType = null;
	/**
	 * Http request content length
	 */
	public long requestContentLength = 0;

	/**
	 * A boxed Boolean that stays null until set, so unboxing it before a setter runs throws.
	 */
	public Boolean successful;

	/**
	 * Holds a java.lang.Error, which HttpRequestTask uses to wrap a failure cause or to report a
	 * cancellation. It is stored here, never thrown.
	 */
	public Error error;
	/**
	 * Decoded text of the header last given to setResponseMsg. It stays null if that method was
	 * never called.
	 */
	public String responseMsg;

	public final TOut getResponseObject() {
		return responseObject;
	}

	public final ContentType getRequestContentType() {
		return requestContentType;
	}


	public final Error getError() {
		return error;
	}


	public final Boolean isSuccessful() {
		return successful;
	}


	public final boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes made by the caller are seen through
	 * this result.
	 */
	public final byte[] getResponseData() {
		return responseData;
	}

	public final HttpError getResponseJsonError() {
		return responseJsonError;
	}

	public final Date getResponseDate() {
		return responseDate;
	}

	public final long getRequestContentLength() {
		return requestContentLength;
	}

	public final long getResponseContentLength() {
		return responseContentLength;
	}

	public final String getResponseCookie() {
		return responseCookie;
	}

	public final String getResponseEntityTypeName() {
		return responseEntityTypeName;
	}

	public final String getRequestEntityTypeName() {
		return requestEntityTypeName;
	}
	public final String getResponseString() {
		return responseString;
	}





	public final TIn getRequestObject() {
		return requestObject;
	}

	public final void setStatusLine(StatusLine statusLine) {
		this.statusLine = statusLine;
	}

	public final void setResponseString(String respString) {
		this.responseString = respString;
	}



	public final void setResponseObject(TOut TOutObject) {
		this.responseObject = TOutObject;
	}

	public final void setResponseJsonError(HttpError responseJsonError) {
		this.responseJsonError = responseJsonError;
	}


	public final void setResponseEntityTypeName(String responseEntityTypeName) {
		this.responseEntityTypeName = responseEntityTypeName;
	}

	public final void setResponseDate(Date responseDate) {
		this.responseDate = responseDate;
	}

	public final void setResponseCookie(String responseCookie) {
		this.responseCookie = responseCookie;
	}
	public final void setResponseData(byte [] responseData) {
		this.responseData = responseData;
	}

	public final void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public final void setRequestLine(RequestLine requestLine) {
		this.requestLine = requestLine;
	}

	public final RequestLine getRequestLine() {
		return this.requestLine;
	}

	public final void setResponseContentType(ContentType contentType) {
		this.responseContentType = contentType;
	}

	public final void setSuccessful(Boolean successful) {
		this.successful = successful;
	}

	public final void setResponseContentLength(long contentLength) {
		this.responseContentLength = contentLength;
	}

	public final void setRequestContentType(ContentType contentType) {
		this.requestContentType = contentType;
	}

	public final void setRequestContentLength(long contentLength) {
		this.requestContentLength = contentLength;
	}

	public final void setError(Error error) {
		this.error = error;
	}

	public final void setRequestEntityTypeName(String requestEntityTypeName) {
		this.requestEntityTypeName = requestEntityTypeName;
	}


	public final void setRequestObject(TIn requestObject) {
		this.requestObject = requestObject;
	}

	/**
	 * Decodes the header value as Base64 with default flags (0) and reads the bytes as UTF-8.
	 * Every Java platform must support UTF-8, so the catch only guards the checked exception; if
	 * it ran, responseMsg would keep its earlier value. A value that is not valid Base64 makes
	 * Base64.decode throw IllegalArgumentException, which is not caught here.
	 */
	public void setResponseMsg(Header header) {
		byte[] result = Base64.decode(header.getValue().getBytes(), 0);
		try {
			responseMsg = new String(result, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public String getResponseMsg() {
		return responseMsg;
	}

	/**
	 * Decodes the same way as setResponseMsg but returns the text without storing it. For example,
	 * a header value of "aGk=" yields "hi". It falls back to the empty string only if the UTF-8
	 * conversion throws.
	 */
	public String headToString(Header header){
		byte[] result = Base64.decode(header.getValue().getBytes(), 0);
		String value = "";
		try {
			value = new String(result, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return value;
	}

}
