package com.sap.aii.adapter.rest.ejb.receiver;

import com.sap.aii.adapter.rest.ejb.DynamicHeaderNames;
import com.sap.aii.adapter.rest.ejb.channel.HTTPWrapper;
import com.sap.aii.adapter.rest.ejb.config.ReceiverSources;
import com.sap.aii.adapter.rest.ejb.parse.JSONParser;
import com.sap.aii.adapter.rest.ejb.parse.NewURLParser;
import com.sap.aii.adapter.rest.ejb.parse.ParserFactoryImpl;
import com.sap.aii.adapter.rest.ejb.parse.XMLParserImpl;
import com.sap.aii.adapter.rest.ejb.sender.attributes.OperationMapping;
import com.sap.aii.adapter.rest.ejb.util.GlobMatcher;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.lib.util.StringUtils;
import com.sap.engine.interfaces.messaging.api.Payload;

import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Provides static methods for URL creation in the receiver module
 */
public class RESTReceiverMappings
{

	/** Constant <code>TRACE</code> */
	private static final MessageTrace TRACE = new MessageTrace(RESTReceiverMappings.class.getName());

	/**
	 * URL Encoding setup
	 */
	private static final String ENCODING = "UTF-8";

	/**
	 * <p>
	 * replacePattern.
	 * </p>
	 * 
	 * @param pattern
	 *            a {@link java.lang.String} object.
	 * @param sources
	 *            a {@link java.util.Map} object.
	 * @param message
	 *            a {@link com.sap.aii.adapter.xi.ms.XIMessage} object.
	 * @param variables
	 *            a {@link java.util.Map} object.
	 * @param encodeValues
	 *            a boolean.
	 * @return a {@link java.lang.String} object.
	 * @throws java.lang.Exception
	 *             if any.
	 */
	public static String replacePattern(String pattern, Map<String, ReceiverSources> sources, XIMessage message, Map<String, String> variables,
			boolean encodeValues) throws Exception
	{

		// No skip-variables are identified
		return replacePattern(pattern, sources, message, variables, encodeValues, new Vector<String>());

	}

	/**
	 * <p>
	 * replacePattern.
	 * </p>
	 * 
	 * @param pattern
	 *            a {@link java.lang.String} object.
	 * @param sources
	 *            a {@link java.util.Map} object.
	 * @param message
	 *            a {@link com.sap.aii.adapter.xi.ms.XIMessage} object.
	 * @param variables
	 *            a {@link java.util.Map} object.
	 * @param encodeValues
	 *            a boolean.
	 * @param skipList
	 *            a {@link java.util.Vector} object.
	 * @return a {@link java.lang.String} object.
	 * @throws java.lang.Exception
	 *             if any.
	 */
	public static String replacePattern(String pattern, Map<String, ReceiverSources> sources, XIMessage message, Map<String, String> variables,
			boolean encodeValues, Vector<String> skipList) throws Exception
	{

		final String SIG = "replacePattern()";

		TRACE.entering(SIG);

		String resultURL = pattern;
		// The pattern is parsed for placeholder names; each occurrence of "{name}" is then
		// replaced literally with String.replace.
		List<String> placeholderList = new NewURLParser("").getVariablesFromString(pattern);

		for (String placeholder : placeholderList)
		{
			TRACE.debugT(SIG, "Retrieving value for placeholder '{0}'", new Object[] { placeholder });

			// Skipped placeholders stay in the URL as "{name}".
			if (skipList.contains(placeholder))
			{
				// We must skip the current variable
				continue;
			}

			// If we find a manual variable
			String value = "";
			// A manual variable takes precedence over a configured source with the same name.
			if (variables.containsKey(placeholder))
			{
				value = variables.get(placeholder);
			}
			// If we find a variable from header, xpath, binding...
			else
			{
				// A placeholder with no source entry yields "" from getValue, and a Binding source
				// can yield null.
				value = getValue(sources.get(placeholder), message);
			}

			// A null or empty value removes the placeholder; no error is raised, e.g. "/a/{id}/b"
			// becomes "/a//b".
			if (value != null && !value.isEmpty())
			{
				resultURL = resultURL.replace("{" + placeholder + "}", value);
			} else
			{
				// If we cannot find a variable, leave an empty string in its position
				resultURL = resultURL.replace("{" + placeholder + "}", "");
			}
		}

		// Only the query string is encoded; the part up to and including the first '?' keeps its
		// values unencoded.
		if (encodeValues)
		{
			if (resultURL.indexOf('?') >= 0)
			{
				StringBuilder encodedURL = new StringBuilder();
				String requestQueryString = resultURL.substring(resultURL.indexOf('?') + 1);
				encodedURL.append(resultURL.substring(0, resultURL.indexOf('?') + 1));

				TRACE.debugT(SIG, "Request quesry string: " + requestQueryString);

				if (requestQueryString != null)
				{
					// Each pair is split at '&' and then at the first '=' only, so "q=a=b" encodes
					// "q" and "a=b" separately, the second '=' becoming %3D. Placeholder values
					// holding '&' or '=' are split here too.
					String[] tokens = requestQueryString.split("\\&");
					for (int i = 0; i < tokens.length; i++)
					{
						if (i != 0)
						{
							encodedURL.append("&");
						}
						String[] splitTokens = tokens[i].split("=", 2);
						for (int j = 0; j < splitTokens.length; j++)
						{
							// URLEncoder produces form encoding, so spaces become '+' and braces
							// become %7B/%7D.
							String encodedValue = URLEncoder.encode(splitTokens[j], ENCODING);
							encodedURL.append(encodedValue);
							if (j == 0 && splitTokens.length > 1)
							{
								encodedURL.append("=");
							}
						}
					}
				}
				resultURL = encodedURL.toString();
			}
		}
		TRACE.exiting(SIG, resultURL);
		// Runs after encoding, so only "\{" and "\}" still present in the literal text become
		// braces; encoded ones are left as they are.
		return unescape(resultURL);
	}

