package com.sap.aii.utilxi.hmi.api;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.base64.api.Base64;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.hmi.core.gdi2.GdiCharStreamer;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericDataInstance;
import com.sap.aii.utilxi.hmi.core.msg.HmiRequest;
import com.sap.aii.utilxi.hmi.core.msg.HmiResponse;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.HelperFunctions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * HMI HttpClient class for HMI.
 */
public final class HmiHttpJDKClient extends HmiHttpClientImpl
{
	/**
	 * Shared by every instance; the name test and the tracing guard both go through this logger.
	 */
	private static final Logger sLogger = Logger.getLogger(HmiHttpJDKClient.class);

	/**
	 * Stays null until the first request of a session-requiring client, so a null map means no
	 * session has begun yet. Keys are cookie names, so a repeated Set-Cookie replaces the earlier
	 * value.
	 */
	private Map<String, String> iCookieStore;
	private IHmiHttpURLConnectionFactory iHttpURLConnectionFactory;

	private static final String SET_COOKIE = "Set-Cookie";
	private static final String COOKIE_VALUE_DELIMITER = ";";
	private static final String SET_COOKIE_SEPARATOR = "; ", COOKIE = "Cookie";
	private static final String JSESSIONID = "JSESSIONID";
	private static final char NAME_VALUE_SEPARATOR = '=';

	/**
	 * Constructor
	 * @param aConfiguration
	 * @param aHttpURLConnectionFactory factory to create the java.net.HttpURLConnection objects
	 * @param aHttpRequestMethod the HTTP request method
	 * @param aServletUrl the URL of the servlet
	 * @param aRequiresSession must be <code>true</code>, if the HmiClient wants to make a session at the remote server
	 * @param aServiceId the business context of the request
	 * @param aUser an optional user string or <code>null</code>
	 * @param aPassword an optional password string or <code>null</code>. Must not be <code>null</code>, if aUser != null.
	 * @param aLanguage clients language
	 * @param aLevel client's level
	 */
	public HmiHttpJDKClient(IHmiConfiguration aConfiguration, IHmiHttpURLConnectionFactory aHttpURLConnectionFactory, String aHttpRequestMethod,
		URL aServletUrl, boolean aRequiresSession, UriElement aServiceId, String aUser, String aPassword,
		Language aLanguage, ApplCompLevel aLevel)
	{
		super(aConfiguration, aHttpURLConnectionFactory, aHttpRequestMethod, aServletUrl, aRequiresSession, aServiceId, aUser, aPassword, aLanguage, aLevel);
		iHttpURLConnectionFactory = aHttpURLConnectionFactory;
	}

