package com.sap.aii.af.sdk.xi.mo.ebxml;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Hashtable;

/**
 * EbXML Error container item. Collection of errors is provided by <code>EbXMLErrorList</code>.
 * Item NS URI is <code>http://www.ebxml.org/namespaces/messageHeader</code>,
 * local name is <code>Error</code>.
 */

public class EbXMLError extends XMLMarshallableObject
{
	/** Name space URI for EbXMLError. */
	public static final String  NSURI = "http://www.ebxml.org/namespaces/messageHeader";
	/** Local name for EbXMLError. */
	public static final String  LCNAME = "Error";
	/** Name space URI for xml:lang attribute. */
	private static final String  XML_NSURI = "http://www.w3.org/XML/1998/namespace";
	
	/** Error code: none. */
	public static final int ERROR_NONE = 0;
	/** Error code: ValueNotRecognized. */
	public static final int ERROR_VALUE_NOT_RECOGNIZED = 1;
	/** Error code: NotSupported. */
	public static final int ERROR_NOT_SUPPORTED = 2;
	/** Error code: Inconsistent. */
	public static final int ERROR_INCONSISTENT = 3;
	/** Error code: OtherXml. */
	public static final int ERROR_OTHER_XML = 4;
	/** Error code: DeliveryFailure. */
	public static final int ERROR_DELIVERY_FAILURE = 5;
	/** Error code: TimeToLiveExpired. */
	public static final int ERROR_TIME_TO_LIVE_EXPIRED = 6;
	/** Error code: SecurityFailure. */
	public static final int ERROR_SECURITY_FAILURE = 7;
	/** Error code: Unknown. */
	public static final int ERROR_UNKNOWN = 8;
	
	/** Error code name table */
	private static String[] MAP_ERROR_NAME =
	{
		"None",
		"ValueNotRecognized",
		"NotSupported",
		"Inconsistent",
		"OtherXml",
		"DeliveryFailure",
		"TimeToLiveExpired",
		"SecurityFailure",
		"Unknown"
	};
	/** Error code map string -> value */
	private static Hashtable MAP_ERROR_CODE = new Hashtable();
	/**
	 * Builds the reverse lookup from the name table, so a code's value is its index in
	 * MAP_ERROR_NAME. The ERROR_* constants must stay equal to those indices; inserting or
	 * reordering a name shifts every parsed code. Lookup is exact and case-sensitive.
	 */
	static
	{
		for (int i = 0; i < MAP_ERROR_NAME.length; ++i)
			MAP_ERROR_CODE.put(MAP_ERROR_NAME[i], new Integer(i));
	}
	
	/** Severity: none (should not exist). */
	public static final int SEVERITY_NONE = 0;
	/** Severity: warning. */
	public static final int SEVERITY_WARNING = 1;
	/** Severity: error. */
	public static final int SEVERITY_ERROR = 2;
	
	/**
	 * Severity names, indexed by the SEVERITY_* values. The same index rule as the error code
	 * table applies.
	 */
	private static String[] MAP_SEVERITY_NAME =
	{
		"None",
		"Warning",
		"Error"
	};
	/** Severity code map string -> value. */
	private static Hashtable MAP_SEVERITY_CODE = new Hashtable();
	/**
	 * Reverse severity map, filled once at class load from MAP_SEVERITY_NAME.
	 */
	static
	{
		for (int i = 0; i < MAP_SEVERITY_NAME.length; ++i)
			MAP_SEVERITY_CODE.put(MAP_SEVERITY_NAME[i], new Integer(i));
	}
	
	private String  idAttribute;
	private String  codeContext;
	private int  errorCode;
	private int  severity;
	private String  location;
	private String  language;
	private String  text;
	
	/**
	 * Access to XML anyURI string attribute <code>id</code>.
	 * @return  attribute id or a <code>null</code> if it<'s not set
	 */
	public String  getIdAttribute()
	{
		return idAttribute;
	}
	
	/**
	 * Set attribute id.
	 * @param  idAttr new attribute value (may be <code>null</code>)
	 */
	public void  setIdAttribute(String idAttr)
	{
		idAttribute = idAttr;
	}
	
	/**
	 * Access to XML anyURI string attribute <code>codeContext</code>.
	 * @return  attribute value or a <code>null</code> if it<'s not set
	 */
	public String  getCodeContext()
	{
		return codeContext;
	}
	
