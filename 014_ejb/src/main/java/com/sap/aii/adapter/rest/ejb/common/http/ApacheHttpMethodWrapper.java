/*
 * Wraps one Apache HttpClient request object chosen from an operation value and holds the response
 * data that outside code pushes in after execution through setStatusLine, setResponseBody,
 * setResponseHeaders and setResponseCharSet. The request setters (headers, timeouts, redirects,
 * body) write straight into the wrapped request or its params, so they need a request built by the
 * constructor. The status and body getters read only what those setters stored, so they must run
 * after them. Response headers are merged into one map and looked up by name without regard to
 * case.
 */
package com.sap.aii.adapter.rest.ejb.common.http;

import com.sap.aii.adapter.rest.ejb.channel.HTTPWrapper;
import com.sap.aii.af.lib.trace.MessageTrace;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.params.HttpConnectionParams;

/**
 * Wrapper for all Apache-specific http method implementations. Used to
 * abstract the provider and prepare REST to be used with any other http
 * provider
 */
public class ApacheHttpMethodWrapper extends AbstractHttpMethod {
	private final static MessageTrace LOG = new MessageTrace( ApacheHttpMethodWrapper.class.getName() );

	/**
	 * Stays null when the constructor gets an operation outside the seven handled cases; every
	 * method that touches the request needs it set.
	 */
	private HttpRequestBase httpMethod = null;
	private boolean followRedirects = false;
	private boolean doAuthentication = true;
	private StatusLine statusLine = null;

	private String responseCharSet, requestCharSet;

	/**
	 * Null until setResponseBody runs; an empty array when the entity was null; left unchanged
	 * when the entity's content stream is null.
	 */
	private byte[] responseBody;
	/**
	 * Keys keep the header name as received, so the map itself is case-sensitive; only
	 * getResponseHeader ignores case.
	 */
	HashMap<String, String> responseHeaders = new HashMap<String, String>();

	/**
	 * Maps the operation value to the matching Apache request class built on the given URI.
	 */
	public ApacheHttpMethodWrapper(HTTPWrapper.Operation op, String uri) {
		switch (op) {
		case POST:
			this.httpMethod = new HttpPost( uri );
			break;
		case GET:
			this.httpMethod = new HttpGet( uri );
			break;
		case PUT:
			this.httpMethod = new HttpPut( uri );
			break;
		case DELETE:
			this.httpMethod = new HttpDelete( uri );
			break;
		case HEAD:
			this.httpMethod = new HttpHead( uri );
			break;
		case OPTIONS:
			this.httpMethod = new HttpOptions( uri );
			break;
		case PATCH:
			this.httpMethod = new HttpPatch( uri );
			break;
		default:// unknown HTTP REST method - no method is created
		}
	}

	public void setStatusLine(StatusLine statusLine) {
		this.statusLine = statusLine;
	}

	public HttpRequestBase getHttpMethod() {
		return this.httpMethod;
	}

	@Override
	public String getName() {
		return this.httpMethod.getMethod();
	}

	@Override
	public int getStatusCode() {
		// Requires setStatusLine to have been called first, since statusLine starts as null.
		return this.statusLine.getStatusCode();
	}

	@Override
	public String getStatusText() {
		return this.statusLine.getReasonPhrase();
	}

	@Override
	public byte[] getResponseBody() throws IOException {
		final String SIG = "getResponseBody()";
		LOG.entering( SIG );
		return LOG.exiting( SIG, this.responseBody );
	}