	@Override
	public HmiResponse sendRequestAndReceiveResponse(HmiRequest aRequest) throws HmiCoreException
	{
		// Rendered before the connection opens so the request length can be traced after the
		// exchange.
		String lRequestAsString = HmiRequest.render(aRequest);
		// retrieve config object for request & response timeout:
		HttpClientConfig lHttpClientConfig = iConfiguration.getHttpClientConfig(aRequest.getServiceId(), aRequest.getMethodId());
		String lResponseAsString = "";
		sLogger.debug("Processing request (" + lHttpClientConfig + ") ...");

		// First open URL connection:
		HttpURLConnection lUrlConnection = null;
		try
		{
			// Any failure from here up to the timeouts becomes a communication error carrying the
			// full stack trace.
			lUrlConnection = iHttpURLConnectionFactory.createConnection(iServletUrl);
			// whatever happens to the lUrlConnection from now on, we need to disconnect it in the end
			lUrlConnection.setRequestMethod(iHttpRequestMethod); // default would be "GET"
			lUrlConnection.setInstanceFollowRedirects(true);
			lUrlConnection.setDoOutput(true);
			lUrlConnection.setDoInput(true);
			// -1 means that no timeout is configured
			if (lHttpClientConfig.getSocketConnectTimeout() != -1)
			{
				lUrlConnection.setConnectTimeout(lHttpClientConfig.getSocketConnectTimeout());
			}
			if (lHttpClientConfig.getSocketReadTimeout() != -1)
			{
				lUrlConnection.setReadTimeout(lHttpClientConfig.getSocketReadTimeout());
			}
			sLogger.log(Level.FINE, "Opened \"" + iHttpRequestMethod + "\" http url connection to \"" + iServletUrl.toString() + "\".");
		}
		catch (Exception e)
		{
			String lMsg = "Exception while openting http url connection to \"" + iServletUrl.toString() + "\"! Message is: " + e.getMessage();
			String lExc = HelperFunctions.getThrowableAsString(e);
			String lDetails = lMsg + "\nException:\n" + lExc;
			throw HmiCoreException.newCommunicationError(getServerLogicalSystemName(), getServerApplicationId(), lDetails);
		}

		try // try to perform HTTP call ...
		{
			// perform cookie handling:
			if (iRequiresSession)
			{
				// Cookies are sent only from the second call on; the first call of a session only
				// creates the empty store.
				if (iCookieStore != null)
				{
					setCookies(lUrlConnection);
					sLogger.log(Level.FINEST, "Continuing session --- cookies are:\n" + printCookies());
				}
				else
				{
					iCookieStore = new HashMap<String, String>();
					sLogger.log(Level.INFO, "Beginning session --- no cookie available yet!");
				}
			}

			String lCharacterEncoding = "UTF-8"; // do not use 7bit: for JP and RU and whatever languages!

			// HTTP Basic Authentication:
			if ((getUser() == null) || (getUser().length() == 0) || "hmitestusenoauthorization".equals(getUser()))
			{
				sLogger.log(Level.FINEST, "No authentication.");
			}
			else // authentication required
			{
				sLogger.log(Level.FINEST, "Using http basic authentication with user \"" + getUser() + "\".");
				// Encoded as US-ASCII, so non-ASCII characters in user or password do not reach
				// the server as typed.
				String lUserAndPassword = getUser() + ":" + getPassword();
				String lAuthenticationString = Base64.encode(lUserAndPassword.getBytes("US-ASCII"));
				lUrlConnection.setRequestProperty("Authorization", "Basic " + lAuthenticationString);
			}

			// Determine content type and used character encoding:
			String lContentTypeAndCharset = "text/xml; charset=" + lCharacterEncoding;
			lUrlConnection.setRequestProperty("Content-Type", lContentTypeAndCharset);
			sLogger.log(Level.FINEST, "Request content type = " + lContentTypeAndCharset);

			// Send outgoing XML data by writing to the outgoing HTTP stream:
			OutputStream lOutputStream = lUrlConnection.getOutputStream();
			OutputStreamWriter lOutputStreamWriter = new OutputStreamWriter(lOutputStream, lCharacterEncoding);
			BufferedWriter lBufferedWriter = new BufferedWriter(lOutputStreamWriter);
			lBufferedWriter.write(lRequestAsString); // send the bytes to the servlet
			// Closing the writer flushes the buffer; without it part of the request could stay
			// unsent.
			lBufferedWriter.close(); // remember to close the stream!
			sLogger.log(Level.FINE, "Sent request to \"" + iServletUrl.toString() + "\".");
			sLogger.log(Level.FINEST, "Request is:\n" + lRequestAsString);
		}
		catch (IOException e)
		{
			String lEx = HelperFunctions.getThrowableAsString(e);
			String lDetailedInformation = "IOException while sending request to \"" + iServletUrl.toString() + "\"! " + "Exception is:\n" + lEx;
			throw HmiCoreException.newCommunicationError(getServerLogicalSystemName(), getServerApplicationId(), lDetailedInformation);
		}

		// Response:
		String lContentEncoding = null;
		try
		{
			sLogger.log(Level.FINE, "Waiting for response from \"" + iServletUrl.toString() + "\" ...");
			// Sending happens on the output stream; the response code below blocks until the
			// server answers.
			lUrlConnection.connect(); // --- with this call we are already waiting for response!
			final int lResponseCode = lUrlConnection.getResponseCode();

			switch (lResponseCode)
			{
				case 200: // 200 - ok
				case 201: // 201 - created
				case 202: // 202 - accepted (but processing not completed)
					// continue processing:
					break;

				// Any status other than 200, 201 or 202, including 3xx left after redirect
				// following, ends the call with a communication error.
				default:
					String lMsg = "Error accessing \"" + iServletUrl.toString() + "\" with user \"" + getUser() + "\". " + "Response code is " + lResponseCode
						+ ", response message is \"" + lUrlConnection.getResponseMessage() + "\"";
					sLogger.debug(lMsg + " ==> throwing exception now ...");
					throw HmiCoreException.newCommunicationError(super.getServerLogicalSystemName(), super.getServerApplicationId(), lMsg);
			}
			if (iRequiresSession)
			{
				// The store can still be null here when the session flag is set but the request
				// branch never ran, so it is created before cookies are read.
				if (iCookieStore == null)
				{
					iCookieStore = new HashMap<String, String>();
				}
				// keep cookies for next call
				getCookies(lUrlConnection);
				// check whether session cookie is present
				if (iCookieStore.containsKey("JSESSIONID"))
				{
					String lMessage = "Keeping cookies \"" + printCookies() + "\".";
					sLogger.log(Level.FINEST, lMessage);
				}
				else
				{
					sLogger.log(Level.WARNING, "No session cookie! This causes problems in case of a cluster JEE Java server!");
				}
			}

			String lContentTypeAndCharset = lUrlConnection.getContentType();
			// A missing or non-XML content type raises the level to WARNING, which also forces the
			// response body into the log below.
			Level lLevel = Level.FINEST;
			if (lContentTypeAndCharset != null)
			{
				lContentTypeAndCharset = lContentTypeAndCharset.toLowerCase(Locale.ENGLISH);
				if (!lContentTypeAndCharset.contains("text/xml"))
				{
					lLevel = Level.WARNING;
				}
				sLogger.log(lLevel, "Response content type = " + lContentTypeAndCharset);
			}
			else
			{
				lLevel = Level.WARNING;
				sLogger.log(lLevel, "Response content type is not known!");
			}

			// Determine the character encoding used by the other HMI peer:
			lContentEncoding = lUrlConnection.getContentEncoding();
			// With no Content-Encoding header the body is decoded as UTF-8, matching the request
			// encoding.
			if (lContentEncoding == null)
			{
				lContentEncoding = "UTF-8";
				sLogger.log(Level.FINEST, "Response content encoding (default) = " + lContentEncoding);
			}
			else
			{
				sLogger.log(Level.FINEST, "Response content encoding (from URL connection) = " + lContentEncoding);
			}

			// Read Response:
			InputStream lInputStream = lUrlConnection.getInputStream();
			InputStreamReader lInputStreamReader = new InputStreamReader(lInputStream, lContentEncoding);
			BufferedReader lBufferedReader = new BufferedReader(lInputStreamReader);
			String lInputLine;
			sLogger.log(Level.FINE, "Reading response ...");
			while ((lInputLine = lBufferedReader.readLine()) != null)
			{
				// Line breaks are normalised to "\n" and a trailing "\n" is always added, so the
				// text can differ from the bytes received.
				lResponseAsString += lInputLine + "\n";
			}
			lBufferedReader.close();
			if (sLogger.isLoggable(Level.FINEST) || Level.WARNING.equals(lLevel))
			{
				// Truncated to 4096 characters so a large response cannot flood the log.
				sLogger.log(lLevel, "Response is:\n" + HelperFunctions.trunc(lResponseAsString, 4096, true));
			}
		}

		catch (IOException e)
		{
			// The error body is logged before the exception is wrapped, because after disconnect
			// it can no longer be read.
			logErrorStream(lUrlConnection, lContentEncoding);

			String lDetailedInformation =
				"Error receiving http response from URL " + "\"" + iServletUrl.toString() + "\"! Details: caught exception\n"
					+ HelperFunctions.getThrowableAsString(e);
			throw HmiCoreException.newCommunicationError(getServerLogicalSystemName(), getServerApplicationId(), lDetailedInformation);
		}
		finally
		{
			// Runs on success and on failure, so the connection is released even when the response
			// code throws.
			lUrlConnection.disconnect();
		}

		sLogger.log(Level.FINE, "Processed request to \"" + iServletUrl.toString() + "\".");
		// Parsing happens after disconnect, using only the buffered string.
		GenericDataInstance lResponseAsGdi = GdiCharStreamer.stringToGdi(lResponseAsString);
		HmiResponse lResponse = HmiResponse.parseGdi(lResponseAsGdi);

		// Requirement for tracing is met if Logger.isLoggable(..) returns true.
		Logger lMaybeLoggerName = this.sLogger;
		this.sLogger.getLevel();
		// Tracing runs only at DEBUG and reads the URL from the already disconnected connection
		// object.
		if (lMaybeLoggerName.isLoggable(Level.DEBUG))
		{ // tracing starts here -------------------------------------------------------------------------
			// guard: in case of any uncaught exceptions in the tracing, which starts here,
			// any running client call will be broken
			try
			{
				sLogger.log(Level.DEBUG, "Tracing HMI calls...");
				Map lTraceMap = new HashMap<String, String>();
				lTraceMap.put("HmiRequest.requestURL", "" + lUrlConnection.getURL().toExternalForm());
				String lHostName = InetAddress.getLocalHost().getHostName();
				lTraceMap.put("HmiRequest.client.host", lHostName);
				lTraceMap.put("HmiRequest.size", "" + lRequestAsString.length());
				lTraceMap.put("HmiRequest.clientId", aRequest.getClientId().toHexString());
				lTraceMap.put("HmiRequest.clientLanguage", aRequest.getClientLanguage().getDisplayText());
				lTraceMap.put("HmiRequest.clientLevel.release", aRequest.getClientLevel().getRelease());
				lTraceMap.put("HmiRequest.clientLevel.supportPackage", aRequest.getClientLevel().getSupportPackage());
				lTraceMap.put("HmiRequest.clientLevel.sapBasisSwcvGuid", aRequest.getClientLevel().getSapBasisSwcvGuid().toHexString());
				lTraceMap.put("HmiRequest.clientUser", aRequest.getClientUser());
				lTraceMap.put("HmiRequest.hmiSpecVersion", aRequest.getHmiSpecVersion());
				lTraceMap.put("HmiRequest.methodId", aRequest.getMethodId().toString());
				lTraceMap.put("HmiRequest.requestId", aRequest.getRequestId().toHexString());
				lTraceMap.put("HmiRequest.serverApplicationId", aRequest.getServerApplicationId());
				lTraceMap.put("HmiRequest.serviceId", aRequest.getServiceId().toString());
				lTraceMap.put("HmiResponse.size", "" + lResponseAsString.length());
				HmiTraceUtil.trace(lTraceMap);
			}
			catch (Throwable th)
			{
				// Throwable is caught so a failing trace never loses the response that was already
				// parsed.
				sLogger.warning("hmi tracing failure", th);
			}
		}
		return lResponse;
	}

