package com.sap.aii.af.service.cpa.impl.util;

import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.impl.object.BindingImpl;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class contains only helper methods to render some xml fragments for obejct, key, value pairs.
 */
public class XMLUtil
{
	public static String XML_PROLOG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	private static String SAP_CPA_OBJECT_NS = "urn:sap-com:xi:xi";
	private static String SAP_NS_DEFAULT = "cp";

	private String namespace = null;
	private String objName = "undefined";
	private String objId = "undefined";

	/**
	 * Constructs an XMLUtil instance using the default namespace "cp".
	 *
	 * @param cpaObj the business object transformed into xml by the utility class.
	 */
	public XMLUtil(CPAObject cpaObj)
	{
		this(SAP_NS_DEFAULT, cpaObj);
	}

	/**
	 * Constructs an XMLUtil instance using a user defined namespace.
	 *
	 * @param ns     the namespace to prefix all element and attribute names with.
	 * @param cpaObj the business object transformed into xml by the utility class.
	 */
	public XMLUtil(String ns, CPAObject cpaObj)
	{
		namespace = ns;

		if (cpaObj != null)
		{
			objName = cpaObj.getObjectName();
			// The CPA object name is mapped to the element name used in the rendered XML. Names
			// not listed here are used unchanged.
			if (objName.equals("AdapterTypeMetaData"))
			{
				objName = "AdapterMetaData";
			}
			else if (objName.equals("ModuleSequence"))
			{
				objName = "PipelineConfig";
			}
			else if (objName.equals("Binding"))
			{
				// A Binding is split by direction and by whether it has an all-in-one object id,
				// giving four possible element names.
				if (((Binding) cpaObj).getDirection() == Direction.OUTBOUND)
				{
					// This cast requires every "Binding" object to be a BindingImpl; any other
					// class raises ClassCastException.
					if (((BindingImpl) cpaObj).getAllInOneObjectId() != null)
					{
						objName = "ReceiverConnectivity";
					}
					else
					{
						objName = "OutboundBinding";
					}
				}
				else
				{
					if (((BindingImpl) cpaObj).getAllInOneObjectId() != null)
					{
						objName = "AllInOne";
					}
					else
					{
						objName = "InboundBinding";
					}
				}
			}
			else if (objName.equals("Extractor"))
			{
				objName = "TRD_EXTRACTOR";
			}
			else if (objName.equals("SWCVRelation"))
			{
				objName = "SXI_SWCV_LAYER";
			}
			else if (objName.equals("MappingStep"))
			{
				objName = "SMPPMAP3";
			}

			// objName and objId keep "undefined" when cpaObj is null.
			objId = cpaObj.getObjectId();
		}
	}

	/**
	 * Renders the objects start tag and object id as xml. 
	 * The object start tag is followed by an element
	 * &lt;ns:ObjectNameObjectId&gt;objectId&lt;/ns:ObjectNameObjectId&gt;.
	 *
	 * @return the rendered object start tag with object id tag(s)
	 */
	public String renderObjectStartTag()
	{
		StringBuilder sb = new StringBuilder("\n<");

		sb.append(namespace).append(":").append(objName);
		// A namespace declaration is only added for these objects. The indexOf test covers both
		// InboundBinding and OutboundBinding.
		if (objName.equals("AdapterMetaData")
			|| objName.equals("Party")
			|| objName.equals("Service")
			|| objName.equals("Channel")
			|| objName.indexOf("Binding") >= 0
			|| objName.equals("AllInOne"))
		{
			sb.append(" xmlns:").append(namespace).append("=\"");
			// The URI is the constant followed directly by the object name, e.g.
			// "urn:sap-com:xi:xiParty".
			sb.append(SAP_CPA_OBJECT_NS).append(objName).append("\"");
		}
		sb.append(">");

		// The default id element is the object name plus "ObjectId", e.g. "PartyObjectId". The two
		// cases below override it.
		String objectIdElementName = objName + "ObjectId";

		if ("TRD_EXTRACTOR".equals(objName))
		{
			objectIdElementName = "EXTRACTORID";
		}
		else if ("ReceiverConnectivity".equals(objName))
		{
			objectIdElementName = "ReceiverConnectivityId";
		}

		sb.append("\n");
		sb.append("<").append(namespace).append(":").append(objectIdElementName).append(">");
		sb.append(objId).append("</").append(namespace).append(":").append(objectIdElementName).append(">");

		return sb.toString();
	}

	/**
	 * Renders the objects end tag as xml. 
	 *
	 * @return the rendered object end tag
	 */
	public String renderObjectEndTag()
	{
		StringBuilder sb = new StringBuilder("\n</");
		sb.append(namespace).append(":").append(objName).append(">");

		return sb.toString();
	}

	/**
	 * Renders an element with a particular name and an element value as a piece of xml.
	 * This method takes care about escaping all non xml characters (like &,<,> to escape sequenced &amp;,&lt; &gt;)
	 *
	 * @param  tagName name of the element
	 * @param tagContent value of the element
	 * @return The rendered element as xml of if the passed value val is <code>null</code> an empty String.
	 */
	public String renderTag(String tagName, String tagContent)
	{
		return renderTag(tagName, tagContent, true);
	}