	public void setResponseBody(HttpEntity responseEntity) throws IOException {
		final String SIG = "setResponseBody(HttpEntity)";
		// buffer the entire stream
		// will return an EMPTY stream in case there is no response returned to us
		if(responseEntity != null) {
			try {
			    // getContent may throw IllegalStateException, which is caught below together with
			    // IOException.
			    InputStream instream = responseEntity.getContent();
			    if (instream != null) {
			        long contentLength = responseEntity.getContentLength();
			        // Buffer size (=length) might be big, check it.
			        if (contentLength > Integer.MAX_VALUE) {
			        	throw new IOException("Can't create so large byte[], size is "
			                    + contentLength + " bytes");
			        }
			        // Warn in case of a very big http answer
				    int limit = this.httpMethod.getParams().getIntParameter("response-buffer-warnlimit", 1024 * 1024);
				    if (contentLength > limit) {
						LOG.warningT(SIG, "Buffer warning ! The content size is big : {0}", new Object[] { contentLength });
				    }

			        // A length of -1 is the entity's way of saying the length is unknown, so the
			        // loop below reads until end of stream.
			        if (contentLength == -1L) {
						LOG.warningT(SIG, "Buffer size is unknown! Will try tpo read until end of stream...");
			        }

					LOG.debugT(SIG, "Buffering response body");

			        // A known length sizes both buffers exactly, e.g. 2000 gives 2000-byte chunks;
			        // a length of 0 or -1 falls back to 4096.
			        int bufLen = (contentLength > 0) ? (int) contentLength : 4096;
			        ByteArrayOutputStream outstream = new ByteArrayOutputStream( bufLen );
			        byte[] buffer = new byte[bufLen];
			        int len;
			        // The loop ends when read returns -1 at end of stream; the buffer is never
			        // empty here, so read does not return 0 early.
			        while ((len = instream.read(buffer)) > 0) {
			            outstream.write(buffer, 0, len);
			        }
			        outstream.close();

			        this.responseBody = outstream.toByteArray();
					LOG.debugT(SIG, "Readed {0} bytes HTTP body." , new Object[] { this.responseBody.length } );
			    }

			} catch (IllegalStateException | IOException e) {
				LOG.catching( SIG, e );
				LOG.warningT(SIG, "Error while reading HTTP body: {0}", new Object[] { e.getMessage() } );
				// Both caught exception types reach the caller as one IOException that keeps the
				// cause.
				throw new IOException( "Error while reading HTTP body:", e );
			}
		} else {
			// no response to be returned to us by the target server. Create an byte array with no content
			this.responseBody = new byte[] {};
		}
	}

	/**
	 * Returns current response as string
	 */
	@Override
	public String getResponseBodyAsString() throws IOException {
		final String SIG = "getResponseBodyAsString()";
		LOG.entering( SIG );
		// A body never set decodes as "", and a charset never set falls back to ISO-8859-1.
		return LOG.exiting( SIG, (this.responseBody == null) ? "" : new String( this.responseBody, (this.responseCharSet == null) ? "ISO-8859-1" : this.responseCharSet ) );
	}

	public void setResponseCharSet(String responseCharSet) {
		final String SIG = "setResponseCharSet(String)";
		LOG.debugT(SIG, "responseCharset={0}", new Object[] { responseCharSet } );
		if (responseCharSet == null) {
			this.responseCharSet = "ISO-8859-1";
		} else {
			this.responseCharSet = responseCharSet;
		}
	}

	@Override
	public String getResponseCharSet() {
		return this.responseCharSet;
	}

	@Override
	public String getResponseHeader(String name) {
		final String SIG = "getResponseHeader(String)";
		LOG.entering( SIG, new Object[] { name } );
		// A linear scan with equalsIgnoreCase; if two keys differ only by case, which one matches
		// depends on HashMap iteration order.
		for (Map.Entry<String, String> entry : this.responseHeaders.entrySet()) {
			if (entry.getKey().equalsIgnoreCase( name )) {
				return LOG.exiting( SIG, entry.getValue() );
			}
		}
		return (String) LOG.exiting( SIG, null );
	}

	@Override
	public void setFollowRedirects(boolean follow) {
		final String SIG = "setFollowRedirects(boolean)";
		LOG.debugT(SIG, "followRedirects={0}", new Object[] { follow } );
		this.followRedirects = follow;
		// The redirect choice goes into the request params, so it applies to this request only.
		this.httpMethod.getParams().setParameter( "http.protocol.handle-redirects", follow );
	}

	@Override
	public void setRequestHeader(String headerName, String headerValue) {
		final String SIG = "setRequestHeader(String, String)";
		LOG.entering( SIG, new Object[] { headerName, headerValue } );
		this.httpMethod.setHeader( headerName, headerValue );
		LOG.exiting( SIG );
	}

	@Override
	public void setDoAuthentication(boolean doAuthentication) {
		final String SIG = "setDoAuthentication(boolean)";
		LOG.debugT(SIG, "doAuthentication={0}" , new Object [] { Boolean.valueOf( doAuthentication ) } );
		this.doAuthentication = doAuthentication;
	}

