/*
 * Implements the shared HTTP send path for concrete transmitters. Subclasses implement the public
 * transmit, open an HttpURLConnection and pass it with an optional Basic credential string to the
 * protected transmit. That method sets the method and headers, proxy authorization, passport and
 * Content-Length, writes the body, then builds a response TransportPackage from the status code,
 * the header fields and the body read by readData. getBasicAuthenticationString and getKeyStore
 * are static helpers for preparing credentials and key material. The only per-instance state is
 * the traceBody flag, fixed at construction.
 */
package com.sap.engine.messaging.impl.core.transport.http;

import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.exception.RecoverableException;
import com.sap.engine.messaging.impl.core.transport.Transmitter;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.transport.Credential;
import com.sap.engine.interfaces.messaging.spi.transport.Endpoint;
import com.sap.engine.interfaces.messaging.spi.transport.HTTPHeaders;
import com.sap.engine.interfaces.messaging.spi.transport.PasswordCredential;
import com.sap.engine.interfaces.messaging.spi.transport.TransportBody;
import com.sap.engine.interfaces.messaging.spi.transport.TransportHeaders;
import com.sap.engine.interfaces.messaging.spi.transport.TransportPackage;
import com.sap.aii.af.service.jarm.JarmMonitor;
import com.sap.aii.utilxi.base64.api.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.security.KeyStore;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Abstract class for HTTP and HTTPS Transport handling.
 * 
 * 
 */
public abstract class AbstractHTTPTransmitter implements Transmitter {

