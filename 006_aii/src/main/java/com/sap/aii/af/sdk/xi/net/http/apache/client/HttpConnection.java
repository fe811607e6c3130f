/*
 * Sends a message context as an HTTP POST to one fixed target and turns the reply into a new
 * message context. The constructor resolves the target host and port, builds a single HttpPost
 * that every post call reuses, gives the connection its own credentials provider in a private
 * HttpClientContext, and takes the client from HttpClientWrapper. setBasicAuthentication must run
 * before post for credentials to go out. post adds the configured headers, serializes the message
 * into the request, executes it, and maps the status to an exception or a parsed reply. The
 * response is always drained and closed.
 */
package com.sap.aii.af.sdk.xi.net.http.apache.client;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.net.HTTPClientConnection;
import com.sap.aii.af.sdk.xi.net.exception.HttpException;
import com.sap.aii.af.sdk.xi.net.http.apache.MIMEApacheInputSource;
import com.sap.aii.af.sdk.xi.net.http.apache.MIMEApacheOutputSource;
import com.sap.aii.af.sdk.xi.util.URI;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpHost;
import org.apache.http.StatusLine;
import org.apache.http.annotation.Contract;
import org.apache.http.annotation.ThreadingBehavior;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.AuthCache;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.Args;
import org.apache.http.util.EntityUtils;

/**
 * This class takes a message (formatted as a SOAP envelope) and sends it in a
 * HTTP POST request to a remote host.
 * 
 */
@Contract(threading = ThreadingBehavior.UNSAFE)
public class HttpConnection extends HTTPClientConnection {

	/**
	 * Version
	 */
	public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/net/http/apache/client/HttpConnection.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	private URI target;

	private HttpHost target_host;

	private HttpPost postRequest;

	private HttpClientWrapper client;

	private HttpClientContext localContext = HttpClientContext.create();

	public HttpConnection(URI uri) throws MalformedURLException,
			URISyntaxException, KeyManagementException,
			NoSuchAlgorithmException, KeyStoreException {
		super(uri);

		this.target = uri;

		URL url = uri.toURL();
		int port = url.getPort(); // port number or -1
		if (port < 0) {
			port = url.getDefaultPort(); // -1 for unsupported protocol
		}
		target_host = new HttpHost(url.getHost(), port, url.getProtocol());

		// The request object is created once, and every post call on this connection fills and
		// sends this same instance.
		postRequest = new HttpPost(url.toURI());

		// Because this context carries its own provider, credentials set through
		// setBasicAuthentication stay with this connection, and the shared client's default
		// provider is not used for its requests.
		localContext.setCredentialsProvider(new BasicCredentialsProvider());

		// The first connection built in the process triggers construction of the shared client;
		// the security exceptions declared here come from that step.
		client = HttpClientWrapper.getInstance();
	}