	/**
	 * keep the cookies set by the response
	 * 
	 * @pre iCookieStore != null
	 * @param aConnection http connection
	 */
	private void getCookies(final HttpURLConnection aConnection)
	{
		String headerName = null;
		// Header index 0 is the status line with a null key, so the loop starts at 1 and stops at
		// the first missing key.
		for (int i = 1; (headerName = aConnection.getHeaderFieldKey(i)) != null; i++)
		{
			if (headerName.equalsIgnoreCase(SET_COOKIE))
			{
				// Only the first token before ';' is kept; attributes such as Path or Expires are
				// dropped.
				StringTokenizer st = new StringTokenizer(aConnection.getHeaderField(i), COOKIE_VALUE_DELIMITER);

				// set the session cookie
				if (st.hasMoreTokens())
				{
					String token = st.nextToken();
					// A token without '=' makes indexOf return -1, and substring then throws.
					String name = token.substring(0, token.indexOf(NAME_VALUE_SEPARATOR));
					String value = token.substring(token.indexOf(NAME_VALUE_SEPARATOR) + 1, token.length());
					// check whether cookie already added
					if (!iCookieStore.containsKey(name))
					{
						String lMessage = "Adding cookie \"" + name + "\".";
						sLogger.log(Level.FINEST, lMessage);
					}
					iCookieStore.put(name, value);
				}
			}
		}
	}