	/**
	 * Set attribute codeContext.
	 * @param value  new attribute value (may be <code>null</code>)
	 */
	public void  setCodeContext(String value)
	{
		codeContext = value;
	}
	
	/**
	 * Access error code. Error codes are defined as inidividual integer symbols in
	 * the <code>com.sap.aii.af.sdk.xi.mo.ebxml.EbXMLError</code> class. Symbol names can be
	 * converted to strings using <code>valueOfErrorCode</code> or from the string
	 * by calling <code>parseErrorCode</code>.
	 * @return  error code symbol value
	 * @see  #valueOfErrorCode
	 * @see  #parseErrorCode
	 */
	public int  getErrorCode()
	{
		return errorCode;
	}
	
	/**
	 * Set error code. Error codes are defined as inidividual integer symbols in
	 * the <code>com.sap.aii.af.sdk.xi.mo.ebxml.EbXMLError</code> class.
	 * @param code  error code value
	 */
	public void  setErrorCode(int code)
	{
		errorCode = code;
	}
	
	/**
	 * Access error severity. Error severity values are defined as inidividual integer symbols in
	 * the <code>com.sap.aii.af.sdk.xi.mo.ebxml.EbXMLError</code> class. Symbol names can be
	 * converted to strings using <code>valueOfSeverity</code> or from the string
	 * using <code>parseSeverity</code> method.
	 * @return  severity value
	 * @see  #valueOfSeverity
	 * @see  #parseSeverity
	 */
	public int  getSeverity()
	{
		return severity;
	}
	
	/**
	 * Set severity value.
	 * @param value  new severity value
	 */
	public void  setSeverity(int value)
	{
		severity = value;
	}
	
	/**
	 * Access to XML anyURI string attribute <code>location</code>.
	 * @return  attribute value or a <code>null</code> if it<'s not set
	 */
	public String  getLocation()
	{
		return location;
	}
	
	/**
	 * Set attribute location.
	 * @param  value new location value (may be <code>null</code>)
	 */
	public void  setLocation(String value)
	{
		location = value;
	}

	/**
	 * Access to XML lang name string attribute <code>lang</code>.
	 * @return  language or a <code>null</code> if it<'s not set
	 */
	public String  getLanguage()
	{
		return language;
	}
	
	/**
	 * Set attribute lang.
	 * @param  attr new attribute value (may be <code>null</code>)
	 */
	public void  setLanguage(String attr)
	{
		language = attr;
	}

	/**
	 * Access to error XML string value.
	 * @return  error text or a <code>null</code> if it<'s not set
	 */
	public String  getText()
	{
		return text;
	}
	
	/**
	 * Set error text.
	 * @param  errorText new error text (may be <code>null</code>)
	 */
	public void  setText(String errorText)
	{
		text = errorText;
	}
	
	/**
	 * Get error code by the error name.
	 * @param s  error code name
	 * @return  error code value; 0 (<code>ERROR_NONE</code>) if the name is not recognized
	 */
	public static int  parseErrorCode(String s)
	{
		// Hashtable.get throws NullPointerException for a null key, so s must not be null.
		Integer ival = (Integer)MAP_ERROR_CODE.get(s);
		if (ival != null)
			return ival.intValue();
		// An unknown name does not fail. It reads the same as "None".
		return ERROR_NONE;
	}
	
	/**
	 * Get error code name by the error code value.
	 * @param code  error code
	 * @return  error code value name; <code>"None"</code> if the value is not valid
	 */
	public static String  valueOfErrorCode(int code)
	{
		// The range check guards the array index. For example, code 9 or -1 yields "None" instead
		// of throwing ArrayIndexOutOfBoundsException.
		if (code >= 0 && code < MAP_ERROR_NAME.length)
			return MAP_ERROR_NAME[code];
		return MAP_ERROR_NAME[ERROR_NONE];
	}
	
	/**
	 * Get severity by the severity name.
	 * @param s  severity name
	 * @return  severity value; 0 (<code>SEVERITY_NONE</code>) if the name is not recognized
	 */
	public static int  parseSeverity(String s)
	{
		Integer ival = (Integer)MAP_SEVERITY_CODE.get(s);
		if (ival != null)
			return ival.intValue();
		// An unknown severity name does not fail. It reads as SEVERITY_NONE.
		return SEVERITY_NONE;
	}

