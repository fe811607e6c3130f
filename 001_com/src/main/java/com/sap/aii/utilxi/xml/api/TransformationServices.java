package com.sap.aii.utilxi.xml.api;

import com.sap.aii.utilxi.core.strings.StringConversion;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;

import java.io.UnsupportedEncodingException;

/**
 * This class provides several helper methods for transformations.
 *
 */
public class TransformationServices
{

	public static final String FACET_FRACTIONDIGITS = "fractionDigits";
	public static final String FACET_LENGTH = "length";
	public static final String FACET_MAXLENGTH = "maxLength";
	public static final String FACET_PATTERN = "pattern";
	public static final String FACET_TOTALDIGITS = "totalDigits";
	public static final int INPUT = 1;
	public static final int INPUT_AND_OUTPUT = 0;
	public static final int INPUT_FAULT = 4;
	public static final int INPUT_OUTPUT_FAULT = 3;
	public static final int OUTPUT = 2;
	public static final int OUTPUT_FAULT = 5;
	private static final String ASCII = "ASCII";
	private static final String HEX = "0x";
	private static final String PREFIX_ABAP_1 = "_-";
	private static final String PREFIX_ABAP_2 = "_--";
	private static final XName ANNOTATION_XNAME = XDOMFactory.getXName(
		"annotation", TransformationConstants.xsdns);
	private static final XName ATTRIBUTE_XNAME = XDOMFactory.getXName(
		"attribute", TransformationConstants.xsdns);
	private static final XName BINDING_XNAME = XDOMFactory.getXName("binding",
		TransformationConstants.wsdlns);
	private static final XName COMPLEX_TYPE_XNAME = XDOMFactory.getXName(
		"complexType", TransformationConstants.xsdns);
	private static final XName DEFENITIONS_XNAME = XDOMFactory.getXName(
		"definitions", TransformationConstants.wsdlns);
	private static final XName DOCUMENTATION_XNAME = XDOMFactory.getXName(
		"documentation", TransformationConstants.wsdlns);
	private static final XName ELEMENT_XNAME = XDOMFactory.getXName("element",
		TransformationConstants.xsdns);
	private static final XName ENUMERATION_XNAME = XDOMFactory.getXName(
		"enumeration", TransformationConstants.xsdns);
	private static final XName FAULT_XNAME = XDOMFactory.getXName("fault",
		TransformationConstants.wsdlns);
	private static final XName IMPORT_XNAME = XDOMFactory.getXName("import",
		TransformationConstants.xsdns);
	private static final XName INPUT_XNAME = XDOMFactory.getXName("input",
		TransformationConstants.wsdlns);
	private static final XName MESSAGE_XNAME = XDOMFactory.getXName("message",
		TransformationConstants.wsdlns);
	private static final XName OPERATION_XNAME = XDOMFactory.getXName(
		"operation", TransformationConstants.wsdlns);
	private static final XName OUTPUT_XNAME = XDOMFactory.getXName("output",
		TransformationConstants.wsdlns);
	private static final XName PART_XNAME = XDOMFactory.getXName("part",
		TransformationConstants.wsdlns);
	private static final XName PATTERN_XNAME = XDOMFactory.getXName("pattern",
		TransformationConstants.xsdns);
	private static final XName PORT_TYPE_XNAME = XDOMFactory.getXName(
		"portType", TransformationConstants.wsdlns);
	private static final XName PORT_XNAME = XDOMFactory.getXName("port",
		TransformationConstants.wsdlns);
	private static final XName RESTRICTION_XNAME = XDOMFactory.getXName(
		"restriction", TransformationConstants.xsdns);
	private static final XName SCHEMA_XNAME = XDOMFactory.getXName("schema",
		TransformationConstants.xsdns);
	private static final XName SEQUENCE_XNAME = XDOMFactory.getXName("sequence",
		TransformationConstants.xsdns);
	private static final XName SERVICE_XNAME = XDOMFactory.getXName("service",
		TransformationConstants.wsdlns);
	private static final XName SIMPLE_TYPE_XNAME = XDOMFactory.getXName(
		"simpleType", TransformationConstants.xsdns);
	private static final XName SOAP_ADRESS_XNAME = XDOMFactory.getXName(
		"address", TransformationConstants.soapns);
	private static final XName SOAP_BINDING_XNAME = XDOMFactory.getXName(
		"binding", TransformationConstants.soapns);
	private static final XName SOAP_BODY_XNAME = XDOMFactory.getXName("body",
		TransformationConstants.soapns);
	private static final XName SOAP_FAULT_XNAME = XDOMFactory.getXName("fault",
		TransformationConstants.soapns);
	private static final XName SOAP_OPERATION_XNAME = XDOMFactory.getXName(
		"operation", TransformationConstants.soapns);
	private static final XName TYPES_XNAME = XDOMFactory.getXName("types",
		TransformationConstants.wsdlns);
	private static final XName UNION_XNAME = XDOMFactory.getXName("union",
		TransformationConstants.xsdns);
	private static final Logger log = Logger
		.getLogger(TransformationServices.class.getName());
	private static final char SLASH = 47;

