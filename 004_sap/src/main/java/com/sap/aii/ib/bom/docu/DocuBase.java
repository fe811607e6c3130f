package com.sap.aii.ib.bom.docu;

import com.sap.aii.utilxi.core.strings.StringConversion;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Describes where documentation lives and how a DocuLink is turned into a concrete URL; instances
 * are written to and read back from XML.
 */
public class DocuBase implements Serializable
{

	private static final long serialVersionUID = 42L;

	/**
	 * This class represents an enumeration of possible types for a DocuBase.
	 */
	public static class Type extends com.sap.aii.ib.core.util.Enum
	{
		protected static final long serialVersionUID = 42L;

		// plain URL to documentation
		public static final Type PLAIN_URL = new Type("PLAIN_URL", "0");
		
        // keyword documentation on URL to static server
		public static final Type KW_STATIC = new Type("KW_STATIC", "1");

		// keyword documentation in external help on SAP System
		public static final Type KW_R3 = new Type("KW_R3", "3");

		/**
		 * The code becomes the ordinal through getOrdinal, so each code must stay a decimal
		 * integer.
		 */
		protected Type(String rb_key, String code)
		{
			super(code, DocuBase.RB + rb_key);
		}

		public int getOrdinal()
		{
			return StringConversion.String2int(getCode());
		}

		public static Type getFromCode(String code)
		{
			return com.sap.aii.ib.core.util.Enum.getFromCode(Type.class, code);
		}

		public static Type getFromOrdinal(int ordinal)
		{
			// Looks up by the decimal text of the ordinal; for example 3 becomes "3", which gives
			// KW_R3. 2 has no type.
			return com.sap.aii.ib.core.util.Enum.getFromCode(Type.class, ordinal + "");
		}

	}

	// the resource bundle for the type labels
	private static final String RB =
		"com.sap.aii.ib.bom.docu.rb_all.";

	/** The default id of a <code>DocuBase</code> is a null GUID */
	public static final IGUID DEFAULT_ID = GUIDFactory.NULL_GUID;

	/** parameter for LOIO in IWB doc link */
	public static final String PARAMETER_LOIO = "_LOIO";
	/** parameter for LANGUAGE in IWB doc link */
	public static final String PARAMETER_LANGUAGE = "LANGUAGE";
	/** parameter for RELEASE in IWB doc link */
	public static final String PARAMETER_RELEASE = "RELEASE";

	private IGUID id;

	private Type type;

	private String baseUrl;

	// parameters should be appended to links
	private Properties parameters = new Properties();

	public DocuBase(IGUID id)
	{
		this(id, Type.PLAIN_URL, "");
	}

	public DocuBase(IGUID id, Type type, String url)
	{
		this.id = id;
		this.type = type;
		this.baseUrl = url;
	}

	public String resolveLink(DocuLink link) throws IllegalLinkException
	{
		// The LANGUAGE default of "EN" sits in a defaults layer, so base or link parameters
		// override it. Properties.putAll does not copy the defaults layer, but propertyNames does
		// list it, so LANGUAGE is always emitted.
		Properties defaults = new Properties();
		defaults.setProperty(PARAMETER_LANGUAGE, "EN");
		Properties param = new Properties(defaults);

		// Link parameters are copied after the base parameters and so win when a name appears in
		// both.
		param.putAll(getAllParameters());
		param.putAll(link.getParameters());

		if (getType() == Type.PLAIN_URL)
		{
			if (!DocuLink.SCHEMA_PLAIN.equals(link.getSchema()))
				throw new IllegalLinkException.WrongLinkType(
					this,
					DocuLink.SCHEMA_PLAIN,
					link);
			StringBuffer result = new StringBuffer();
			//append start url
			result.append(getBaseUrl());
			//append link location
			result.append("/").append(link.getLocation());
			// add additional parameters
			addParameters(result, param);
			return result.toString();
		}
		else if (getType() == Type.KW_STATIC)
		{
			if (!DocuLink.SCHEMA_KW.equals(link.getSchema()))
				throw new IllegalLinkException.WrongLinkType(
					this,
					DocuLink.SCHEMA_KW,
					link);
			String loio = link.getLocation();
			String lang = param.getProperty(PARAMETER_LANGUAGE, "EN");

			StringBuffer result = new StringBuffer();
			// append start url
			result.append(getBaseUrl());
			// append path
			result.append("/" + lang.toString());
			// Splits the LOIO after its second character; for example "ab123" gives
			// "/ab/123/frameset.htm". A location shorter than 2 characters throws
			// StringIndexOutOfBoundsException.
			result.append("/" + loio.substring(0,2) + "/" + loio.substring(2) + "/frameset.htm");
			
			return result.toString();
		}
		else if (getType() == Type.KW_R3)
		{
			if (!DocuLink.SCHEMA_KW.equals(link.getSchema()))
				throw new IllegalLinkException.WrongLinkType(
					this,
					DocuLink.SCHEMA_KW,
					link);
			StringBuffer result = new StringBuffer();

			String loio = link.getLocation();
			//append start url
			result.append(getBaseUrl());

			result.append("/SAPIrExtHelp");

			result.append("/IWB_EXTHLP.asp");

			// For KW_R3 the LOIO travels as the _LOIO query parameter rather than as part of the
			// path.
			param.setProperty(PARAMETER_LOIO,loio);

			// add additional parameters
			addParameters(result, param);

			return result.toString();
		}
		else
			throw new UnsupportedOperationException(
				"Docu type " + getType() + " is not supported");
	}

