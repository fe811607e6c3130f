package com.sap.aii.util.xsd.api;

import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XDOMException;
import com.sap.aii.util.xml.xdom.XElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Represents a restriction mechanism for complex/simple type
 */
public class XsdRestriction extends XsdExtension
{
	private static final long serialVersionUID = 42L;
	private XsdSimpleType baseSimpleType = null;
	private List facets = new ArrayList();
	
	/**
	 * A shared static set is returned to callers; changing it would change the rule for every
	 * instance.
	 */
	private static Set parents = new HashSet();
	static{
		parents.add(XsdSimpleType.class); 
		parents.add(XsdComplexContent.class); 
		parents.add(XsdSimpleContent.class);
	}
	
	/**
	 * Returns the node types allowed as parent of a restriction.
	 * @see com.sap.aii.util.xsd.api.XsdNode#getAllowedParents()
	 */
	protected Set getAllowedParents()
	{
		return parents;
	}

	/**
	 * Override from Abstract method saveSpecificity.
	 * @see com.sap.aii.util.xsd.api.XsdNode#saveSpecificity(com.sap.aii.util.xml.xdom.XElement)
	 */
	protected XElement saveSpecificity(XElement parent) throws XsdException, XDOMException
	{
		// The base simple type is written before the facets, and the common data follows them.
		XElement el = factory.newXElement(getXNameOfXsdNode("restriction"));
		if(baseSimpleType != null) baseSimpleType.save(el);
		for (int i=0; i<facets.size(); i++) ((XsdFacet)facets.get(i)).save(el);
		saveCommonData(el);
		return el;
	}

	/**
	* Override from Abstract method loadSpecificity.
	* @see		com.sap.aii.util.xsd.api.XsdNode#loadSpecificity(com.sap.aii.util.xml.xdom.XElement, com.sap.aii.util.xsd.api.XsdSchema, com.sap.aii.util.xsd.api.XsdNode)
	*/
	protected void loadSpecificity(XElement element, XsdSchema schema, XsdNode parent)
			throws XsdException
	{
		List attributes = element.getAttributes();
		Iterator iter = attributes.iterator();
		while(iter.hasNext())
		{
			XAttribute attribute = (XAttribute) iter.next();
			if (!isSchemaNamespace(attribute)) continue;
			
			if(attribute.getLocalName().equals("id"))
				this.setId(attribute.getValue());
			else
				if(attribute.getLocalName().equals("base"))
					processBase(this, attribute, element);
				else
					throwNotAllowedAttributeException(attribute, (byte)2);
		}
		
		// The restriction attaches itself to its parent here, and any parent type not listed is
		// rejected.
		if (parent instanceof XsdSimpleType) ((XsdSimpleType) parent).setRestriction(this);
		else if (parent instanceof XsdSimpleContent) ((XsdSimpleContent) parent).setRestriction(this);
		else if (parent instanceof XsdComplexContent) ((XsdComplexContent) parent).setRestriction(this);
		else throwException(element, (byte)2);
	}

	protected XsdRestriction()
	{
		super();
	}
	
	public XsdRestriction(XsdSchema root)
	{
		super(root);
	}
	
	protected XsdRestriction(XsdSchema root, XsdNode parent)
	{
		super(root, parent);
	}

	/**
	 * Sets the base simple type for this restriction.
	 * @param baseSimpleType simple type restricted by this restriction
	 */
	public void setBaseSimpleType(XsdSimpleType baseSimpleType)
	{
		// Setting the parent keeps the back-link consistent; null clears the base type without
		// touching the old one.
		if (baseSimpleType != null)baseSimpleType.setParent(this);
		this.baseSimpleType = baseSimpleType;
	}
	
	/**
	 * Return the base type for this restriction
	 */
	public XsdSimpleType getBaseSimpleType()
	{
		return baseSimpleType;
	}

	/**
	 * Adds a new facet
	 * @param facet facet for this restriction
	 */
	public void addFacet(XsdFacet facet)
	{
		// Null facets are ignored silently.
		if (facet == null) return;
		facet.setParent(this);
		facets.add(facet);
	}
	
	/**
	 * Return list of facets for this restriction
	 */
	public List getFacets()
	{
		// The live list is returned, so facets added directly bypass the setParent call in
		// addFacet.
		return facets;
	}

}