	/**
	 * Escapes an arbitrary string into an XML name.
	 * <br><b>EXPLANATION:</b> There are several rules how to auto generate names based on descriptions in natural language:
	 * <ul>
	 * 	<li>2 leading '_-' means that the following character is a slash (/)</li>
	 * 	<li>2 leading '_--' means that the following two characters is a HEX encoded byte value for a ASCII characters</li>
	 *  <li>a leading '.' or a leading digit are encoded like the '_--' case</li>
	 * </ul>
	 * THe following transforms the name into a valid XML name according the above rules.
	 *
	 * @param name	the name to transform
	 * @return the transformed name, null if the input is null or if the output byte string cannot be transformed to UTF-8
	 */
	public static String escapeName(String name)
	{
		if (name == null)
		{
			return null;
		}
		// An empty name returns early, so the UTF-8 conversion and the loop are never reached for
		// it.
		if (name.length() == 0)
		{
			return "";
		}
		StringBuffer b = new StringBuffer();
		// The bytes are taken once up front. If UTF-8 is unavailable, the method logs and returns
		// null rather than a partial name.
		byte[] by = null;
		int i;
		try
		{
			by = name.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			log.error("IBF.lib_cor.001570", "Could not get name: ", e);
			log.error("Could not get name:", e);
			return null;
		}
		// The loop walks chars of name and keeps p at the start of the char's bytes in the UTF-8
		// array, with n bytes belonging to the char. For "9a" the first char is a digit, giving
		// "_--39a".
		int p = 0;
		for (i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			int n;
			if (c < 0x80)
			{
				n = 1;
			}
			else if (c < 0x800)
			{
				n = 2;
			}
			else if (Character.isHighSurrogate(c) && (i + 1 < name.length())
				&& Character.isLowSurrogate(name.charAt(i + 1)))
			{
				n = 4;
			}
			else if (Character.isLowSurrogate(c) && (i > 0)
				&& Character.isHighSurrogate(name.charAt(i - 1)))
			{
				n = 0;
			}
			else if (Character.isHighSurrogate(c) || Character.isLowSurrogate(c))
			{
				n = 1;
			}
			else
			{
				n = 3;
			}
			// A leading digit or '.' is hex-escaped even though both are kept unchanged in later
			// positions. For ".x" the result is "_--2ex".
			if ((i == 0) && ((Character.isDigit(c)) || (c == '.')))
			{
				b.append("_--");
				b.append(StringConversion.byteToHex(by[p]));
			}
			else
			{
				// Letters, digits, '_' and '.' pass through. Every other char is escaped, and '/'
				// gets the shorter "_-" form, which unescapeName turns back into '/'.
				if ((!Character.isLetterOrDigit(c)) && (c != '_') && (c != '.'))
				{
					if (c == '/')
					{
						b.append("_-");
					}
					else
					{
						// byteToHex is expected to yield exactly two hex digits, because
						// unescapeName reads exactly two characters after "_--". For a space (byte
						// 0x20) the output is "_--20".
						for (int k = p; k < p + n; k++)
						{
							b.append("_--");
							b.append(StringConversion.byteToHex(by[k]));
						}
					}
				}
				else
				{
					b.append(c);
				}
			}
			p += n;
		}
		return b.toString();
	}

