/*
 * Models a WS-Policy element as a tree of nested All elements and keeps track of which extra
 * namespaces it declares. readAttributes scans the element's namespace declarations to set the
 * SAP, SOAP and WSSE namespace fields. writeAttributes re-emits the SAP and WSSE declarations from
 * those same fields. readContent collects the All children into eAlls, and writeContent emits them
 * again in the same order. The setters let a caller build a policy without parsing one.
 */
package com.sap.aii.messaging.mo.wsp;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

public class Policy extends XMLMarshallableObject
{
	public static final String NSURI = "http://schemas.xmlsoap.org/ws/2002/xx/policy";

	public static final String LCNAME = "Policy";

	public static final String PREFIX = "wsp";

	public static final String SAP_NSURI = "http://sap.com/wssec";

	public static final String SAP_PREFIX = "sap";

	public static final String WSSE_PREFIX = "wsse";

	public static final String SOAP_NSURI = "http://schemas.xmlsoap.org/soap/envelope/";

	public static final String SOAP_PREFIX = "soap";

	/**
	 * Set to true when a parsed declaration binds SAP_NSURI, or through setSAPNamespace; when
	 * true, writeAttributes emits an xmlns declaration for the SAP namespace.
	 */
	private boolean aSAP;

	private boolean aSOAP;

	/**
	 * Holds the exact WSSE namespace URI that was found, and null means none was found; it is
	 * written back unchanged, so the version that was read is the version that is written.
	 */
	private String aWSSE = null;

	/**
	 * Holds the All children in document order, and writeContent casts each element to All.
	 */
	private Vector eAlls = new Vector();

	public Policy()
	{
		this(NSURI, LCNAME, PREFIX);
	}

	public Policy(String nsuri, String lcname, String defaultPrefix)
	{
		super(nsuri, lcname, defaultPrefix);
	}

	/**
	 * Only attributes in the xmlns namespace are examined, which means only namespace
	 * declarations; the URI they bind decides the outcome and the prefix does not. For example,
	 * xmlns:x bound to SAP_NSURI sets aSAP just as xmlns:sap would.
	 */
	protected void readAttributes(XMLScanner scanner) throws XMLScanException
	{
		XMLScanner.AttributeSet attrs = scanner.getAttributes();
		for (int i = 0; i < attrs.size(); i++)
		{
			String ansuri = attrs.getNSURI(i);
			attrs.getLCName(i);
			String avalue = attrs.getValue(i);
			if (ansuri.equals("http://www.w3.org/2000/xmlns/"))
			{
				// The value must equal one of the six listed URIs exactly; if several declarations
				// match, the last one read wins.
				if (avalue.equals("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd") || avalue.equals("http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd") || avalue.equals("http://schemas.xmlsoap.org/ws/2002/07/secext") || avalue.equals("http://schemas.xmlsoap.org/ws/2003/04/secext") || avalue.equals("http://schemas.xmlsoap.org/ws/2003/06/secext") || avalue.equals("http://schemas.xmlsoap.org/ws/2003/07/secext"))
				{
					aWSSE = avalue;
				}
				if (SAP_NSURI.equals(avalue))
				{
					aSAP = true;
				}
				if (SOAP_NSURI.equals(avalue))
				{
					aSOAP = true;
				}
			}
		}
	}

	/**
	 * Reuses any prefix the writer has already mapped to the URI, and otherwise falls back to the
	 * fixed prefix. For example, with no mapping for SAP_NSURI the output is xmlns:sap plus that
	 * URI.
	 */
	protected void writeAttributes(XMLWriter writer) throws IOException
	{
		
		if (aSAP)
		{
			String sapPrefix = writer.mapNamespaceURIToPrefix(SAP_NSURI);
			if (sapPrefix == null || sapPrefix.length() == 0)
			{
				sapPrefix = SAP_PREFIX;
			}
			writer.attribute("xmlns:" + sapPrefix, SAP_NSURI);
		}
		if (aWSSE != null)
		{
			String wssePrefix = writer.mapNamespaceURIToPrefix(aWSSE);
			if (wssePrefix == null || wssePrefix.length() == 0)
			{
				wssePrefix = WSSE_PREFIX;
			}
			writer.attribute("xmlns:" + wssePrefix, aWSSE);
		}
	}

	/**
	 * Consumes only a run of consecutive All children; if the first child is not All, nothing is
	 * consumed here and no error is raised.
	 */
	protected void readContent(XMLScanner scanner) throws XMLScanException
	{
		if (scanner.atStartElement(NSURI, "All"))
		{

			while (scanner.atStartElement(NSURI, "All"))
			{
				All eAll = new All(NSURI, "All", PREFIX);
				eAll.unmarshal(scanner);
				eAlls.addElement(eAll);
			}
			return;
		}

	}

	/**
	 * A null list writes no children.
	 */
	protected void writeContent(XMLWriter writer) throws IOException
	{
		if (eAlls != null)
		{
			for (int i = 0; i < eAlls.size(); i++)
			{
				All eAll = (All) eAlls.elementAt(i);
				eAll.marshal(writer);
			}
			return;
		}

	}

	public void setSAPNamespace(boolean aSAP)
	{
		this.aSAP = aSAP;
	}
	

	public void setSOAPNamespace(boolean aSOAP)
	{
		this.aSOAP = aSOAP;
	}

	public void setWSSENamespace(String aWSSE)
	{
		this.aWSSE = aWSSE;
	}

	public Vector getAlls()
	{
		return this.eAlls;
	}

	/**
	 * The new list replaces the old one rather than being merged with it; its elements must be All
	 * instances, or the cast in writeContent fails.
	 */
	public void setAlls(Vector eAlls)
	{
		this.eAlls = eAlls;
	}

}
