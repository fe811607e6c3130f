package com.sap.aii.utilxi.wsdl.api;

import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Superclass for WsdlNodes that have name and at the same time can have extension specific attributes
 * (attributes in any other namespace than WSDL).
 */
public abstract class WsdlNodeExtensibleAttribute extends WsdlNode implements WsdlNodeNameable
{

	private static final long serialVersionUID = 420L;

	/** The name of the <code>WsdlNodeNameable</code>. */
	private String name;

	/**
	 * Attributes are kept outside the sub element list.
	 */
	private Map<XName, XAttribute> attributes;

	protected WsdlNodeExtensibleAttribute(final String elementname, final WsdlFactory fact)
	{
		super(elementname, fact);
		this.attributes = new HashMap<XName, XAttribute>();
	}

	/** Sets the name of the <code>WsdlNodeNameable</code>.
	 * @see com.sap.aii.utilxi.wsdl.api.WsdlNodeNameable#setName(java.lang.String)
	 * @param name
	 */
	public void setName(final String name)
	{
		this.name = name;
	}

	/** Returns the name of the <code>WsdlNodeNameable</code>.
	 * @see com.sap.aii.utilxi.wsdl.api.WsdlNodeNameable#getName()
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Adds an attribute to the WsdlNodeExtensibleAttribute. The attribute
	 * must not be in the WSDL namespace.
	 * 
	 * @param attribute the attribute to be added.
	 * 
	 * @throws InvalidArgumentException if the attribute is in the WSDL namespace.
	 * 
	 * @see #getAttribute(XName)
	 * @see #getAttributes()
	 */
	public XAttribute putAttribute(final XAttribute attribute) throws InvalidArgumentException
	{
		final XName name = attribute.getXName();
		// Only attributes outside the WSDL namespace are accepted. Returns the previous attribute
		// with the same XName, or null.
		if (WsdlParser.isOther(name))
		{
			return attributes.put(name, attribute);
		}
		else
		{
			throw (new WsdlAttInvalidArgumentException(name.getName(), attribute.getValue(), getElementName()));
		}
	}

	void putAttribute(final Wsdl root, final XElement element,
		final XAttribute attribute)
	{
		// Parse-time variant: a null attribute or XName is ignored, and WSDL-namespace attributes
		// are reported through notAllowedAttribute instead of throwing.
		if (attribute == null)
		{
			return;
		}
		final XName name = attribute.getXName();
		if (name == null)
		{
			return;
		}
		else if (WsdlParser.isOther(name))
		{
			attributes.put(name, attribute);
			return;
		}
		else
		{
			WsdlParser.notAllowedAttribute(root, element, attribute);
		}
	}

	/**
	 * Returns a copy of the attribute identified by the given <code>XName</code> or
	 * <code>null</code> if none exists.
	 * 
	 * @param name the name of the attribute to return
	 * 
	 * @return a copy of the attribute or <code>null</code>
	 * @see #putAttribute(XAttribute)
	 * @see #getAttributes()
	 */
	public XAttribute getAttribute(final XName name)
	{
		final XAttribute attribute = attributes.get(name);
		if (attribute == null)
		{
			return null;
		}
		// Returns a copy, so editing it does not change this node.
		return (XAttribute) attribute.clone();
	}

	/**
	 * Returns a map of attributes (name -> attribute). Any changes on 
	 * the map do not have effects on the <code>WsdlNodeExtensibleAttribute</code>.
	 * 
	 * @return a map containing all attributes
	 * 
	 * @see #putAttribute(XAttribute)
	 * @see #getAttribute(XName)
	 */
	public Map<XName, XAttribute> getAttributes()
	{
		// A new map filled with attribute copies, so changes to it do not reach this node.
		final Map<XName, XAttribute> ret = new HashMap<XName, XAttribute>();
		final Iterator names = attributes.keySet().iterator();
		XName name;
		while (names.hasNext())
		{
			name = (XName) names.next();
			ret.put(name, getAttribute(name));
		}
		return ret;
	}

	/** 
	 * To be overwritten by extending class in order to clone additional attributes.
	 * It is called by cloneSpecAttributes.
	 * 
	 * @see #cloneSpecAttributes(java.util.List)
	 */
	void cloneAddAttributes(final List oldList)
	{
		// nothing to do
	}

	/** Extends super's cloneSpecAttributes. */
	final void cloneSpecAttributes(final List oldList)
	{
		// Attributes are never in oldList, so each value stays the same XAttribute object as in
		// the original. Only the map is new.
		this.attributes = getClonedMap(oldList, attributes);
		cloneAddAttributes(oldList);
	}
}