	@Override
	public void setConnectionTimeout(int timeout) {
		final String SIG = "setConnectionTimeout(int)";
		// The argument is in seconds, e.g. 30 becomes 30000 ms on the request params.
		LOG.debugT(SIG, "connectionTimeout={0}", new Object[] { Integer.valueOf( timeout ) } );
		// convert seconds to milliseconds
		HttpConnectionParams.setConnectionTimeout( this.httpMethod.getParams(), timeout * 1000 );
	}

	@Override
	public void setSoTimeout(int timeout) {
		final String SIG = "setSoTimeout(int)";
		LOG.debugT(SIG, "soTimeout={0}", new Object[] { Integer.valueOf( timeout ) } );
		// convert seconds to milliseconds
		HttpConnectionParams.setSoTimeout( this.httpMethod.getParams(), timeout * 1000 );
	}

	@Override
	public void addExpectContinueHeader() {
		final String SIG = "addExpectContinueHeader()";
		LOG.debugT(SIG, "Adding Exapct-Continue HTP header...");
		// No header is added here; the expect-continue parameter is turned on only if an Expect
		// header with value 100-continue (any case) was already set through setRequestHeader.
		if (this.httpMethod.getFirstHeader( "Expect" ) != null) {
			if (this.httpMethod.getFirstHeader( "Expect" ).getValue().equalsIgnoreCase( "100-continue" )) {
				this.httpMethod.getParams().setParameter( "http.protocol.expect-continue", true );
			}
		}
	}

	@Override
	public void releaseConnection() {
		final String SIG = "releaseConnection()";
		LOG.debugT(SIG, "releaseing HTTP Connection...");
		this.httpMethod.releaseConnection();
	}

	@Override
	public HashMap<String, String> getResponseHeaders() {
		final String SIG = "getResponseHeaders()";
		LOG.entering( SIG );
		// Returns the live map, so changes by the caller show up in later lookups.
		return LOG.exiting( SIG, this.responseHeaders );
	}

	/** Concatenate the HTTP Headers */
	protected void setResponseHeaders(Header[] responseHeaders) {
		final String SIG = "setResponseHeaders(Header[]";
		String newValue;
		// Repeated names are joined with ", ", e.g. two Set-Cookie headers "a" and "b" give "a,
		// b"; the map is never cleared, so repeated calls keep appending.
		for (Header header : responseHeaders) {
			if (this.responseHeaders.containsKey( header.getName() )) {
				newValue = this.responseHeaders.get( header.getName() );
				newValue = newValue + ", " + header.getValue();
				this.responseHeaders.put( header.getName(), newValue );
				LOG.debugT(SIG, "concatenating values for header with name {0} and new value {1}", new Object[] { header.getName(), header.getValue() } );
			} else {
				this.responseHeaders.put( header.getName(), header.getValue() );
				LOG.debugT(SIG, "adding response header with name {0} and value {1}", new Object[] { header.getName(), header.getValue() } );
			}
		}
	}

	@Override
	public void setRequestData(byte[] dataIS, String charset, boolean chunkStream) throws IOException {
		final String SIG = "setRequestData(InputStream, String,boolean)";
		LOG.entering( SIG, new Object[] {dataIS, charset, Boolean.valueOf( chunkStream ) });
		// The charset ends up as the entity's Content-Encoding value.
		this.requestCharSet = charset;
		HttpEntity entity = new BasicHttpEntity();
		((BasicHttpEntity)entity).setContent( new ByteArrayInputStream( dataIS ) );
		((BasicHttpEntity)entity).setContentEncoding( this.requestCharSet );
		((BasicHttpEntity)entity).setChunked(chunkStream);
		((BasicHttpEntity)entity).setContentLength(dataIS.length);
		// The BasicHttpEntity wraps a one-shot stream; BufferedHttpEntity reads it into memory,
		// which makes the entity repeatable.
		entity = new BufferedHttpEntity( entity );

		// Only POST, PUT and PATCH requests get the entity; for other operations the data is
		// stored nowhere.
		if (this.httpMethod instanceof HttpPost) {
			((HttpPost)this.httpMethod).setEntity( entity );
		} else if (this.httpMethod instanceof HttpPut) {
			((HttpPut)this.httpMethod).setEntity( entity );
		} else if (this.httpMethod instanceof HttpPatch) {
			((HttpPatch)this.httpMethod).setEntity( entity );
		}
		LOG.exiting( SIG );
	}
}