	/**
	 * Returns a attribute node with the given value for the name attribute.
	 *
	 * @param name	the name value
	 * @return the attribute node
	 */
	public static XElement getAttributeXElement(String name)
	{
		XElement attrib = new XElement(ATTRIBUTE_XNAME);
		if (name != null)
		{
			attrib.add(new XAttribute("name", name));
		}
		return attrib;
	}

	/**
	 * Returns a complex type node having the given name as the value for the name attribute.
	 *
	 * @param name	the name value
	 * @return the complex type node
	 */
	public static XElement getComplexType(String name)
	{
		XElement complexType = new XElement(COMPLEX_TYPE_XNAME);
		if (name != null)
		{
			complexType.add(new XAttribute("name", name));
		}
		return complexType;
	}

	/**
	 * Returns a element node having the given name as the value for the name attribute.
	 *
	 * @param name	the name value
	 * @return the element node
	 */
	public static XElement getElement(String name)
	{
		XElement element = new XElement(ELEMENT_XNAME);
		if (name != null)
		{
			element.add(new XAttribute("name", name));
		}
		return element;
	}

	/**
	 * Returns a element node having the given name as the value for the name attribute and min/max occurs attributes respectively.
	 *
	 * @param name	the name value
	 * @param minOccurs the minOccurs value
	 * @param maxOccurs the maxOccurs value
	 * @return the element node
	 */
	public static XElement getElement(String name, String minOccurs,
		String maxOccurs)
	{
		XElement element = getElement(name);
		if (minOccurs != null)
		{
			element.add(new XAttribute("minOccurs", minOccurs));
		}
		if (maxOccurs != null)
		{
			element.add(new XAttribute("maxOccurs", maxOccurs));
		}
		return element;
	}

	/**
	 * Returns an (empty) enumeration node.
	 *
	 * @return the enumeration node
	 */
	public static XElement getEnumeration()
	{
		return new XElement(ENUMERATION_XNAME);
	}

	/**
	 * Returns a XElement representing the given constraint and value.
	 *
	 * @param name	the constraint name
	 * @param value the value for the constraint to be set
	 * @return the XElement for the constraint
	 */
	public static XElement getFacetXElement(String name, String value)
	{
		if (name == null)
		{
			return null;
		}
		// The facet's local name is taken as given in the XSD namespace. The FACET_* constants are
		// the expected values, but any string is accepted.
		XElement facet = new XElement(XDOMFactory.getXName(name,
			TransformationConstants.xsdns));
		if (value != null)
		{
			facet.add(new XAttribute("value", value));
		}
		return facet;
	}

	/**
	 * Returns an (empty) import node with a specified namespace.
	 *
	 * @param namespace	the namespace for the imported elements
	 * @return the import node
	 */
	public static XElement getImportElement(String namespace)
	{
		XElement imp = new XElement(IMPORT_XNAME);
		if (namespace != null)
		{
			imp.add(new XAttribute("namespace", namespace));
		}
		return imp;
	}

	/**
	 * Returns the documentation from the 'description' node or, if no language is
	 * specified(language==null) the documentation from the first node.
	 *
	 * @param root the XDOM node
	 * @param language the language specification
	 * @return String the description/documentation
	 */
	public static String getMetaDocumentation(XElement root, String language)
	{
		XElement descriptor = XDOMHelper.findSubElement(root, "descriptor",
			"urn:sap-com:ifr:v2:metamodel");
		String docu = "";
		if (descriptor != null)
		{
			XElement[] descriptionList = XDOMHelper.selectSubElements(
				descriptor, "description", "urn:sap-com:ifr:v2:metamodel");
			// A missing or empty description list returns "", not null.
			if ((descriptionList == null) || (descriptionList.length <= 0))
			{
				return docu;
			}
			if (language != null)
			{
				// The loop does not stop at a match, so if several descriptions share the
				// language, the last one wins. When none matches, "" is returned.
				for (int i = 0; i < descriptionList.length; i++)
				{
					if (language.equals(descriptionList[i]
						.getAttributeValue("language")))
					{
						docu = descriptionList[i].getText();
					}
					// This runs on every iteration, but it only re-trims the value already chosen,
					// so it does not change the result.
					if (docu != null)
					{
						docu = docu.trim();
					}
				}
			}
			else
			{
				// With no language given, the first description is used whatever its language
				// attribute says. Its text may be null, and then null is returned.
				docu = descriptionList[0].getText();
				if (docu != null)
				{
					docu = docu.trim();
				}
			}
		}
		return docu;
	}