	/**
	 * <p>
	 * getURL.
	 * </p>
	 * 
	 * @param urlPattern
	 *            a {@link java.lang.String} object.
	 * @param sources
	 *            a {@link java.util.Map} object.
	 * @param message
	 *            a {@link com.sap.aii.adapter.xi.ms.XIMessage} object.
	 * @param variables
	 *            a {@link java.util.Map} object.
	 * @param encode
	 *            a boolean.
	 * @return a {@link java.lang.String} object.
	 * @throws java.lang.Exception
	 *             if any.
	 */
	public static String getURL(String urlPattern, Map<String, ReceiverSources> sources, XIMessage message, Map<String, String> variables, boolean encode)
			throws Exception
	{

		final String SIG = "getURL()";
		TRACE.entering(SIG);

		TRACE.debugT(SIG, "Generating new dynamic URL");
		String resultURL = replacePattern(urlPattern, sources, message, variables, encode);

		// Validate the URL; if it is not valid, a MalformedURLException will be thrown
		new URL(resultURL);

		// After this point, the URL is Valid!
		TRACE.debugT(SIG, "Generated URL is '{0}'", new Object[] { resultURL });

		TRACE.exiting(SIG);
		return resultURL;
	}

	/**
	 * Gets the value for any of given sources
	 * 
	 * @param sources
	 *            config with all the sources
	 * @param message
	 *            contents of the current message
	 * @return the value of the field specified by the parameters
	 * @throws Exception
	 *             if any.
	 */
	private static String getValue(ReceiverSources sources, XIMessage message) throws Exception
	{

		String value = "";

		if (sources != null)
		{
			ReceiverSources.ValueSource valueSource = sources.source_;
			// A null source_ here would throw NullPointerException from the switch, not
			// UnsupportedSourceTypeException.
			switch (valueSource)
			{
			case Manual:
				value = sources.manual_;
				break;
			case Header:
				value = getXIVariable(message, sources.getHeaderName());
				break;
			case Binding:
				value = getBinding(message, sources.binding_);
				break;
			case XPath:
				value = getXMLContentElement(message, sources.xpath_);
				break;
			case JSON:
				value = getJSONContentElement(message, sources.json_);
				break;
			default:
				throw new UnsupportedSourceTypeException(valueSource.toString());
			}
		}

		return value;

	}

	/**
	 * parse the payload with the JSON Path expression
	 * 
	 * @param message
	 *            the current message
	 * @param json
	 *            the JSON Path, to use
	 * @return the JSON elemnt that match the path
	 * @throws Exception
	 *             if any.
	 */
	private static String getJSONContentElement(XIMessage message, String json) throws Exception
	{

		String value = "";
		// A blank path or a missing message or payload gives "", which later clears the
		// placeholder.
		if (!StringUtils.isBlank(json) && message != null && json != null)
		{
			Payload payload = message.getMainPayload();
			if (payload != null)
			{
				// Reads the main payload stream; whether a second read in the same message sees
				// the same data depends on the Payload implementation.
				JSONParser parser = new ParserFactoryImpl().createJSONParser(payload.getInputStream());
				value = parser.extract(json);
			}
		}

		return value;

	}

	/**
	 * parse the payload with the XPath expression
	 * 
	 * @param message
	 *            the current message
	 * @param xpath
	 *            the XPath, to use
	 * @return the XML elemnt that match the path
	 * @throws Exception
	 *             if any.
	 */
	private static String getXMLContentElement(XIMessage message, String xpath) throws Exception
	{

		String value = "";
		if (!StringUtils.isBlank(xpath) && message != null && xpath != null)
		{
			Payload payload = message.getMainPayload();
			if (payload != null)
			{
				XMLParserImpl parser = new XMLParserImpl(payload.getInputStream());
				value = parser.extract(xpath);
			}
		}

		return value;

	}