	/**
	 * Set cookies before making the service call
	 * 
	 * @param aConnection http connection
	 */
	private void setCookies(final HttpURLConnection aConnection)
	{
		// fill cookies to be sent in string
		StringBuffer cookieStringBuffer = new StringBuffer();
		// Each pair is followed by "; ", so the header ends with a trailing separator, for example
		// "JSESSIONID=abc; ".
		for (String cookieName : iCookieStore.keySet())
		{
			cookieStringBuffer.append(cookieName);
			cookieStringBuffer.append(NAME_VALUE_SEPARATOR);
			cookieStringBuffer.append(iCookieStore.get(cookieName));
			cookieStringBuffer.append(SET_COOKIE_SEPARATOR);
		}

		aConnection.setRequestProperty(COOKIE, cookieStringBuffer.toString());
	}

	/**
	 * @return string from {@link #iCookieStore}
	 */
	private String printCookies()
	{
		return iCookieStore.toString();
	}

	/**
	 * log the error stream of the response to the http client.
	 *
	 * @param aUrlConnection
	 * @param aEncoding
	 */
	private void logErrorStream(HttpURLConnection aUrlConnection, String aEncoding)
	{
		String lErrorString = "Content of HTTP Response:\n";
		try
		{
			InputStream lErrorStream = aUrlConnection.getErrorStream();
			if (lErrorStream == null)
			{
				// A null error stream means there is no body to log, so nothing is logged at all.
				return; // empty stream
			}
			if (aEncoding == null)
			{
				// Same UTF-8 fallback as for the normal response, used when the failure came
				// before the encoding was read.
				aEncoding = "UTF-8"; // fall back to UTF-8
			}
			BufferedReader lReader = new BufferedReader(new InputStreamReader(lErrorStream, aEncoding));
			String lLine = null;
			while ((lLine = lReader.readLine()) != null)
			{
				lErrorString += lLine + "\n";
			}
		}
		catch (UnsupportedEncodingException e)
		{
			lErrorString += "\n ... caught exception\n" + HelperFunctions.getThrowableAsString(e);
		}
		catch (IOException e)
		{
			lErrorString += "\n ... caught exception\n" + HelperFunctions.getThrowableAsString(e);
		}
		sLogger.debug(lErrorString);
	}
}