	/**
	 * Returns an (empty) pattern (restriction).
	 *
	 * @return the pattern node
	 */
	public static XElement getPattern()
	{
		return new XElement(PATTERN_XNAME);
	}

	/**
	 * Returns a restrictions node having the given base type value.
	 *
	 * @param baseType	the base type value
	 * @return the restriction node
	 */
	public static XElement getRestriction(String baseType)
	{
		XElement restriction = new XElement(RESTRICTION_XNAME);
		if (baseType != null)
		{
			restriction.add(new XAttribute("base", baseType));
		}
		return restriction;
	}

	/**
	 * Returns a schema node having the given target namespace.
	 *
	 * @param targetNamespace	the target namespace value
	 * @return the schema node
	 */
	public static XElement getSchema(String targetNamespace)
	{
		XElement schema = new XElement(SCHEMA_XNAME);
		if (targetNamespace != null)
		{
			schema.add(new XAttribute("targetNamespace", targetNamespace));
		}
		return schema;
	}

	/**
	 * Returns an (empty) sequence node.
	 *
	 * @return the sequence node
	 */
	public static XElement getSequence()
	{
		return new XElement(SEQUENCE_XNAME);
	}

	/**
	 * Returns the service node for the given SOAP location; if a business system name is given,
	 * the sender query parameters (version, From.Interface, From.Name) are appended to the location.
	 *
	 * @param bsname the business system name; if null, no query parameters are appended
	 * @param soapLocation the SOAP location URL
	 * @param fromNamespace the namespace of the sending interface (used as From.Interface=Namespace^name)
	 * @param fromName the name of the sending interface (used as From.Interface=Namespace^name)
	 * @param interfaceName	the name of the interface
	 * @param operationName	the name of the operation
	 * @param targetNamespacePrefix the prefix for the namespace (e.g. 'mns' for 'xmlns:mns=[Namespace]')
	 * @return the service node
	 */
	public static XElement getServicePart(String bsname, String soapLocation,
		String fromNamespace, String fromName, String interfaceName,
		String operationName, String targetNamespacePrefix)
	{
		String queryPart = "";
		// soapLocation is dereferenced only when bsname is non-null. It is concatenated in every
		// case, so a null location becomes the text "null".
		if (bsname != null)
		{
			// The separator is "&" if the location already contains a query string and "?"
			// otherwise, so the appended parameters always form a valid query.
			if (soapLocation.indexOf("?") >= 0)
			{
				queryPart = "&";
			}
			else
			{
				queryPart = "?";
			}
			try
			{
				// The namespace and name are joined with '^' before encoding, so the caret arrives
				// percent-encoded as %5E. A null fromNamespace or fromName becomes the literal
				// text "null".
				queryPart = queryPart + "version=1.0&From.Interface="
					+ java.net.URLEncoder.encode(fromNamespace + "^" + fromName,
						"UTF-8") + "&From.Name="
					+ java.net.URLEncoder.encode(bsname, "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				// If encoding fails, queryPart keeps only the "?" or "&" separator, and the
				// service location is still built with it.
				log.warning("Could bot encode URL:", e);
			}
		}
		return getWSDLServicePart(interfaceName, operationName,
			targetNamespacePrefix, soapLocation + queryPart);
	}

	/**
	 * Returns a simple type node having the given name as the value for the name attribute.
	 *
	 * @param name	the name value
	 * @return the simple type node
	 */
	public static XElement getSimpleType(String name)
	{
		XElement simpleType = new XElement(SIMPLE_TYPE_XNAME);
		if (name != null)
		{
			simpleType.add(new XAttribute("name", name));
		}
		return simpleType;
	}

	/**
	 * Returns an (empty) union node.
	 *
	 * @return the union node
	 */
	public static XElement getUnion()
	{
		return new XElement(UNION_XNAME);
	}

	/**
	 * Method getValueFromXlinkHref  This method extracts the parameter value from <code>key</code> (this value must not start with "&") from the xlink:href string <code>href</code>.
	 *
	 *				 It returns an empty string if the key cannot be found. So check that the key exists or that the returned value is not empty.
	 * @param key
	 * @param hrefValue
	 * @return String
	 */
	public static String getValueFromXlinkHref(String key, String hrefValue)
	{
		// This matches the first occurrence of key + "=" anywhere, so a key that is a suffix of
		// another key (for example "Name" inside "From.Name=") matches there. hrefValue must not
		// be null.
		int pos = hrefValue.indexOf(key + "=");
		if (pos > -1)
		{
			int end = hrefValue.indexOf("&", pos);
			// Skips the key plus one character for '='. For "a=1&b=2" with key "b", pos is 4,
			// start is 6, and the result is "2".
			int start = pos + key.length() + 1;
			if (end > -1)
			{
				return hrefValue.substring(start, end);
			}
			return hrefValue.substring(start);
		}
		return "";
	}

	/**
	 * Returns a binding node having the given name and type value.
	 *
	 * @param nameValue	the value for the name attribute of the binding node
	 * @param typeValue	the value for the type attribute of the binding node
	 * @return the binding node
	 */
	public static XElement getWSDLBinding(String nameValue, String typeValue)
	{
		XElement binding = new XElement(BINDING_XNAME);
		if (nameValue != null)
		{
			binding.add(new XAttribute("name", nameValue));
		}
		if (typeValue != null)
		{
			binding.add(new XAttribute("type", typeValue));
		}
		return binding;
	}

	/**
	 * Returns the binding part of WSDL which is required to describe a client proxy (i.e. a client is build based on this WSDL (e.g. via JAXRPC or JAXWS).
	 * The interfaceName is used to name the binding... [name="[interfaceName]Binding" for the binding node] for each interface in the WSDL;
	 * the <code>targetNamespacePrefix</code> is used for the 'type', because the 'type' is using the portType: this allows to use the same interface
	 * with different namespaces. The <code>operationNames</code> is a list of all operation names for the interface. The <code>inputOutputFault</code>
	 * specifies if the given operation has an input, an output and/or faults (must be as integer constants as defined in this class: 0: input and output
	 * 1: input 2: output 3: input, output and fault 4: input and fault 5: output and fault).
	 * The <code>faultNames</code> is a 2D array: for a given operation (index 1) it allows to specify all known faults (is def exists for a given operation).
	 *
	 * @param interfaceName	the name of the interface
	 * @param targetNamespacePrefix the prefix for the namespace (e.g. 'mns' for xmlns:mns=[Namespace])
	 * @param portType the port type of the binding
	 * @param operationNames an array containing the operations names
	 * @param inputOutputFault the array containing the input/output/fault information (see integer constants at beginning of this file)
	 * @param faultNames the array containing the fault names for each faults (see description)
	 * @pre interfaceName must not be null
	 * @return the binding node
	 */
	public static XElement getWSDLBindingPart(String interfaceName,
		String targetNamespacePrefix, String portType,
		String[] operationNames, int[] inputOutputFault, String[][] faultNames)
	{
		String pname = null;
		if (targetNamespacePrefix != null)
		{
			// The type refers to the portType, qualified with the prefix when one is given. For
			// prefix "mns" and portType "P" the type is "mns:P".
			pname = targetNamespacePrefix + ":" + portType;
		}
		else
		{
			pname = portType;
		}
		// A null interfaceName produces the name "nullBinding".
		XElement binding = getWSDLBinding(interfaceName + "Binding", pname);
		XElement soapBinding = new XElement(SOAP_BINDING_XNAME);
		soapBinding.add(new XAttribute("style", "document"));
		soapBinding.add(new XAttribute("transport",
			"http://schemas.xmlsoap.org/soap/http"));
		binding.add(soapBinding);
		XElement soapBody = new XElement(SOAP_BODY_XNAME);
		soapBody.add(new XAttribute("use", "literal"));
		XElement input = new XElement(INPUT_XNAME);
		// Every operation gets its own clone, so the shared template elements are never attached
		// under more than one parent.
		input.add((XElement)soapBody.clone());
		XElement output = new XElement(OUTPUT_XNAME);
		output.add((XElement)soapBody.clone());
		XElement soapOperation = new XElement(SOAP_OPERATION_XNAME);
		soapOperation.add(new XAttribute("soapAction",
			"http://sap.com/xi/WebService/soap1.1"));
		// operationNames, inputOutputFault and faultNames are indexed together, so the other two
		// arrays must be at least as long as operationNames. faultNames[i] is read only for the
		// fault codes 3, 4 and 5.
		for (int i = 0; i < operationNames.length; i++)
		{
			XElement operation = new XElement(OPERATION_XNAME);
			operation.add(new XAttribute("name", operationNames[i]));
			operation.add((XElement)soapOperation.clone());
			// The codes are INPUT_AND_OUTPUT=0, INPUT=1, OUTPUT=2, INPUT_OUTPUT_FAULT=3,
			// INPUT_FAULT=4 and OUTPUT_FAULT=5. Any other value produces an operation with neither
			// input nor output.
			if ((inputOutputFault[i] == INPUT_AND_OUTPUT) || (inputOutputFault[i] == INPUT)
				|| (inputOutputFault[i] == INPUT_FAULT) || (inputOutputFault[i] == INPUT_OUTPUT_FAULT))
			{
				operation.add((XElement)input.clone());
			}
			if ((inputOutputFault[i] == INPUT_AND_OUTPUT) || (inputOutputFault[i] == OUTPUT)
				|| (inputOutputFault[i] == OUTPUT_FAULT) || (inputOutputFault[i] == INPUT_OUTPUT_FAULT))
			{
				operation.add((XElement)output.clone());
			}
			if ((inputOutputFault[i] == INPUT_FAULT) || (inputOutputFault[i] == OUTPUT_FAULT)
				|| (inputOutputFault[i] == INPUT_OUTPUT_FAULT))
			{
				for (int j = 0; j < faultNames[i].length; j++)
				{
					XElement fault = new XElement(FAULT_XNAME);
					fault.add(new XAttribute("name", faultNames[i][j]));
					XElement soapBodyFault = new XElement(SOAP_FAULT_XNAME);
					soapBodyFault.add(new XAttribute("use", "literal"));
					soapBodyFault.add(new XAttribute("name", faultNames[i][j]));
					fault.add(soapBodyFault);
					operation.add(fault);
				}
			}
			binding.add(operation);
		}
		return binding;
	}

	/**
	 * Returns definitions node having the given target namespace.
	 *
	 * @param targetNamespace	the target namespace value
	 * @return the definitions node
	 */
	public static XElement getWSDLDefinitions(String targetNamespace)
	{
		XElement def = new XElement(DEFENITIONS_XNAME);
		if (targetNamespace != null)
		{
			def.add(new XAttribute("targetNamespace", targetNamespace));
		}
		return def;
	}

	/**
	 * Returns a documentation node containing the given text.
	 *
	 * @param docu	the documentation string value
	 * @return the documentation node
	 */
	public static XElement getWSDLDocumentation(String docu)
	{
		XElement doc = new XElement(DOCUMENTATION_XNAME);
		if (docu != null)
		{
			doc.add(docu);
		}
		return doc;
	}

	/**
	 * Returns a fault node defined in the portType part (NOT the binding part) having the given message name and name.
	 *
	 * @param messageName	the value for the message attribute
	 * @param name the name of the fault
	 * @return the fault node
	 */
	public static XElement getWSDLFaultMessage(String messageName, String name)
	{
		XElement fault = new XElement(FAULT_XNAME);
		if (messageName != null)
		{
			fault.add(new XAttribute("message", messageName));
		}
		if (name != null)
		{
			fault.add(new XAttribute("name", name));
		}
		return fault;
	}

	/**
	 * Returns the input node defined in the portType part (NOT the binding part).
	 *
	 * @param messageName	the value for the message attribute
	 * @return the input node
	 */
	public static XElement getWSDLInputMessage(String messageName)
	{
		XElement input = new XElement(INPUT_XNAME);
		if (messageName != null)
		{
			input.add(new XAttribute("message", messageName));
		}
		return input;
	}

	/**
	 * Returns the WSDL message node having the given name.
	 *
	 * @param messageName	the value for the name attribute
	 * @return the message node
	 */
	public static XElement getWSDLMessageElement(String messageName)
	{
		XElement message = new XElement(MESSAGE_XNAME);
		if (messageName != null)
		{
			message.add(new XAttribute("name", messageName));
		}
		return message;
	}

	/**
	 * Returns a WSDL message part node having the given name and element.
	 *
	 * @param nameValue	the value for the name attribute
	 * @param elementValue	the value for the element attribute
	 * @return the part node
	 */
	public static XElement getWSDLMessagePart(String nameValue,
		String elementValue)
	{
		XElement part = new XElement(PART_XNAME);
		if (nameValue != null)
		{
			part.add(new XAttribute("name", nameValue));
		}
		if (elementValue != null)
		{
			part.add(new XAttribute("element", elementValue));
		}
		return part;
	}

	/**
	 * Returns an output node defined in the portType part (NOT the binding part).
	 *
	 * @param messageName	the value for the message attribute
	 * @return the output node
	 */
	public static XElement getWSDLOutputMessage(String messageName)
	{
		XElement output = new XElement(OUTPUT_XNAME);
		if (messageName != null)
		{
			output.add(new XAttribute("message", messageName));
		}
		return output;
	}

	/**
	 * Returns a port type node having the given name for the name attribute.
	 *
	 * @param portTypeName	the name value
	 * @return the portType node
	 */
	public static XElement getWSDLPortType(String portTypeName)
	{
		XElement portType = new XElement(PORT_TYPE_XNAME);
		if (portTypeName != null)
		{
			portType.add(new XAttribute("name", portTypeName));
		}
		return portType;
	}

	/**
	 * Returns the description of a operation as /definitions/portType/operation having operation name attribute to name.
	 *
	 * @param name the name of the operation
	 * @return the operation node
	 */
	public static XElement getWSDLPorttypeOperation(String name)
	{
		XElement operation = new XElement(OPERATION_XNAME);
		if (name != null)
		{
			operation.add(new XAttribute("name", name));
		}
		return operation;
	}

	/**
	 * Returns a WSDL Service node (defining soap services) which has the given value for the 'name' attribute.
	 *
	 * @param serviceName	the value of the name attribute
	 * @return the service node
	 */
	public static XElement getWSDLService(String serviceName)
	{
		XElement service = new XElement(SERVICE_XNAME);
		if (serviceName != null)
		{
			service.add(new XAttribute("name", serviceName));
		}
		return service;
	}

	/**
	 * Returns the service part of a WSDL (= location/adress of the service to be called).
	 *
	 * @param interfaceName	the name of the interface
	 * @param operationName	the name of the operation
	 * @param targetNamespacePrefix the prefix for the namespace (e.g. 'mns' for xmlns:mns=[Namespace])
	 * @param addressLocation the URI of the service location
	 * @return the service node
	 */
	public static XElement getWSDLServicePart(String interfaceName,
		String operationName, String targetNamespacePrefix,
		String addressLocation)
	{
		XElement service = getWSDLService(interfaceName + "Service");
		service.add(
			getWSDLDocumentation("My " + interfaceName + " " + operationName
				+ " service"));
		String iname = null;
		if (targetNamespacePrefix != null)
		{
			iname = targetNamespacePrefix + ":" + interfaceName;
		}
		else
		{
			iname = interfaceName;
		}
		// The binding reference has to match the name built in getWSDLBindingPart, which is
		// interfaceName + "Binding", prefixed when a prefix is given. For "mns" and "If" the
		// reference is "mns:IfBinding".
		XElement port = getWSDLServicePort(interfaceName + "Port", iname
			+ "Binding");
		service.add(port);
		XElement adress = new XElement(SOAP_ADRESS_XNAME);
		adress.add(new XAttribute("location", addressLocation));
		port.add(adress);
		return service;
	}

	/**
	 * Returns a WSDL service port node having the given name and binding.
	 *
	 * @param portName	the name value
	 * @param binding	the binding value
	 * @return the port node
	 */
	public static XElement getWSDLServicePort(String portName, String binding)
	{
		XElement port = new XElement(PORT_XNAME);
		if (portName != null)
		{
			port.add(new XAttribute("name", portName));
		}
		if (binding != null)
		{
			port.add(new XAttribute("binding", binding));
		}
		return port;
	}

	/**
	 * Returns an empty wsdl types node.
	 *
	 * @return the types node
	 */
	public static XElement getWSDLTypes()
	{
		return new XElement(TYPES_XNAME);
	}

	/**
	 * Returns an annotation node including documentation node and the text in the optionally given language.
	 * If a language is given, it is set as xml:lang attribute of the documentation node.
	 *
	 * @param documentation the documentation
	 * @param language the language
	 * @return the annotation node
	 */
	public static XElement getXSDAnnotationDocu(String documentation,
		String language)
	{
		XElement annotation = new XElement(ANNOTATION_XNAME);
		XElement docu = new XElement(XDOMFactory.getXName("documentation",
			TransformationConstants.xsdns));
		if (language != null)
		{
			// The documentation text is added without a null check, unlike getWSDLDocumentation,
			// which skips a null value.
			docu.add(new XAttribute(XDOMFactory.XML_LANG_XNAME, language));
		}
		docu.add(documentation);
		annotation.add(docu);
		return annotation;
	}

	/**
	 * Unescapes a name using the same rules as escapeName(), please see the escaping
	 * for details.
	 *
	 * @param name the name to unescape
	 * @return the unescape name
	 */
	public static String unescapeName(String name)
	{
		// A null name throws NullPointerException at the first indexOf call; unlike escapeName,
		// there is no null check.
		StringBuffer ret = new StringBuffer();
		// Each pass cuts the consumed prefix off name and searches again from the start of the
		// remainder. The loop ends when no "_-" is left, and the tail is appended after it.
		for (int index = name.indexOf("_-"); index != -1; index = name
			.indexOf("_-"))
		{
			ret.append(name.substring(0, index));
			name = name.substring(index);
			// "_--" has to be tested before falling back to the "_-" slash case, because every
			// "_--" also starts with "_-".
			if (name.startsWith("_--"))
			{
				String sign = null;
				try
				{
					// This reads exactly two hex digits after "_--". A shorter remainder throws
					// StringIndexOutOfBoundsException, which neither catch block handles. A
					// non-hex pair surfaces as UnexpectedException. For "_--2ex" the pair is "2e",
					// which becomes ".", and "x" is left over.
					String value = name.substring(3, 5);
					// Byte.decode is signed, so pairs above 7f (for example "c3") throw
					// NumberFormatException. Only single-byte values 00 to 7f can be unescaped.
					byte i = Byte.decode("0x" + value);
					sign = new String(new byte[]
					{ i }, "ASCII");
				}
				catch (NumberFormatException e)
				{
					log.error("IBF.lib_cor.001571",
						"Exception in TransformationServices - unescapeName(): ",
						(Throwable)null);
					throw new UnexpectedException(e);
				}
				catch (UnsupportedEncodingException e)
				{
					log.error("IBF.lib_cor.001572",
						"Exception in TransformationServices - unescapeName(): ",
						(Throwable)null);
					throw new UnexpectedException(e);
				}
				ret.append(sign);
				name = name.substring(5);
			}
			else
			{
				ret.append('/');
				name = name.substring(2);
			}
		}
		ret.append(name);
		return ret.toString();
	}

}