	/**
	 * Renders an element with a particular name and an element value as a piece of xml.
	 * This method takes care about escaping all non xml characters (like &amp;,&lt;,&gt; to escape sequenced &amp;,&lt; &gt;)
	 *
	 * @param  tagName name of the element
	 * @param  tagContent value of the element
	 * @param  encodeXML  indicates (<code>true</code>) whether non-xml characters has to be encoded or not (<code>false</code>)
	 * @return The rendered element as String of if the passed value val is <code>null</code> an empty String.
	 */
	public String renderTag(
		String tagName,
		String tagContent,
		boolean encodeXML)
	{
		StringBuilder sb = new StringBuilder("");
		if (tagContent != null)
		{
			sb.append("\n<").append(namespace).append(":").append(tagName);
			// A null content renders nothing at all, while an empty string renders a self-closing
			// element.
			if (tagContent.length() == 0)
			{ // render empty tag?
				sb.append("/>");
			}
			else
			{
				sb.append('>');
				if(encodeXML) {
					tagContent = StringEncoder.HTMLEncode(tagContent);
				}
				sb.append(tagContent != null ? tagContent : "");
				sb.append("</").append(namespace).append(":").append(tagName).append(">");
			}
		}
		return sb.toString();
	}

	/**
	 * Renders an element with a particular name and an element value and a hashtable of attributes of the element as a piece of xml.
	 *
	 * @param  tagName name of the element
	 * @param  tagContent value of the element
	 * @param  attribs list of name/value pairs for the element
	 * @return The rendered element as String.
	 */
	public String renderTag(String tagName, String tagContent, Hashtable attribs)
	{
		return renderTag(tagName, tagContent, attribs, true);
	}

	/**
	 * Renders an element with a particular name and an element value and a hashtable of attributes of the element as a piece of xml.
	 *
	 * @param  tagName name of the element
	 * @param  tagContent value of the element
	 * @param  attribs list of name/value pairs for the element
	 * @param  encodeXML  indicates (<code>true</code>) whether non-xml characters has to be encoded or not (<code>false</code>)
	 * @return The rendered element as String.
	 */
	public String renderTag(
		String tagName,
		String tagContent,
		Hashtable attribs,
		boolean encodeXML)
	{
		StringBuilder sb = new StringBuilder("\n");

		sb.append("<").append(namespace).append(":").append(tagName);

		if (attribs != null && attribs.size() > 0)
		{
			String attrName, attrValue;
			// Hashtable enumeration order is unspecified, so attribute order can vary between
			// calls. Attribute values are inserted without encoding.
			for (Enumeration enu = attribs.keys(); enu.hasMoreElements();)
			{
				attrName = (String) enu.nextElement();
				attrValue = (String) attribs.get(attrName);
				sb.append(" ").append(attrName).append("=\"").append(attrValue).append("\"");
			}
		}

		// an empty or missing tagContent renders an empty element
		if (tagContent != null && tagContent.length() > 0)
		{
			sb.append(">");
			if(encodeXML) {
				tagContent = StringEncoder.HTMLEncode(tagContent);
			}
			sb.append(tagContent != null ? tagContent : "");
			sb.append("</").append(namespace).append(":").append(tagName).append(">");
		}
		else
		{
			sb.append("/>");
		}

		return sb.toString();
	}

	/**
	 * Checks wthether the passed xml String starts with a xml prolog or not.
	 * <br>The check works insensitive to whitespaces around the prologue definition.
	 * <br>Example for an xml prolog definition:
	 * <br><i>&lt;?xml version="1.0" encoding="utf-8"?></i>
	 * 
	 * @param xml   the xml String to check
	 * @return  <code>true</code> if xml defintion is the very begin of the passed xml otherwise <code>false</code>
	 */
	public static boolean startsWithXMLProlog(String xml)
	{
		boolean startsWithProlog = false;

		// Only strings longer than 35 characters can match. Shorter input always counts as having
		// no prolog, so addLeadingXMLProlog prepends one.
		if (xml != null && xml.length() > 35)
		{
			// Only the first 35 characters are examined, trimmed so that leading whitespace is
			// ignored. "<?xml" must be the first '<' in that window.
			String checkStr = (xml.substring(0, 35)).trim();
			int tagPos = checkStr.indexOf("<");
			if (tagPos >= 0)
			{
				if (checkStr.indexOf("<?xml") == tagPos)
				{
					startsWithProlog = true;
				}
			}
		}
		return startsWithProlog;
	}

	/**
	 * Checks whether the passed xml String starts with a xml prolog (&lt;?xml) or not and adds in the non-prolog case
	 * the default prolog to the begin of passed xml String.
	 * 
	 * @param xml A xml String with or without prolog definition.
	 * @return xml String with prolog definition
	 */
	public static String addLeadingXMLProlog(String xml)
	{
		if (startsWithXMLProlog(xml))
		{
			return xml;
		}
		else
		{
			// The default prolog is prepended with no separator between it and the content.
			StringBuilder sb = new StringBuilder(XML_PROLOG);
			sb.append(xml);
			return sb.toString();
		}
	}

	/**
	 * Checks whether the passed xml String starts with a xml prolog (&lt;?xml) or not and removes in the 
	 * prolog case the prolog String from the passed xml String.
	 * 
	 * @param xml A xml String with or without prolog definition.
	 * @return xml String without prolog definition
	 */
	public static String removeLeadingXMLProlog(String xml)
	{
		if (startsWithXMLProlog(xml))
		{
			// The prolog ends at the first "?>". Everything after it, including any whitespace, is
			// returned.
			int prologEndPos = xml.indexOf("?>");

			if (prologEndPos >= 0)
			{
				return xml.substring(prologEndPos + 2);
			}
		}
		return xml;
	}

}
