package com.sap.aii.ib.bom.docu;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This class represents a single documentation link inside XI. The format is of
 * a link is:
 * <pre>
 * iurl ::= 'DOCU:' schema ':' path [ '?' parameters  ]  
 * schema ::= 'PLAIN' | 'KW'    
 * </pre>
 */
public class DocuLink implements Serializable
{
	private static final long serialVersionUID = 42L;

	/** keyword documentation link */
	public static final String SCHEMA_KW = "KW";

	/** plain URL link */
	public static final String SCHEMA_PLAIN = "PLAIN";

	// the original URL
	private String originalURL = null;

	// the type of link
	private String schema = "";

	// the resolved location inside XI
	private String location = "";

	// the parameters of the link
	private Properties parameters = new Properties();

	private DocuLink()
	{
		super();
	}

	/**
	 * Checks, whether a given URL starts with the signature 'DOCU:' which
	 * identifies URLs for the documentation service inside XI.
	 * 
	 * @param url				the URL to be checked
	 */
	public static boolean isDocuLink(String url)
	{
		// The test is case sensitive, and a null url throws.
		return url.startsWith("DOCU:");
	}

	/**
	 * Parses a given URL, which should start with DOCU into a <code>DocuLink</code> object.
	 * 
	 * @param url			the documentation link URL
	 * @return				the parsed URL object
	 * @throws IllegalLinkException
	 * 						if the URL cannot be parsed properly
	 */
	public static DocuLink parseLink(String url) throws IllegalLinkException
	{
		// nothing to parse, check before !
		if (!isDocuLink(url))
			throw new IllegalLinkException.InvalidURL(url);

		DocuLink result = new DocuLink();
		result.originalURL = url;

		int length = url.length();

		// determine type
		int start = "DOCU:".length();
		// The schema runs up to the first colon after "DOCU:"; for example "DOCU:KW:abc?x=1" gives
		// the schema "KW".
		int end = url.indexOf(':', start);
		if (end < 0)
			throw new IllegalLinkException.InvalidURL(url);

		result.schema = url.substring(start, end);

		// determine location
		start = end + 1;
		// The location ends at the first '?' or at the end of the string, and it may be empty.
		end = url.indexOf('?', start);
		if (end < 0)
			end = length;

		result.location = url.substring(start, end);
		
		// 	check, whether there are any parameters
		end++;
		if (end < length)
		{
			// parse parameters
			StringTokenizer tokenizer = new StringTokenizer(url.substring(end), "&");
			while (tokenizer.hasMoreTokens())
			{
				String token = tokenizer.nextToken();
				// separate name and value of parameter
				int pos = token.indexOf('=');
				// Every parameter needs an '='. Only the first '=' splits the pair, so "a=b=c"
				// gives a value of "b=c", and a repeated name keeps its last value.
				if (pos < 0)
					throw new IllegalLinkException.IllegalParameter(url, token);
				String name = token.substring(0, pos);
				String value = token.substring(pos + 1);
				result.parameters.setProperty(name, value);
			}
		}

		return result;
	}

	/**
	 * Returns a URL which represents this object.
	 */
	private String toURL2()
	{
		StringBuffer result = new StringBuffer();
		// start this link prefix
		result.append("DOCU:").append(schema);

		// append the location
		result.append(":").append(location);

		// add parameters
		boolean first = true;
		for (Iterator i = parameters.keySet().iterator(); i.hasNext();)
		{
			String name = (String) i.next();
			if (first)
			{
				result.append('?');
				first = false;
			}
			else
				result.append('&');

			result.append(name).append('=').append(
				parameters.getProperty(name));
		}

		return result.toString();
	}

	/**
	 * Returns a URL which represents the <code>DocuLink</code> object the way
	 * it was originally created. One should <b>never</b>
	 * rely on preserved states inside the <code>DocuLink</code>.
	 * 
	 * @see isDocuLink, parseLink
	 */
	public String toURL()
	{
		// Returns the text exactly as it was passed to parseLink, not a rebuilt form of the parsed
		// fields.
		return originalURL;
	}

	@Override
	public String toString()
	{
		return "<" + schema + "><" + location + "><" + parameters + ">";
	}

	/**
	 * Returns the resolved location inside XI which can be
	 * used to access the correct document.
	 * 
	 * @return a non-null value
	 */
	public String getLocation()
	{
		return location;
	}

	/**
	 * Returns the named parameters of the original URL.
	 * 
	 * @return a non-null value
	 */
	public Properties getParameters()
	{
		return parameters;
	}

	public String getSchema()
	{
		return schema;
	}
}