	/**
	 * Sends the given message to the URI.
	 * 
	 * @param mc
	 *            is the MessageContext including the message payload.
	 * @return the MessageContext including the response
	 * @throws IOException
	 */
	@Override
	public MessageContext post(MessageContext mc) throws IOException {
		final String SIGNATURE = "post(MessageContext)";
		TRACE.entering(SIGNATURE, new Object[] { mc });

		// The headers are added before serialization, so any header the serializer sets is added
		// after these configured ones.
		setHttpHeaders();

		MIMEApacheOutputSource osource = new MIMEApacheOutputSource();

		// always send HTTP Content-Length header
		osource.setNoContentLength(false);

		// set values from extra configuration properties
		osource.setMultipartEnforced(forcemp);
		osource.setSOAPVersion(soapver);
		if (enc != null) {
			osource.setEncoding(enc);
		}
		if (transenc != null) {
			osource.setTransferEncoding(transenc);
		}
		if (xmlenc != null) {
			osource.setXMLEncoding(xmlenc);
		}
		Message mo = mc.getMessage();
		// This records whether the outgoing message had no SOAP part, so the response parser can
		// expect the same shape below.
		boolean nosoappart = (mo != null) ? mo.hasNoSOAPPart() : false;
		// The serializer writes the message into postRequest, with Content-Length always sent
		// because of the setting above.
		osource.serialize(mc, postRequest);

		CloseableHttpClient httpclient = client.getHttpclient();
		CloseableHttpResponse response = httpclient.execute(target_host,
				postRequest, localContext);
		Args.notNull(response, "Response");
		// The finally block runs on every path, including the status codes turned into exceptions,
		// so the response is always drained and closed and its pooled connection is freed.
		try {
			StatusLine statLine = response.getStatusLine();
			this.statuscode = statLine.getStatusCode();
			this.statusmessage = statLine.getReasonPhrase();

			MessageContext newMessageContext = null;
			// Status mapping: 202 gives an empty message; 401, 404 and 503 throw HttpException
			// carrying the code; every other code, including 200 and 500, goes to the MIME parser.
			if (statuscode == HttpURLConnection.HTTP_ACCEPTED) {
				// pass-through
				newMessageContext = new MessageContext(new Message());
			} else if (statuscode == HttpURLConnection.HTTP_UNAUTHORIZED) {
				throw new HttpException("User is not authorized! HTTP "
						+ statuscode + " " + statusmessage, statuscode);
			} else if (statuscode == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new HttpException("URL [" + target.toString(false, true, true)
						+ "] not found on server! HTTP " + statuscode + " "
						+ statusmessage, statuscode);
			} else if (statuscode == HttpURLConnection.HTTP_UNAVAILABLE) {
				throw new HttpException(
						"The server is currently unable to handle the HTTP request. HTTP "
								+ statuscode + " " + statusmessage, statuscode);
			} else {
				MIMEApacheInputSource isource = new MIMEApacheInputSource();
				if (nosoappart) {
					isource.setNoSOAPPart(nosoappart);
				}
				try {
					newMessageContext = isource.parse(response);
				} catch (IOException e) {
					// The parse error is re-thrown with the status appended, e.g. "...; HTTP 500
					// Internal Server Error", so the HTTP outcome is still visible to the caller.
					TRACE.traceThrowable(500, "Error in parsing response message. ", e);
					throw new IOException(e.getMessage() + "; HTTP "
							+ statuscode + " " + statusmessage, e);
				}
			}

			// Every context returned is marked bounced and carries the status as attributes, e.g.
			// $HTTP_STATUS_CODE = "202" for a pass-through reply.
			newMessageContext.setBounced(true);
			newMessageContext.setAttribute("$HTTP_STATUS_CODE",
					Integer.toString(statuscode),
					0);
			newMessageContext.setAttribute(
					"$HTTP_STATUS_MESSAGE", statusmessage,
					0);

			return newMessageContext;
		} finally {
			// The entity is consumed before close so unread body bytes are read off, letting the
			// connection go back to the pool rather than be dropped.
			EntityUtils.consumeQuietly(response.getEntity());
			response.close();
		}
	}

	/**
	 * HTTP authentication handler (basic)
	 */
	@Override
	public void setBasicAuthentication(String user, String password) {

		CredentialsProvider credsProvider = localContext.getCredentialsProvider();
		// Credentials are scoped to this connection and its target's host and port; the BasicScheme entry in the auth
		// cache makes the client send them on the first request instead of waiting for a 401
		// challenge.
		credsProvider.setCredentials(new AuthScope(target_host.getHostName(),
				target_host.getPort()), new UsernamePasswordCredentials(user,
				password));

		// The auth cache belongs to the shared wrapper, so the BasicScheme stored for this host is
		// also seen by other connections that attach the same cache, and entries for different
		// hosts accumulate in it.
		AuthCache authCache = client.getAuthCache();
		BasicScheme basicAuth = new BasicScheme();
		authCache.put(target_host, basicAuth);
		localContext.setAuthCache(authCache);
	}

	/**
	 * Each entry in the inherited properties map becomes a request header; addHeader appends
	 * rather than replacing a header of the same name.
	 */
	private void setHttpHeaders() {
		for (String key : properties.keySet()) {
			String value = properties.get(key);
			postRequest.addHeader(key, value);
		}
	}

}
