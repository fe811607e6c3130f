package com.sap.aii.af.mod.sts;

import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.mod.sts.cfg.Constants;
import com.sap.engine.lib.xml.util.BASE64Decoder;
import com.sap.engine.lib.xml.util.BASE64Encoder;

import java.security.cert.Certificate;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Provides some static utility methods to be used by the class within this
 * package.
 * 
 */
public final class Util implements Constants
{
	private static final String NOESCAPE_TAG = "<noescape/>";
	private static final String NEW_LINE = "\r\n";
	private static final String NBSP = "&nbsp;";
	private static final String BR = "<br>";

	/**
	 * SimpleDateFormat is not thread-safe, so every use of these shared static instances is
	 * synchronized on the instance.
	 */
	private static SimpleDateFormat timeStampFormatterS = new SimpleDateFormat(
			"yyyy'-'MM'-'dd'T'HH':'mm':'ss'Z'");
	private static SimpleDateFormat timeStampFormatterMS = new SimpleDateFormat(
			"yyyy'-'MM'-'dd'T'HH':'mm':'ss.SSS'Z'");

	static
	{
		timeStampFormatterS.setTimeZone(TimeZone.getTimeZone("UTC"));
		timeStampFormatterMS.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * Checks if the given string is <code>null</code> or empty.
	 * 
	 * @param s
	 *            string to be checked.
	 * @return <code>true</code> if the given string is <code>null</code> or
	 *         empty; <code>false</code> otherwise.
	 */
	public static final boolean isEmpty(String s)
	{
		// Whitespace-only strings count as empty because of trim().
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Used to obtain the value of the property with name
	 * <code>propertyName</code> in some of the places it may be specified. The
	 * places considered are: <br>
	 * <ul>
	 * <li>The <code>ModuleContext</code> of the current Message Processor module;
	 * <li>The Request Type configuration;
	 * </ul>
	 * . <br>
	 * If the property is not specified anywhere, then <code>null</code> is
	 * returned.
	 * <p>
	 * <br>
	 * 
	 * @param request
	 *            the <code>STSRequest</code> which contains information about
	 *            the message context.
	 * @param propertyName
	 *            - name of the property to search for.
	 * @return the value of the property with name <code>propertyName</code>, or
	 *         <code>null</code> if the property is not specified anywhere.
	 */
	public static final String getParameter(STSRequest request,
			String propertyName)
	{
		return getParameter(request, propertyName, null);
	}

	/**
	 * Used to obtain the value of the property with name
	 * <code>propertyName</code> in some of the places it may be specified. The
	 * places considered are: <br>
	 * <ul>
	 * <li>The <code>ModuleContext</code> of the current Message Processor module;
	 * <li>The Request Type configuration;
	 * </ul>
	 * , with the first one having precedence. <br>
	 * If the property is not specified anywhere, then
	 * <code>defaultValue</code> is returned.
	 * <p>
	 * <br>
	 * 
	 * @param request
	 *            the <code>STSRequest</code> which contains information about
	 *            the message context.
	 * @param propertyName
	 *            name of the property to search for.
	 * @param defaultValue
	 *            default value of the property.
	 * @return the value of the property with name <code>propertyName</code>
	 *         , with the first one having precedence, or
	 *         <code>defaultValue</code> if the property is not specified
	 *         anywhere.
	 */
	public static final String getParameter(STSRequest request,
			String propertyName, String defaultValue)
	{
		String s = defaultValue; // by default return the default value

		// the first place to look for the property is the module context
		ModuleContext mc = request.getModuleContext();

		// The module context takes precedence; the request type is only asked when the context has
		// no value at all, and an empty string counts as a value.
		String z = mc.getContextData(propertyName);

		if (z == null)
		{
			// the second place to look for the property is the request-type
			// configuration
			RequestType rt = request.getRequestType();

			z = rt.getProperty(propertyName);
		}

		if (z != null)
		{
			s = z;
		}

		return s;
	}

	/**
	 * Used to obtain integer value of the property with name
	 * <code>propertyName</code> in some of the places it may be specified. The
	 * places considered are: <br>
	 * <ul>
	 * <li>The <code>ModuleContext</code> of the current Message Processor module;
	 * <li>The Request Type configuration;
	 * </ul>
	 * . <br>
	 * If the property is not specified anywhere, then <code>-1</code> is
	 * returned.
	 * <p>
	 * <br>
	 * 
	 * @param request
	 *            the <code>STSRequest</code> which contains information about
	 *            the message context.
	 * @param propertyName
	 *            - name of the property to search for.
	 * @return the integer value of the property with name
	 *         <code>propertyName</code>, or <code>-1</code> if the property
	 *         is not specified anywhere.
	 */
	public static final int getParameterAsInt(STSRequest request,
			String propertyName)
	{
		return getParameterAsInt(request, propertyName, -1);
	}

	/**
	 * Used to obtain the integer value of the property with name
	 * <code>propertyName</code> in some of the places it may be specified. The
	 * places considered are: <br>
	 * <ul>
	 * <li>The <code>ModuleContext</code> of the current Message Processor module;
	 * <li>The Request Type configuration;
	 * </ul>
	 * , with the first one having precedence. <br>
	 * If the property is not specified anywhere, then the default value is
	 * returned.
	 * <p>
	 * <br>
	 * 
	 * @param request
	 *            the <code>STSRequest</code> which contains information about
	 *            the message context.
	 * @param propertyName
	 *            name of the property to search for.
	 * @param defaultValue
	 *            default value of the property.
	 * @return the value of the property with name <code>propertyName</code>
	 *         , with the first one having precedence, or
	 *         <code>defaultValue</code> if the property is not specified
	 *         anywhere.
	 */
	public static final int getParameterAsInt(STSRequest request,
			String propertyName, int defaultValue)
	{
		// The default is passed as a string so one parse covers both cases; getParameter never
		// returns null here, so the final -1 is never reached.
		String s = getParameter(request, propertyName, String
				.valueOf(defaultValue));

		if (s != null)
		{
			// A value that is not numeric throws NumberFormatException to the caller.
			return Integer.valueOf(s).intValue();
		}

		return -1;
	}

	/**
	 * Used to obtain the long value of the property with name
	 * <code>propertyName</code> in some of the places it may be specified. The
	 * places considered are: <br>
	 * <ul>
	 * <li>The <code>ModuleContext</code> of the current Message Processor module;
	 * <li>The Request Type configuration;
	 * </ul>
	 * . If the property is not specified anywhere, then the default value is
	 * returned.
	 * 
	 * @param request
	 *            the <code>STSRequest</code> which contains information about
	 *            the message context.
	 * @param propertyName
	 *            name of the property to search for.
	 * @param defaultValue
	 *            default value of the property.
	 * @return the value of the property with name <code>propertyName</code>
	 *         , with the first one having precedence, or
	 *         <code>defaultValue</code> if the property is not specified
	 *         anywhere.
	 */
	public static final long getParameterAsLong(STSRequest request,
			String propertyName, long defaultValue)
	{
		String s = getParameter(request, propertyName, String
				.valueOf(defaultValue));

		if (s != null)
		{
			return Long.valueOf(s).longValue();
		}

		return -1;
	}

	/**
	 * Converts the given content to a BASE64 encoded string. The parameter can
	 * be of type <code>String, byte array</code> or <code>Certificate</code>.
	 * <br>
	 * For <code>String</code> content the encoding is preceded by a conversion
	 * of the string to bytes using the given character set.
	 * <p>
	 * <br>
	 * 
	 * @param cnt
	 *            the object to be BASE64 encoded. Expected to be of type
	 *            <code>String, byte array</code> or <code>Certificate</code>.
	 * @param charset
	 *            the character set to use if the content is a
	 *            <code>String</code>. If this value is <code>empty</code>,
	 *            then <code>utf-8</code> is used.
	 * @return the BASE64 encoded string value of the content, or
	 *         <code>null</code> for content of any other type.
	 */
	public static final String getBase64Encoded(Object cnt, String charset)
			throws Exception
	{
		byte[] b = null;

		if (cnt instanceof byte[])
		{
			b = (byte[]) cnt;
		}
		else if (cnt instanceof String)
		{
			// the conversion of the string to bytes uses utf-8 by default
			String cs = getCharset(charset);

			b = ((String) cnt).getBytes(cs);
		}
		else if (cnt instanceof Certificate)
		{
			b = ((Certificate) cnt).getEncoded();
		}

		if (b != null)
		{
			// Other object types, including null, leave b null and produce a null result.
			byte[] b64 = BASE64Encoder.encode(b, b.length);

			// BASE64 output is ASCII, so the platform default charset decodes it correctly.
			return new String(b64);
		}

		return null;
	}

	/**
	 * Creates byte array from string. The method assumes the string is BASE64
	 * encoded.
	 * 
	 * @param cnt
	 *            - string to be decoded.
	 * @return a byte array which is the BASE64 decoded string.
	 */
	public static final byte[] getBase64Decoded(String cnt) throws Exception
	{
		// the string is converted to bytes using the default encoding for
		// this platform
		return BASE64Decoder.decode(cnt.getBytes());
	}

	/**
	 * Used to obtain the string representation of a content. This method uses
	 * the <code>utf-8</code> character encoding.
	 * 
	 * @param content
	 *            - the content to be represented as string.
	 * @return a string representation of the content in the <code>utf-8</code>
	 *         character encoding.
	 */
	public static final String getString(byte[] content) throws Exception
	{
		return getString(content, null);
	}

	/**
	 * Used to obtain the string representation of a content.
	 * <p>
	 * <br>
	 * 
	 * @param content
	 *            - the content to be represented as string.
	 * @param charset
	 *            the character encoding to be used on the conversion. If this
	 *            paramter is <code>null</code> or <code>empty</code>,
	 *            then the <code>utf-8</code> is used.
	 * @return a string representation of the content in the given character
	 *         encoding.
	 */
	public static final String getString(byte[] content, String charset)
			throws Exception
	{
		String cs = getCharset(charset);

		return new String(content, cs);
	}

	/**
	 * Used to return a character set name. If the given parameter
	 * <code>charset</code> is <code>null</code> or empty, then the default
	 * character set of this module is returned, which is <code>utf-8</code>.
	 * <p>
	 * <br>
	 * 
	 * @param charset
	 *            - the requested character set.
	 * @return the given character set, or <code>utf-8</code> if the given
	 *         parameter <code>charset</code> is <code>null</code> or empty.
	 */
	public static final String getCharset(String charset)
	{
		String charsetName = "utf-8";

		// Blank or whitespace-only names fall back to utf-8, while the given name is kept as it
		// was, untrimmed.
		if (charset != null && charset.trim().length() > 0)
		{
			charsetName = charset;
		}

		return charsetName;
	}

	/**
	 * Used to return a valid byte array from string. This method uses the
	 * <code>utf-8</code> character encoding.
	 * <p>
	 * <br>
	 * 
	 * @param content
	 *            - the string content to be converted.
	 * @return the content as valid byte array.
	 */
	public static final byte[] getBytes(String content) throws Exception
	{
		return getBytes(content, null);
	}

	/**
	 * Used to return a valid byte array from string.
	 * <p>
	 * <br>
	 * 
	 * @param content
	 *            - the string content to be converted.
	 * @param charset
	 *            the character encoding to be used on the conversion. If this
	 *            paramter is <code>null</code> or <code>empty</code>,
	 *            then the <code>utf-8</code> is used.
	 * @return the content as valid byte array.
	 */
	public static final byte[] getBytes(String content, String charset)
			throws Exception
	{
		String cs = getCharset(charset);

		return content.getBytes(cs);
	}

	/**
	 * Used to obtain the string representation of a given time stamp in
	 * milliseconds. The returned string is the UTC date and time with
	 * milliseconds, in the form of the <code>xsd:dateTime</code> type.
	 * 
	 * @param timestamp
	 *            long representing the time in milliseconds.
	 * @return the string representation of a given time stamp in milliseconds.
	 */
	public static String getTimeStamp(long timestamp)
	{
		// For example, 0 formats as "1970-01-01T00:00:00.000Z".
		Date dt = new Date(timestamp);

		synchronized (timeStampFormatterMS)
		{
			return timeStampFormatterMS.format(dt);
		}
	}

	/**
	 * Used to obtain the time in milliseconds for the given string
	 * representation of the timestamp. The string representation should be
	 * a UTC <code>xsd:dateTime</code>, with or without milliseconds.
	 */
	public static long getTimeStamp(String date) throws Exception
	{
		java.util.Date d = null;

		try
		{
			// The millisecond form is tried first; for example, "2000-01-01T00:00:00Z" fails that
			// parse and then succeeds with the seconds-only format.
			synchronized (timeStampFormatterMS)
			{
				d = timeStampFormatterMS.parse(date);
			}
		}
		catch (ParseException e)
		{
			synchronized (timeStampFormatterS)
			{
				d = timeStampFormatterS.parse(date);
			}
		}

		return d.getTime();
	}

	/**
	 * Used to return a html encoded value of a byte array, converted to a
	 * string with the platform default encoding. '<' is replaced with "&lt;"
	 * and '>' is replaced with "&gt;".
	 * <p>
	 * In case the string starts with the tag <noescape/>, capitalised or not,
	 * then no escapes are performed.
	 * 
	 * @param b
	 *            - the bytes to create an encoded string out of.
	 * @return the html encoded string, or an empty string for
	 *         <code>null</code>.
	 */
	public static final String getHtmlEncoded(byte[] b)
	{
		if (b != null)
		{
			// Uses the platform default charset, unlike getString, which defaults to utf-8.
			return getHtmlEncoded(new String(b));
		}

		return "";
	}

	/**
	 * Encode the given string for a correct visualisation in html. Scans the
	 * input sting for the symbols < (replace with &lt;) and > (replace with
	 * &gt;).
	 * 
	 * @return the encoded string, or an empty string for <code>null</code>.
	 */
	public static final String getHtmlEncoded(String s)
	{
		String enc = null;

		if (s != null)
		{
			try
			{
				enc = htmlEncode(s);
			}
			catch (Exception e)
			{
				// Any failure while encoding gives an empty string instead of unescaped text.
				enc = "";
			}
		}

		if (enc == null)
		{
			enc = "";
		}

		return enc;
	}

	/**
	 * Encode the given string for a correct visualisation in html. Scans the
	 * input sting for the symbols < (replace with &lt;), > (replace with
	 * &gt;), & (replace with &amp;), " (replace with &quot;) and '
	 * (replace with &#39;).
	 * 
	 * @return the encoded string.
	 */
	private static String htmlEncode(String message)
	{
		// if message contains '<noescape/>' (non case sensitive) in
		// the begining, then don't do any escapes
		if (message.length() > NOESCAPE_TAG.length()
				&& message.substring(0, NOESCAPE_TAG.length())
						.equalsIgnoreCase(NOESCAPE_TAG))
		{
			return message;
		}

		// Original string length
		int len = message.length();

		// Multiplying this with 2 to leave room for the escape sequences.
		StringBuffer buffer = new StringBuffer(len * 2);

		// Escape all special characters and put everything to the
		// output string buffer.
		for (int i = 0; i < len; i++)
		{
			char currentChar = message.charAt(i);

			switch (currentChar)
			{
				// '&' is handled in the same single pass, so entities produced for the other
				// characters are never escaped a second time.
				case '&':
					buffer.append("&amp;");
					break;

				case '"':
					buffer.append("&quot;");
					break;

				case '\'':
					buffer.append("&#39;");
					break;

				case '<':
					buffer.append("&lt;");
					break;

				case '>':
					buffer.append("&gt;");
					break;

				default:
					buffer.append(currentChar);
			}
		}

		return buffer.toString();
	}
}
