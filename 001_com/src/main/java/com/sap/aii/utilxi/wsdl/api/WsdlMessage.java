package com.sap.aii.utilxi.wsdl.api;

import com.sap.aii.utilxi.core.collections.OrderedMap;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Represents the &#60;message&#62;-node of a WSDL document. 
 * As specified by WSDL a message has a name and any number of parts.
 */
public class WsdlMessage extends WsdlNodeExtensible implements WsdlNodeNameable
{

	private static final long serialVersionUID = 0x2A;

	/**
	 * Parts are keyed by part name. Each part is also held in the node's sub element list.
	 */
	private OrderedMap parts; //name -> part
	
	/** The name of the <code>WsdlMessage</code>. */
	private String name;

	WsdlMessage(final WsdlFactory fact)
	{
		super("message", fact);

		this.parts = new OrderedMap();
	}

	/** Sets the name of the <code>WsdlMessage</code>.
	 * @see com.sap.aii.utilxi.wsdl.api.WsdlNodeNameable#setName(java.lang.String)
	 */
	public void setName(final String name)
	{
		this.name = name;
	}

	/** Returns the name of the <code>WsdlMessage</code>.
	 * @see com.sap.aii.utilxi.wsdl.api.WsdlNodeNameable#getName()
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Adds the specifed part to the WsdlMessage. If a part with the 
	 * same name of the specified part is already added and update is
	 * allowed, the old one will be replaced with the new one in both
	 * the <code>WsdlNode</code> and in the internal representation.
	 * 
	 * @param part the part to be added.
	 * 
	 * @return the replaced part, or <code>null</code> if there was none.
	 * 
	 * @throws NameReplacementException if the part identified by name already
	 *         exists and this node does not allow update.
	 * 
	 * @see #getParts()
	 * @see #putPart(Wsdl, XElement, WsdlPart)
	 */
	public WsdlPart putPart(final WsdlPart part)
	{
		// Replacement also swaps the old part for the new one in the sub element list. If the
		// policy forbids replacement, the map is restored before the exception.
		return (WsdlPart) putNode(parts, part);
	}

	void putPart(final Wsdl wsdl, final XElement element,
		final WsdlPart part)
	{
		// Parse-time variant: a duplicate part name is reported through WsdlParser.doubleNode
		// instead of throwing.
		putNode(wsdl, element, parts, part);
	}
	
	/** Returns a map with all parts. The map is unmodifiable. The map
	 * maps name -> <code>WsdlPart</code>.
	 * 
	 * @return a map with all parts
	 * 
	 * @see #putPart(WsdlPart)
	 * @see #putPart(Wsdl, XElement, WsdlPart)
	 */
	public Map getParts()
	{
		// The view is read-only but live, so parts added later show through it.
		return Collections.unmodifiableMap(parts);
	}
	
	public WsdlPart getPart(final String name) 
	{
		// Returns null for an unknown name.
		return (WsdlPart)parts.get(name); 
	}

	/** Extends super's cloneSpecAttributes.
	 * 
	 * @see com.sap.aii.utilxi.wsdl.api.WsdlNodeExtensible#cloneSpecAttributes(java.util.List)
	 */
	void cloneAddAttributes(final List oldList)
	{
		//the superclass' attributes are cloned in super's method cloneSpecAttributes
		this.parts = getClonedMap(oldList, parts);
	}

}