	/**
	 * Return the binding value of the message for the given binding type.
	 * 
	 * @param message
	 *            the current payload
	 * @param bindingInfo
	 *            the mapping type
	 * @return a {@link java.lang.String} object, or null if nothing applies.
	 */
	private static String getBinding(XIMessage message, ReceiverSources.BindingInfo bindingInfo)
	{
		String value = null;

		if (bindingInfo != null && message != null)
		{
			switch (bindingInfo)
			{
			case Interface:
				value = message.getInterfaceName();
				break;
			case InterfaceNamespace:
				// Joined as "namespace/name"; a null namespace becomes the text "null".
				value = message.getInterfaceNamespace() + "/" + message.getInterfaceName();
				break;
			case FromService:
				// The service or party is dereferenced without a null check.
				value = message.getFromService().getName();
				break;
			case ToService:
				value = message.getToService().getName();
				break;
			case FromParty:
				value = message.getFromParty().getName();
				break;
			case ToParty:
				value = message.getToParty().getName();
				break;
			default:
				break;
			}
		}

		return value;
	}

	/**
	 * Return a custom XI header.
	 * 
	 * @param message
	 *            the current payload
	 * @param header
	 *            the name of the header
	 * @return a {@link java.lang.String} object.
	 */
	private static String getXIVariable(XIMessage message, String header)
	{
		// Reads the adapter's dynamic-configuration namespace; message must be non-null.
		return message.getMessageProperty(DynamicHeaderNames.NAMESPACE, header);
	}

	/**
	 * <p>
	 * getMethodTypeFromString.
	 * </p>
	 * 
	 * @param methodTypeName
	 *            a {@link java.lang.String} object.
	 * @return a {@link com.sap.aii.adapter.rest.ejb.channel.HTTPWrapper.Operation} object.
	 * @throws com.sap.aii.adapter.rest.ejb.receiver.InvalidHTTPOperationException
	 *             if any.
	 */
	private static HTTPWrapper.Operation getMethodTypeFromString(String methodTypeName) throws InvalidHTTPOperationException
	{
		// Only GET, POST, PUT and DELETE are accepted, in any case; OPTIONS, HEAD and others
		// throw, as does a null name.
		if (methodTypeName.equalsIgnoreCase("GET"))
			return HTTPWrapper.Operation.GET;
		if (methodTypeName.equalsIgnoreCase("POST"))
			return HTTPWrapper.Operation.POST;
		if (methodTypeName.equalsIgnoreCase("PUT"))
			return HTTPWrapper.Operation.PUT;
		if (methodTypeName.equalsIgnoreCase("DELETE"))
			return HTTPWrapper.Operation.DELETE;

		throw new InvalidHTTPOperationException(methodTypeName);
	}

	/**
	 * <p>
	 * getMethodType.
	 * </p>
	 * 
	 * @param source
	 *            a {@link com.sap.aii.adapter.rest.ejb.config.ReceiverSources} object.
	 * @param mapping
	 *            a {@link java.util.Map} object.
	 * @param message
	 *            a {@link com.sap.aii.adapter.xi.ms.XIMessage} object.
	 * @return a {@link com.sap.aii.adapter.rest.ejb.channel.HTTPWrapper.Operation} object.
	 * @throws java.lang.Exception
	 *             if any.
	 */
	public static HTTPWrapper.Operation getMethodType(ReceiverSources source, Map<String, OperationMapping> mapping, XIMessage message) throws Exception
	{
		HTTPWrapper.Operation httpMethodType = null;
		// A Manual source names the method directly; otherwise the extracted value is matched
		// against the mapping.
		if (source.source_ == ReceiverSources.ValueSource.Manual)
		{
			// We get the XI operation
			httpMethodType = getMethodTypeFromString(source.manual_);
		} else
		{
			// We parse the payload
			String value = getValue(source, message);

			// We will get the HTTP operation
			for (Map.Entry<String, OperationMapping> entry : mapping.entrySet())
			{
				OperationMapping opMap = entry.getValue();
				if (opMap != null)
				{
					String pattern = opMap.getExpression();

					if (GlobMatcher.matchGlob(value, pattern))
						return getMethodTypeFromString(entry.getValue().getOperation());
				}
			}
		}

		// Reached only when nothing matched; a Manual source either returns a method or throws.
		if (httpMethodType == null)
			throw new HTTPOperationNotSetException();

		return httpMethodType;
	}

	/**
	 * Replaces escaped placeholder braces (\{...\}) with the unescaped ({...}) versions.
	 * 
	 * @return Unescaped string.
	 * @param raw a {@link java.lang.String} object.
	 */
	private static String unescape(String raw)
	{
		// Only brace escapes are removed; other backslashes stay.
		return raw.replace("\\{", "{").replace("\\}", "}");
	}
}