	/**
	 * Get severity name by the severity value.
	 * @param sev  severity value
	 * @return  severity name; <code>"None"</code> if the value is not valid
	 */
	public static String  valueOfSeverity(int sev)
	{
		// An out-of-range severity, for example 3 or -1, yields "None" instead of an index
		// exception.
		if (sev >= 0 && sev < MAP_SEVERITY_NAME.length)
			return MAP_SEVERITY_NAME[sev];
		return MAP_SEVERITY_NAME[SEVERITY_NONE];
	}
	
	/** 
	 * Read error from the XML scanner.
	 */
	public void  unmarshal(XMLScanner scanner) throws XMLScanException
	{
		// The scanner must sit on the eb:Error start element. Attributes are read from that event
		// before the scanner moves on.
		if (!scanner.atStartElement(NSURI, LCNAME))
			throw new XMLScanException("scanner not at start element");
		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		for (int ai = 0; ai < attrs.size(); ++ai)
		{
			String ansuri = attrs.getNSURI(ai);
			String alcname = attrs.getLCName(ai);
			String avalue = attrs.getValue(ai);
			
			// Only attributes in the ebXML namespace are stored. Attributes in other namespaces
			// are passed over.
			if (ansuri.equals(NSURI))
			{
				if (alcname.equals("id"))
					idAttribute = avalue;
					
				else if (alcname.equals("codeContext"))
					codeContext = avalue;
					
				else if (alcname.equals("errorCode"))
					errorCode = parseErrorCode(avalue);
					
				else if (alcname.equals("severity"))
					severity = parseSeverity(avalue);
					
				else if (alcname.equals("location"))
					location = avalue;
			}
			
			else if (ansuri.equals(XML_NSURI))
			{
				if (alcname.equals("lang")){
				}
			}
		}
		
		// step past the eb:Error start element; the end element must follow
		scanner.next();
		// No child content is read. On success the scanner is past eb:Error, which lets
		// EbXMLErrorList test for the next sibling.
		if (!scanner.takeEndElement(NSURI, LCNAME))
			throw new XMLScanException("Unexpected element in " + "eb:" + LCNAME);
	}
	
	/**
	 * Write error into XML output
	 * @param writer XML writer
	 */
	public void  marshal(XMLWriter writer) throws IOException
	{
		// If the writer has no prefix bound to the ebXML namespace, "eb" is used and declared on
		// this element. Otherwise the bound prefix is reused and nothing is declared.
		boolean ebnsdecl = false;
		String ebprefix = writer.mapNamespaceURIToPrefix(NSURI);
		if (ebprefix == null)
		{
			ebprefix = "eb";
			ebnsdecl = true;
		}
		// An empty prefix stands for the default namespace, so names are written unqualified.
		// Prefix "eb" gives "eb:Error"; prefix "" gives "Error".
		String ebpf = ebprefix.length() > 0 ? (ebprefix + ":") : ebprefix;
		
		// The namespace declaration is written as the first attribute, ahead of the prefixed
		// attributes that depend on it.
		writer.startElement(ebpf + LCNAME);
		
		if (ebnsdecl)
			writer.attribute(ebprefix.length() > 0 ? ("xmlns:" + ebprefix) : "xmlns", NSURI);
		
		if (idAttribute != null)
			writer.attribute(ebpf + "id", idAttribute);
		
		if (codeContext != null)
			writer.attribute(ebpf + "codeContext", codeContext);
		
		if (language != null)
			writer.attribute("xml:lang", language);
		
		// Codes and severities are written as names. A value outside the tables comes out as
		// "None".
		writer.attribute(ebpf + "errorCode", valueOfErrorCode(errorCode));
		
		writer.attribute(ebpf + "severity", valueOfSeverity(severity));
		
		writer.attribute(ebpf + "location", location);
		
		writer.endElement(ebpf + LCNAME);
	}
	
	/**
	 * Get name space URI associated with this XML object.
	 * @return  name space URIS
	 */
	public String  getNamespaceURI()
	{
		return NSURI;
	}
	
	/**
	 * Get local name associated with this XML object.
	 * @return  local name
	 */
	public String  getLocalName()
	{
		return LCNAME;
	}
}