	public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/transport/http/AbstractHTTPTransmitter.java#1 $";
	/**
	 * Shared by all instances and by the static helpers, so entries from every transmitter go to
	 * the same trace.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	// Included for debugging purposes. Allows for conditional logging
	// of the message body when the Messaging System property
	// "debug" contains "HTTP".
	private boolean traceBody;

	/**
	 * Creates a new <code>AbstractHTTPTransmitter</code> object.
	 */
	public AbstractHTTPTransmitter() {
		String SIGNATURE = "AbstractHTTPTransmitter()";
		TRACE.entering(SIGNATURE);
		String debug = MessagingSystem.getProperty("debug");

		// traceBody stays false when the property is absent; a value such as "HTTP,SOAP" enables
		// it because the match is a substring search.
		if (debug != null) {
			this.traceBody = (debug.indexOf("HTTP") >= 0);
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Sends the package over the given HTTP connection and returns the response.
	 * 
	 * @param conn HTTP connection to send over
	 * @param aPackage TransportPackage
	 * @param basicAuthentication encoded Basic Authentication string, or null
	 * @return Response TransportPackage
	 * @exception MessagingException if the transmission fails
	 */
	protected TransportPackage transmit(
		HttpURLConnection conn,
		TransportPackage aPackage,
		String basicAuthentication)
		throws MessagingException {
		String SIGNATURE = "transmit(HttpURLConnection, TransportPackage, String)";
		// The credential string is masked as "****" so it never reaches the trace, while null
		// stays visible as null.
		TRACE.entering(SIGNATURE, new Object[] {conn, aPackage, basicAuthentication != null ? "****" : null });

		// A fresh monitor is created per call; it is initialized and started only when
		// messaging-system monitoring is enabled, and the finally block stops it only when it also
		// has a monitor.
		JarmMonitor jmon = new JarmMonitor();
		if (jmon.isMessagingSystemEnabled()) {
			jmon.initialize(
				"AbstractHTTPTransmitter.transmit()",
				"XI:MessagingSystemUser",
				"XI:MessagingSystem:");
		}

		// Stays false if an exception occurs before the passport call, so the finally block
		// finalizes the passport header only when setDSRPassportHTTPHeader reported true.
		boolean passportSet = false;
		TransportPackage resp;
		try {
			if (jmon.isMessagingSystemEnabled()) {
				jmon.startRequestMonitor();
			}
			TRACE.debugT(SIGNATURE, "Setting headers...");

			// The package headers must be HTTPHeaders; any other type raises a ClassCastException
			// that the generic catch turns into HTTP_TRANSMISSION_ERROR.
			HTTPHeaders httpHeaders = (HTTPHeaders) aPackage.getHeaders();
			// A package without an explicit request method is sent as POST.
			String requestMethod = httpHeaders.getRequestMethod() != null ? httpHeaders.getRequestMethod() : "POST";
			
			conn.setRequestMethod(requestMethod);
			TRACE.debugT(SIGNATURE, "Set request method: {0}", new Object[] {requestMethod});
			
			// Output must be enabled before getOutputStream is called below, or the body cannot be
			// written.
			conn.setDoOutput(true);
			conn.setDoInput(true);

			String userAgent = "MessagingSystem/3.0";
			conn.setRequestProperty("User-Agent", userAgent);
			TRACE.debugT(SIGNATURE, "Set User-Agent: {0}", new Object[] { userAgent });

			if (basicAuthentication != null) {
				conn.setRequestProperty("Authorization", "Basic " + basicAuthentication);
			}
			TRACE.debugT(SIGNATURE, "Set Authorization: {0}", new Object[] { "Basic ****" });

			// Send through the HTTP proxy if the "proxySet" system property is true.
			// Proxy credentials are taken from the "proxy.user" and "proxy.password"
			// Messaging System properties.
			String proxySet = System.getProperty("proxySet");
			TRACE.debugT(SIGNATURE, "Use proxy: {0}", new Object[] { proxySet });
			// Compared case-insensitively, so "TRUE" also enables the proxy path; any other value,
			// or no value, sends no Proxy-Authorization header.
			if ((proxySet != null) && proxySet.equalsIgnoreCase("true")) {
				TRACE.debugT(SIGNATURE, "Using proxy.");
				String userName = MessagingSystem.getProperty("proxy.user");
				String password = MessagingSystem.getProperty("proxy.password");
				// The credential string is encoded before the checks, but it is sent only when
				// both user name and password are non-empty.
				String encodedPassword = base64Encode(userName + ":" + password);

				if (userName != null && !userName.equals("")) {
					if (password != null && !password.equals("")) {
						conn.setRequestProperty("Proxy-Authorization", "Basic " + encodedPassword);
						TRACE.debugT(SIGNATURE, "Proxy info set: {0}.", new Object[] {"****"});
					} else {
						TRACE.errorT(SIGNATURE, "Proxy password not set.");
					}
				} else {
					TRACE.errorT(SIGNATURE, "Proxy username not set.");
				}
			}

			// set HTTP Headers - user Headers
			Map customHeaders = httpHeaders.toMap();

			// setRequestProperty replaces an existing value, so a custom header named User-Agent
			// or Authorization overrides the values set above.
			Iterator it = customHeaders.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				// Keys and values are cast to String; a non-String entry fails the whole send with
				// HTTP_TRANSMISSION_ERROR.
				conn.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
				TRACE.debugT(SIGNATURE, "Set custom header: {0}, {1}",
					new Object[] { entry.getKey(), entry.getValue()});
			}

			// set HTTP Headers
			// - Passport
			passportSet = MessagingSystem.getResources().setDSRPassportHTTPHeader(conn);

			// - content-length
			int contentLength = aPackage.getBody().getSize();
			// A negative size means the body does not know its length, so it is materialized to
			// count it; for example, getSize of -1 with a 512-byte body yields Content-Length 512.
			if (contentLength < 0) {
				contentLength = aPackage.getBody().toByteArray().length;
			}
			TRACE.debugT(SIGNATURE,
				"Setting Content-Length to {0}.", new Object[] {new Integer(contentLength)});
			// Set after the custom headers, so the computed length always replaces any
			// Content-Length supplied in the package headers.
			conn.setRequestProperty("Content-Length", (new Integer(contentLength)).toString());

			// start the connection
			TRACE.debugT(SIGNATURE, "Establishing connection...");
			// All request properties must be set before this point.
			java.io.OutputStream os = conn.getOutputStream();

			// send the message to the stream
			TRACE.infoT(SIGNATURE, "Writing message to stream...");
			// Both the debug flag and the trace level must allow it, since this materializes the
			// whole body as a String.
			if (traceBody && TRACE.beLogged(100)) {
				TRACE.debugT(SIGNATURE, "Request body:\n{0}", new Object[] {new String(aPackage.getBody().toByteArray())});
			}

			long startWrite = System.currentTimeMillis();
			// The body is written after Content-Length is fixed, so the number of bytes written
			// must match the size computed above.
			aPackage.getBody().writeTo(os);
			os.flush();
			long endWrite = System.currentTimeMillis();
			TRACE.debugT(SIGNATURE, "Wrote message to stream: {0} ms",
				new Object[] {new Long(endWrite - startWrite)});

			// read the response
			TRACE.debugT(SIGNATURE, "Reading response stream...");

			long startRead = System.currentTimeMillis();

			int rcode = conn.getResponseCode();
			TRACE.infoT(SIGNATURE, "Received HTTP response code: {0}", new Object[] { new Integer(rcode)});

			String responseMessage = null;
			// non standard response problem detection
			if ((rcode != HttpURLConnection.HTTP_OK) && (rcode != HttpURLConnection.HTTP_ACCEPTED)) {
				// The reason phrase is fetched only for codes other than 200 and 202; for those
				// two it stays null in the response headers.
				responseMessage = conn.getResponseMessage();
				TRACE.warningT(SIGNATURE, "Received HTTP error response code {0}: {1}",
					new Object[] {new Integer(rcode), responseMessage });
			}

			HTTPHeaders headers = new HTTPHeaders(rcode);
			headers.setResponseMessage(responseMessage);

			// copy HTTP Headers
			TRACE.debugT(SIGNATURE, "Copying HTTP Headers.");
			// Header indexes start at 1 because index 0 of HttpURLConnection is the status line,
			// which has no key; the loop ends at the first null key.
			for (int i = 1; i != -1; i++) {
				String headerKey = conn.getHeaderFieldKey(i);
				String headerField = conn.getHeaderField(i);
				if (headerKey != null) {
					headers.setHeader(headerKey, headerField);
					TRACE.debugT(SIGNATURE, "Adding Header {0}: {1}={2}.",
						new Object[] {new Integer(i), headerKey, headerField });
				} else {
					break;
				}
			}

			TransportBody respdata = null;

			// A 202 response is returned with a null body and nothing is read; every other code,
			// including errors, has its body read through readData.
			if (rcode != HttpURLConnection.HTTP_ACCEPTED) {
				// Read Data
				respdata = readData(conn);
			}

			long endRead = System.currentTimeMillis();
			TRACE.debugT(SIGNATURE, "Read response from stream: {0} ms",
				new Object[] {new Long(endRead - startRead)});
			// The total is measured from the start of the write, so it covers writing the request
			// and reading the response.
			TRACE.infoT(SIGNATURE, "Total HTTP call took: {0} ms",
				new Object[] {new Long(endRead - startWrite)});

			resp = new TransportPackage(headers, respdata);
			if (traceBody && TRACE.beLogged(100)) {
				if (respdata != null && respdata.toByteArray() != null) {
					TRACE.debugT(SIGNATURE, "Response body:\n{0}", new Object[] {new String(respdata.toByteArray())});
				} else {
					TRACE.debugT(SIGNATURE, "Response body: null");
				}
			}

			// The stream is closed only on this success path; the exception paths below do not
			// reach this close.
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException ee) {
				TRACE.catching(SIGNATURE, ee);
				TRACE.errorT(SIGNATURE, "Cannot close outputstream, due to {0}.", new Object[]{ee.getMessage()});

				/* This exception could be ignored, since the stream was flushed before */
			}

		} catch (FileNotFoundException fnfe) {

			TRACE.catching(SIGNATURE, fnfe);

			try {
				// Field 0 is the status line, for example "HTTP/1.1 404 Not Found": the first
				// token is skipped and the second parses to 404, and the response is returned with
				// that code and no body.
				String responseHeaderField = conn.getHeaderField(0);
				TRACE.debugT(SIGNATURE, "Received HttpURLConnection.getHeaderField(0): {0}",
					new Object[] { responseHeaderField });

				StringTokenizer stringTokenizer = new StringTokenizer(responseHeaderField, " ");
				stringTokenizer.nextToken();
				int responseCode = Integer.parseInt(stringTokenizer.nextToken());
				TRACE.debugT(SIGNATURE, "Received HTTP {0}",
					new Object[] {new Integer(responseCode)});

				resp = new TransportPackage(
						new HTTPHeaders(responseCode), null);
			} catch (Exception e) {
				// A null status line, a missing token or a non-numeric code all land here and are
				// reported as HTTP_TRANSMISSION_ERROR.
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, "Could not read HTTP response, due to {0}.",
						new Object[]{e.getMessage()});

				RecoverableException re = new RecoverableException("Could not read HTTP response.");
				re.setErrorCode("HTTP_TRANSMISSION_ERROR");
				TRACE.throwing(SIGNATURE, re);
				throw re;
			}
		} catch (java.net.MalformedURLException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "Malformed URL: {0}", new Object[]{conn.getURL() });
			RecoverableException ee =
				new RecoverableException(e.toString());
			// A malformed URL gets its own error code, so callers can tell it apart from other
			// transmission failures.
			ee.setErrorCode("HTTP_MALFORMED_URL");
			TRACE.throwing(SIGNATURE, ee);
			throw ee;
		} catch (Exception rte) {
			// All remaining exceptions, including the RuntimeException thrown by readData, are
			// wrapped as recoverable with HTTP_TRANSMISSION_ERROR.
			TRACE.catching(SIGNATURE, rte);
			RecoverableException re =
				new RecoverableException(rte.toString());
			re.setErrorCode("HTTP_TRANSMISSION_ERROR");
			TRACE.throwing(SIGNATURE, re);
			throw re;
		} finally {
			// Runs after success and after every failure path, so passport and monitor cleanup
			// happen exactly once per call.
			if (passportSet) {
				MessagingSystem.getResources().finalizeDSRPassportHTTPHeader();
			}

			if (jmon.isMessagingSystemEnabled() && jmon.getMonitor() != null) {
				jmon.stopRequestMonitor();
			}
		}

		// resp is assigned on both paths that return normally: the full response, or the code-only
		// response built from the status line.
		TRACE.exiting(SIGNATURE, resp);

		return resp;
	}

	/**
	 * Base64-encodes the given string.
	 * 
	 * @param toEncode string to encode
	 * @return encoded value, or null if encoding failed
	 */
	private String base64Encode(String toEncode) {
		String SIGNATURE = "base64Encode(String)";
		TRACE.entering(SIGNATURE);
		// Returns null when encoding throws; the caller still sends the proxy header in that case
		// if both credentials are non-empty.
		String encodedVal = null;
		try {
			java.io.ByteArrayOutputStream os = new java.io.ByteArrayOutputStream(64);
			Base64OutputStream b64os =
				new Base64OutputStream(os);

			// getBytes uses the platform default charset, so non-ASCII user names or passwords may
			// encode differently on different platforms.
			b64os.write(toEncode.getBytes());
			b64os.flush();

			b64os.close();
			os.close();

			// trim removes surrounding whitespace from the encoder output so the value fits in a
			// single header line.
			encodedVal = os.toString().trim();
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
		}
		TRACE.exiting(SIGNATURE);
		return encodedVal;
	}

	/**
	 * Reads the HTTP response.
	 * 
	 * @param conn Ready HTTP connection
	 * @return Data
	 */
	protected TransportBody readData(HttpURLConnection conn) {
		String SIGNATURE = "readData(HttpURLconnection)";
		TRACE.entering(SIGNATURE, new Object[] {conn});

		TransportBody data = null;
		InputStream is = null;

		try {
			// getInputStream throws for error statuses, so the error stream is used instead to
			// capture the server's error body.
			try {
				is = conn.getInputStream();
			} catch (IOException ioe) {
				// No information has been received - try the error stream
				is = conn.getErrorStream();
			}

			int contentLength = conn.getContentLength();
			TRACE.debugT(SIGNATURE, "Trying to read {0} bytes ...", new Object[] {new Integer(contentLength)});

			// Positive length reads exactly that many bytes; negative (unknown, reported as -1)
			// reads until the stream ends; zero gives an empty body without reading.
			if (contentLength > 0) {
				// It's quicker to specify the buffer size before reading
				data = new TransportBody(is, contentLength);
			} else if (contentLength < 0) {
				// The content length could not be determined. Dynamically pack the data
				data = new TransportBody(is);
			} else {
				// if (contentLength == 0) There just ain't nuffin...
				data = new TransportBody();
			}
			TRACE.debugT(SIGNATURE, "{0} bytes read to TransportBody...",
				new Object[] {new Integer(data.getSize())});
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			// Any failure, including a null error stream, is rethrown unchecked, and transmit's
			// generic catch turns it into a RecoverableException.
			throw new RuntimeException("Could not read HTTP response: " + e.toString(), e);
		} finally {
			// The input stream is closed on both success and failure; a failing close is only
			// traced, so the body already read is still returned.
			if (is != null) {
				try {
					is.close();
				} catch (IOException ee) {
					TRACE.catching(SIGNATURE, ee);
				}
			}
		}

		TRACE.exiting(SIGNATURE, data);
		return data;
	}

	/**
	 * Helper method that constructs the string that is set in the "Authorization" property of the HTTP header for Basic
	 * Authentication.
	 * 
	 * @param cred the password credential object
	 * @return Basic Authentication encoded string
	 */
	protected static String getBasicAuthenticationString(PasswordCredential cred)
		throws java.io.IOException {
		String SIGNATURE = "getBasicAuthenticationString(PasswordCredential)";
		TRACE.entering(SIGNATURE, new Object[] {cred });

		String basicAuthentication = null;
		// The credential must also be a Credential, since the name comes from that interface.
		String username = ((Credential) cred).getName();
		String password = cred.getPassword();

		// Only null values are rejected, so empty strings are still encoded; if either value is
		// null the method returns null and transmit sends no Authorization header.
		if (username != null && password != null) {
			java.io.ByteArrayOutputStream os = new java.io.ByteArrayOutputStream(64);
			Base64OutputStream b64os =
				new Base64OutputStream(os);

			b64os.write(
				(username + ":" + password).getBytes());
			b64os.flush();

			b64os.close();
			os.close();

			// For user "user" and password "secret", the encoded text is "user:secret" in Base64,
			// trimmed of surrounding whitespace.
			basicAuthentication = os.toString().trim();
		}
		TRACE.exiting(SIGNATURE);
		return basicAuthentication;
	}

	/**
	 * Loads a key store.
	 * 
	 * @param type type
	 * @param file file
	 * @param passphrase passphrase
	 * @return The keyStore value
	 * @exception Exception if the key store cannot be loaded
	 */
	protected static KeyStore getKeyStore(String type, String file, String passphrase)
		throws Exception {
		String SIGNATURE = "getKeyStore(String, String, String)";
		TRACE.entering(SIGNATURE, new Object[] {type, file, passphrase != null ? "****" : null });
		// A null type falls back to the JVM default keystore type.
		KeyStore keyStore = KeyStore.getInstance(type != null ? type : KeyStore.getDefaultType());
		char[] passphraseChars = (passphrase != null ? passphrase.toCharArray() : null);

		// With a null file, KeyStore.load receives a null stream and initializes an empty store; a
		// null passphrase is passed as a null char array.
		keyStore.load(
			(file != null ? new FileInputStream(file) : null),
			passphraseChars);
		TRACE.exiting(SIGNATURE, keyStore);
		return keyStore;
	}

	/**
	 * Callers use this entry point through Transmitter; implementations prepare the connection and
	 * credentials, then delegate to the protected transmit.
	 */
	public abstract TransportPackage transmit(TransportPackage aPackage, Endpoint aTarget, Credential aCredential)
		throws MessagingException;
}
