/*
 * Runs the connectivity checks for a receiver channel and turns each outcome into a
 * SingleTestResult made of a localized title, a status code and a detail text. testPing checks
 * only whether host and port accept a connection, either directly through a socket or through the
 * configured HTTP proxy. callTest executes a prepared HTTPWrapper request and reports on its
 * response. Both methods start from status 2 and drop to 0 on failure.
 */
package com.sap.aii.adapter.rest.ejb.receiver;

import com.sap.aii.adapter.rest.ejb.RESTAdapterInfo;
import com.sap.aii.adapter.rest.ejb.channel.HTTPWrapper;
import com.sap.aii.adapter.rest.ejb.channel.ProxyAttribute;
import com.sap.aii.adapter.rest.ejb.common.Localizer;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.utilxi.rtcheck.base.SingleTestResult;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.Map;

/**
 * Provides static methods to test a receiver channel for the MONITOR page
 */
public class RESTReceiverChannelTest
{

	/** Constant <code>TRACE</code> */
	private static final MessageTrace TRACE = new MessageTrace(RESTReceiverChannelTest.class.getName());

	/**
	 * <p>
	 * testPing.
	 * </p>
	 * 
	 * @param host
	 *            a {@link java.lang.String} object.
	 * @param port
	 *            a int.
	 * @param locale
	 *            a {@link java.util.Locale} object.
	 * @param proxy
	 *            the proxy settings of the channel.
	 * @return a {@link com.sap.aii.utilxi.rtcheck.base.SingleTestResult} object.
	 * @throws java.net.MalformedURLException
	 *             if any.
	 */
	public static SingleTestResult testPing(String host, int port, Locale locale, ProxyAttribute proxy) throws MalformedURLException
	{
		final String SIG = "testPing(Locale)";
		TRACE.entering(SIG);
		Localizer localizer = new Localizer(new RESTAdapterInfo().getClassLoader(), new RESTAdapterInfo().getLocalizationResource());
		SingleTestResult result = null;
		// The value stays 2 when the connection succeeds; every failure branch below sets it to 0
		// together with a matching message key.
		int testStatus = 2;
		String testResultText = "OUT.SERVER_IS_REACHABLE";
		Object[] params = null;

		Socket socket = null;
		DataOutputStream os = null;
		DataInputStream is = null;

		try
		{
			if (proxy.useProxy())
			{
				TRACE.debugT(SIG, "Trying to test connection via proxy...");
				try
				{
					// Opens a connection to the target URL through the proxy and drops it right
					// after connect, without reading any response.
					Proxy httpProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy.proxyHost(), proxy.proxyPort()));
					HttpURLConnection connection = (HttpURLConnection) new URL("http://" + host + ":" + port).openConnection(httpProxy);
					connection.connect();
					TRACE.debugT(SIG, "Connection to ProxyServer is successful.");
					connection.disconnect();
				} catch (IOException e)
				{
					TRACE.catching("Proxy server cannot connect to " + host + ":" + port, e);
					// Every failure here, an unknown host included, is rewrapped as a plain
					// IOException, so a failing proxy path ends in OUT.CANNOT_CONNECT_TO_HOST
					// rather than OUT.HOST_IS_NOT_KNOWN.
					throw new IOException("Proxy server cannot connect to " + host + ":" + port, e);
				}
			} else
			{
				// Constructing the socket performs the TCP connect; the streams are opened but are
				// closed without anything being written or read.
				socket = new Socket(host, port);
				os = new DataOutputStream(socket.getOutputStream());
				is = new DataInputStream(socket.getInputStream());
			}
		} catch (UnknownHostException e)
		{
			// This catch must come before the IOException catch, because UnknownHostException is a
			// subclass of IOException.
			testResultText = "OUT.HOST_IS_NOT_KNOWN";
			params = new Object[] { host };
			testStatus = 0;
		} catch (IOException e)
		{
			testResultText = "OUT.CANNOT_CONNECT_TO_HOST";
			params = new Object[] { host, e.getLocalizedMessage() };
			testStatus = 0;
		} finally
		{

			// Closes the input stream, the output stream and then the socket, each one guarded and
			// swallowing its own IOException so that cleanup cannot replace the result already
			// chosen.
			if (is != null)
			{
				try
				{
					is.close();
				} catch (IOException ex)
				{
				}
			}
			if (os != null)
			{
				try
				{
					os.close();
				} catch (IOException ex)
				{
				}
			}
			if (socket != null)
			{
				try
				{
					socket.close();
				} catch (IOException ex)
				{
				}
			}
		}

		// The title names the host and port; the detail text is the chosen key formatted with
		// params, which stays null on success.
		String message = localizer.message("OUT.RECEIVER_PING_TEST", new Object[] { host, Integer.valueOf(port) });
		testResultText = localizer.message(testResultText, params);
		result = new SingleTestResult(testStatus, message, testResultText);

		TRACE.exiting(SIG);
		return result;
	}

	/**
	 * <p>
	 * callTest.
	 * </p>
	 * 
	 * @param testName
	 *            the name of the test.
	 * @param url
	 *            a {@link java.lang.String} object.
	 * @param wrapper
	 *            a HTTPWrapper.
	 * @param locale
	 *            a {@link java.util.Locale} object.
	 * @return a {@link com.sap.aii.utilxi.rtcheck.base.SingleTestResult}.
	 * @throws java.net.MalformedURLException
	 *             if any.
	 */
	public static SingleTestResult callTest(String testName, String url, HTTPWrapper wrapper, Locale locale) throws MalformedURLException
	{
		final String SIG = "callTest(String, HttpClient, HttpMethod, Locale)";
		TRACE.entering(SIG);

		/*
		 * The result string is what will be displayed in the Call Test Result column
		 */
		String resultString = "";
		// The code starts at 2 and becomes 0 for any exception, or for a non-2xx response that is
		// not an accepted OPTIONS/HEAD rejection.
		int testResultCode = 2;

		Localizer localizer = new Localizer(new RESTAdapterInfo().getClassLoader(), new RESTAdapterInfo().getLocalizationResource());

		try
		{
			// Anything executeCall throws is caught below and turned into a failed result instead
			// of propagating.
			wrapper.executeCall();

			int statusCode = wrapper.getStatusCode();
			// Any 2xx code lists the response headers.
			if (statusCode >= HttpURLConnection.HTTP_OK && statusCode < HttpURLConnection.HTTP_MULT_CHOICE)
			{
				// Each header becomes one "name=value" line ending in CRLF, such as
				// "Content-Type=application/json\r\n".
				StringBuffer buffer = new StringBuffer();
				for (Map.Entry<String, String> header : wrapper.getResponseHeaders().entrySet())
				{
					buffer.append(header.getKey() + "=" + header.getValue() + "\r\n");
				}
				resultString = buffer.toString();
			} else
			{
				HTTPWrapper.Operation op = wrapper.getOperation();
				// A 400 or 405 answer to OPTIONS or HEAD keeps code 2 and is reported only as an
				// unsupported probe, such as "HEAD not supported (405: Method Not Allowed)".
				if ((statusCode == HttpURLConnection.HTTP_BAD_REQUEST || statusCode == HttpURLConnection.HTTP_BAD_METHOD)
						&& (op == HTTPWrapper.Operation.OPTIONS || op == HTTPWrapper.Operation.HEAD))
				{
					testResultCode = 2;
					resultString = op + " not supported (" + wrapper.getStatusCode() + ": " + wrapper.getStatusText() + ")";
				} else
				{
					testResultCode = 0;
					// Any other status gives its code and text, such as "500: Internal Server
					// Error".
					resultString = wrapper.getStatusCode() + ": " + wrapper.getStatusText();
				}
			}

		} catch (Exception e)
		{
			testResultCode = 0;
			// The exception's localized message becomes the detail text and may be null.
			resultString = e.getLocalizedMessage();
			TRACE.catching("HTTP call failed.", e);
		} finally
		{
			// This runs on success and on failure alike, so the wrapper is closed before the
			// method returns.
			wrapper.close();
		}

		String message = localizer.message("OUT.RECEIVER_CHANNEL_TEST", new Object[] { testName });
		SingleTestResult result = new SingleTestResult(testResultCode, message, resultString);
		TRACE.exiting(SIG);
		return result;
	}

}
