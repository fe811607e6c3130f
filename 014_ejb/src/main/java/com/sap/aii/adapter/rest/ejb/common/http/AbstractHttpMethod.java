/*
 * View of one HTTP request and its response that does not depend on any one library. Setters
 * prepare headers, body, redirects, authentication and timeouts before a client executes the
 * request, and getters read status, headers, charset and body afterwards. The two constants name
 * the HEAD and GET methods.
 */
package com.sap.aii.adapter.rest.ejb.common.http;

import java.io.IOException;
import java.util.HashMap;

public abstract class AbstractHttpMethod {

	public abstract int getStatusCode();
	public abstract String getStatusText();
	public abstract byte[] getResponseBody() throws IOException ;
	public abstract String getResponseBodyAsString() throws IOException ;
	public abstract String getResponseCharSet();
	public abstract String getResponseHeader(String name);
	public abstract String getName();
	public abstract void setFollowRedirects(boolean b);
	public abstract void setRequestHeader(String n, String p);
	public abstract void setDoAuthentication(boolean b);
	public abstract void setConnectionTimeout(int n);
	public abstract void setSoTimeout(int n);
	public abstract void addExpectContinueHeader( );
	public abstract void releaseConnection() ;
	public abstract HashMap<String,String> getResponseHeaders();
	public abstract void setRequestData(byte[] txnData_, String contentTypeWithCharset_, boolean encoded) throws IOException;
	public static final String METHOD_HEAD = "HEAD";
	public static final String METHOD_GET  = "GET";
	
}