	/**
	 * The order of the parameters follows Properties enumeration, so it is not fixed. Names and
	 * values are appended without URL encoding.
	 */
	private void addParameters(StringBuffer buffer, Properties param)
	{
		boolean isFirstParameter = true;
		for (Enumeration i = param.propertyNames(); i.hasMoreElements();)
		{
			String name = (String) i.nextElement();
			String value = param.getProperty(name);

			if (isFirstParameter)
			{
				// separate link from parameters by ?
				buffer.append("?");
				isFirstParameter = false;
			}
			else
			{
				// separate parameters by &
				buffer.append("&");
			}

			buffer.append(name).append("=").append(value);
		}
	}

	public String getBaseUrl()
	{
		return baseUrl;
	}

	public void setBaseUrl(String url)
	{
		baseUrl = url;
	}

	public IGUID getID()
	{
		return id;
	}

	public Type getType()
	{
		return type;
	}

	public void setType(Type type)
	{
		this.type = type;
	}

	public Iterator getParameterNames()
	{
		return parameters.keySet().iterator();
	}

	public String getParameter(String key)
	{
		return parameters.getProperty(key);
	}

	public void setParameter(String key, String value)
	{
		parameters.setProperty(key, value);
	}

	public void setAllParameters(Properties properties)
	{
		// Takes the given object itself without copying it, so later changes by the caller show up
		// here.
		parameters = properties;
	}

	/**
	 * Returns the parameters , which should be appended to every
	 * generated link. Do not manipulate this object.
	 * 
	 * @return Properties
	 */
	public Properties getAllParameters()
	{
		return parameters;
	}

	public XElement toXML()
	{
		// <docubase id="..." type="..." url="...">
		XElement elem = new XElement(ELEM_BASE);
		// The type is written with toString, but fromXML reads it back with getFromCode, so the
		// round trip holds only if toString yields the code.
		elem.setAttribute(ATTR_ID, getID().toHexString());
		elem.setAttribute(ATTR_TYPE, getType().toString());
		elem.setAttribute(ATTR_URL, getBaseUrl());

		// <parameter name="..." value="...">
		for (Enumeration e = parameters.propertyNames(); e.hasMoreElements();)
		{
			String name = (String) e.nextElement();
			XElement param = new XElement(ELEM_PARAM);
			param.setAttribute(ATTR_NAME, name);
			param.setAttribute(ATTR_VALUE, parameters.getProperty(name));
			elem.add(param);
		}
		// </parameter>

		return elem;
	}

	public static DocuBase fromXML(XElement elem) throws Exception
	{
		// A missing or malformed id attribute makes the GUID parse fail, and the whole read then
		// aborts with an exception.
		IGUID id = GUIDFactory.getInstance().parseHexGUID(elem.getAttributeValue(ATTR_ID));
		Type type = Type.getFromCode(elem.getAttributeValue(ATTR_TYPE));
		String url = elem.getAttributeValue(ATTR_URL);
		DocuBase result = new DocuBase(id, type, url);

		// <parameter name="..." value="...">
		Properties param = new Properties();
		XElement[] p = XDOMHelper.selectSubElements(elem, ELEM_PARAM);
		for (int i = 0; i < p.length; i++)
		{
			String name = p[i].getAttributeValue(ATTR_NAME);
			String value = p[i].getAttributeValue(ATTR_VALUE);
			// A parameter element with a missing name or value makes setProperty throw a
			// NullPointerException.
			param.setProperty(name, value);
		}
		// </parameter>
		result.setAllParameters(param);

		return result;
	}

	// <docubases>
	private static final String ELEM_BASES = "docubases";
	// <docubase>
	private static final String ELEM_BASE = "docubase";
	// <parameter>
	private static final String ELEM_PARAM = "parameter";

	// id="...">
	private static final String ATTR_ID = "id";
	// type="...">
	private static final String ATTR_TYPE = "type";
	// url="...">
	private static final String ATTR_URL = "url";
	// name="...">
	private static final String ATTR_NAME = "name";
	// value="...">
	private static final String ATTR_VALUE = "value";

	/**
	 * Writes a collection of DocuBases into a root XML element and returns that
	 * root element.
	 */
	public static XElement writeDocuBasesToXML(Collection bases)
	{
		// <docubases>
		XElement root = new XElement(ELEM_BASES);

		for (Iterator i = bases.iterator(); i.hasNext();)
			root.add(((DocuBase) i.next()).toXML());

		// </docubases>
		return root;
	}

	public static Collection readDocuBasesFromXML(XElement root)
		throws Exception
	{
		List result = new ArrayList();
		XElement[] bases = XDOMHelper.selectSubElements(root, ELEM_BASE);
		for (int i = 0; i < bases.length; i++)
		{
			// A single bad docubase element aborts the whole read; no partial list is returned.
			DocuBase base = fromXML(bases[i]);
			result.add(base);
		}

		return result;
	}

}
