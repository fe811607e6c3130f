/*
 * Adapts the SAP HTTP client's request objects to the AbstractHttpMethod interface. The
 * constructor picks one of six concrete request classes from the requested operation and URI, and
 * every other method forwards to that single wrapped instance. Callers set headers, timeouts,
 * redirects, authentication and a body on it, and take the request out with getHttpMethod to
 * execute it. They then read status, headers and body back, and finally release the connection.
 * Response getters return empty strings instead of null for missing headers or bodies.
 */
package com.sap.aii.adapter.rest.ejb.common.http;

import com.sap.aii.adapter.rest.ejb.channel.HTTPWrapper;
import com.sap.aii.adapter.rest.ejb.receiver.InvalidHTTPOperationException;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.httpclient.HttpMethod;
import com.sap.httpclient.HttpMethodImpl;
import com.sap.httpclient.http.Header;
import com.sap.httpclient.http.methods.DELETE;
import com.sap.httpclient.http.methods.GET;
import com.sap.httpclient.http.methods.HEAD;
import com.sap.httpclient.http.methods.InputStreamRequestData;
import com.sap.httpclient.http.methods.OPTIONS;
import com.sap.httpclient.http.methods.POST;
import com.sap.httpclient.http.methods.PUT;
import com.sap.httpclient.http.methods.RequestData;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;

public class SAPHttpMethodWrapper extends AbstractHttpMethod {
	/**
	 * Trace output is filed under the HTTPWrapper class name, not under this class.
	 */
	private static MessageTrace TRACE = new MessageTrace(HTTPWrapper.class.getName());
	/**
	 * Set once by the constructor and never reassigned; every delegating method below reads it.
	 */
	private HttpMethod httpMethod = null;

	public SAPHttpMethodWrapper(HTTPWrapper.Operation operation, String uri) {
		String SIG = "SAPHttpMethodWrapper(Operation operation, String uri)"; 
		TRACE.entering(SIG);
		switch (operation) {
		case POST:
			httpMethod = new POST(uri);
			break;
		case GET:
			httpMethod = new GET(uri);
			break;
		case PUT:
			httpMethod = new PUT(uri);
			break;
		case DELETE:
			httpMethod = new DELETE(uri);
			break;
		case HEAD:
			httpMethod = new HEAD(uri);
			break;
		case OPTIONS:
			httpMethod = new OPTIONS(uri);
			break;
		// Any operation other than the six listed ends construction with a RuntimeException. Its
		// cause is an InvalidHTTPOperationException naming the operation, and a warning trace is
		// written first, so no half-built wrapper is returned.
		default:
			try {
				throw new InvalidHTTPOperationException(operation.name());
			} catch (InvalidHTTPOperationException e) {
				TRACE.catching(SIG, e);
				TRACE.warningT(SIG, "Error while overriding HTTP operation: {0}", new Object[]{e.getMessage()});
				throw new RuntimeException("Error while overriding HTTP operation:", e);
			}
		}
		TRACE.exiting(SIG);
	}

	/**
	 * Exposes the wrapped request so the caller can execute it with the client; the getters below
	 * read the state left by that execution.
	 */
	public HttpMethod getHttpMethod() {
		return this.httpMethod;
	}

	public int getStatusCode() {
		return this.httpMethod.getStatusCode();
	}

	public String getStatusText() {
		return this.httpMethod.getStatusText();
	}

	public byte[] getResponseBody() throws IOException {
		return this.httpMethod.getResponseBody();
	}

	/**
	 * Returns "" rather than null when there is no wrapped method or the client reports no body.
	 */
	public String getResponseBodyAsString() throws IOException {
		if (this.httpMethod == null) {
			return "";
		}
		return this.httpMethod.getResponseBodyAsString() == null ? "" : this.httpMethod.getResponseBodyAsString();
	}

	/**
	 * Relies on the wrapped method being an HttpMethodImpl, since the charset accessor is only
	 * reached through that cast.
	 */
	public String getResponseCharSet() {
		return ((HttpMethodImpl)this.httpMethod).getResponseCharSet();
	}

	/**
	 * A header absent from the response yields "" instead of null, so callers can compare the
	 * value without a null check.
	 */
	public String getResponseHeader(String headerName) {
		if (this.httpMethod.getResponseHeader(headerName) == null) {
			return "";
		}
		return this.httpMethod.getResponseHeader(headerName).getValue();
	}

	public String getName() {
		return this.httpMethod.getName();
	}

	public void setFollowRedirects(boolean followRedirects) {
		this.httpMethod.setFollowRedirects(followRedirects);
	}

	public void setRequestHeader(String headerName, String headerValue) {
		this.httpMethod.setRequestHeader(headerName, headerValue);
	}

	public void setDoAuthentication(boolean doAuth) {
		this.httpMethod.setDoAuthentication(doAuth);
	}

	/**
	 * Takes seconds and stores milliseconds, e.g. 30 becomes 30000; setSoTimeout below does the
	 * same for the socket read timeout.
	 */
	public void setConnectionTimeout(int timeOut) {
		this.httpMethod.getParams().setConnectionTimeout(timeOut * 1000);
	}

	public void setSoTimeout(int timeOut) {
		this.httpMethod.getParams().setSoTimeout(timeOut * 1000);
	}

	/**
	 * Turns on the client's expect-continue parameter only when an Expect request header equal to
	 * 100-continue (any case) is already set, so setRequestHeader must be called first. Otherwise
	 * nothing changes.
	 */
	public void addExpectContinueHeader() {
		if ((this.httpMethod.getRequestHeader("Expect") != null) && 
			(this.httpMethod.getRequestHeader("Expect").getValue().equalsIgnoreCase("100-continue"))) {
			this.httpMethod.getParams().setParameter("use-expect-continue", Boolean.valueOf(true));
		}
	}

	public void releaseConnection() {
		this.httpMethod.releaseConnection();
	}

	/**
	 * Folds repeated response headers into one comma-joined value in arrival order, e.g. two
	 * Set-Cookie headers a and b become "a, b". Keys keep the server's case, so names that differ
	 * only in case stay separate entries.
	 */
	public HashMap<String, String> getResponseHeaders() {
		HashMap<String, String> respHeaders = new HashMap<String, String>();
		for (Header header : this.httpMethod.getResponseHeaders()) {
			if (respHeaders.containsKey(header.getName())) {
				String newValue = respHeaders.get(header.getName());
				newValue = newValue + ", " + header.getValue();
				respHeaders.put(header.getName(), newValue);
			} else {
				respHeaders.put(header.getName(), header.getValue());
			}
		}
		return respHeaders;
	}

	/**
	 * Wraps the bytes in a fresh stream on each call. Only POST, PUT and DELETE requests accept
	 * the body; for the other operations it is dropped without error.
	 */
	public void setRequestData(byte[] body, String contentType, boolean isChunkEnabled) {
		RequestData reqData = new InputStreamRequestData(new ByteArrayInputStream(body));
		if ((this.httpMethod instanceof POST)) {
			((POST)this.httpMethod).setRequestData(reqData);
		} else if ((this.httpMethod instanceof PUT)) {
			((PUT)this.httpMethod).setRequestData(reqData);
		} else if ((this.httpMethod instanceof DELETE)) {
			((DELETE)this.httpMethod).setRequestData(reqData);
		}
	}
}
