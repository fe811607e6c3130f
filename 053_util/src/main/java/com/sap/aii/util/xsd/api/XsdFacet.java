package com.sap.aii.util.xsd.api;

import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XDOMException;
import com.sap.aii.util.xml.xdom.XElement;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * <b>XsdFacet</b> represents a <code>xs:&lt;facet&gt;</code> of the XSD.
 * 
 */
public class XsdFacet extends XsdNode {


	private static final long serialVersionUID = 42L;

	// To map facets to 2001
	private boolean mapTo2001 = true;

	private String facetName = "";

	private String facetValue = "";

	private boolean facetFixed = false;

	private static Set parents = new HashSet();

	static {
		parents.add(XsdRestriction.class);
	}

	protected Set getAllowedParents() {
		return parents;
	}

	protected XElement saveSpecificity(XElement parent)
		throws XsdException, XDOMException {
		// The facet name is used as the local name of the XML element, so an empty name yields an
		// element with no usable name.
		XElement el = factory.newXElement(getXNameOfXsdNode(facetName));
		//save attributes
		if (facetFixed) {
			XAttribute attrFixed =
				attributeFactory.newXAttribute("fixed", "true");
			el.add(attrFixed);
		}
		// The setter turns null into "", so a value attribute is always written, even if empty.
		if (facetValue != null) {
			XAttribute attrSubstitutionGroup =
				attributeFactory.newXAttribute("value", facetValue);
			el.add(attrSubstitutionGroup);
		}
		return el;
	}
	protected void loadSpecificity(
		XElement element,
		XsdSchema schema,
		XsdNode parent)
		throws XsdException {
		List att = element.getAttributes();
		Iterator iter = att.iterator();
		while (iter.hasNext()) {
			XAttribute a = (XAttribute) iter.next();
			if (!isSchemaNamespace(a))
				continue;
			if (a.getLocalName().equals("id")) {
				setId(a.getValue());
			} else if (a.getLocalName().equals("value")) {
				setFacetValue(a.getValue());
			} else if (a.getLocalName().equals("fixed")) {
				setFacetFixed(a.getValue().equals("true"));
			} else {
				throwNotAllowedAttributeException(a, 2);
			}
		}
		// The name is read from the element's local name rather than from an attribute, after all
		// attributes are processed.
		String name = element.getLocalName();
		if (mapTo2001 && name.equals("precision"))
			name = "totalDigits";
		if (mapTo2001 && name.equals("scale"))
			name = "fractionDigits";
		setFacetName(name);
		if (parent instanceof XsdRestriction)
			((XsdRestriction) parent).addFacet(this);
		else
			throwException(element, 2);
	}

	/**
	 * Protected constructor.
	 */
	protected XsdFacet() {
	}

	/**
	 * Creates a <code>XsdFacet</code> with a parent <code>XsdSchema</code>.
	 */
	public XsdFacet(XsdSchema schema) {
		super(schema);
	}

	/**
	 * Sets the name of a facet.
	 * 
	 * @param facetName A <code>String</code> containing the name of the facet.
	 */
	public void setFacetName(String facetName) {
		// Null is stored as "" so the name is never null.
		if (facetName == null)
			facetName = "";
		this.facetName = facetName;
	}

	/**
	 * Obtains the name of a facet.
	 * 
	 * @return The <code>String</code> containing the name of the facet or
	 * empty <code>String</code> when not set.
	 */
	public String getFacetName() {
		return this.facetName;
	}

	/**
	 * Sets the value of a facet.
	 * 
	 * @param facetValue The <code>String</code> contains the value of a facet.
	 */
	public void setFacetValue(String facetValue) {
		if (facetValue == null)
			facetValue = "";
		this.facetValue = facetValue;
	}

	/**
	 * Obtains the value of a facet.
	 * 
	 * @return The <code>String</code> contains the value of a facet or an
	 * empty <code>String</code> when not set.
	 */
	public String getFacetValue() {
		return this.facetValue;
	}

	/**
	 * Sets a marker whether a facet is to be fixed or not.
	 * 
	 * @param facetFixed the <code>boolean</code> indicates wheteher this facet
	 * is fixed.
	 */
	public void setFacetFixed(boolean facetFixed) {
		this.facetFixed = facetFixed;
	}

	/**
	 * Obtains a marker for the facet whether it is fixed.
	 * 
	 * @return the <code>boolean</code> marking for the fixed facet.
	 */
	public boolean getFacetFixed() {
		return this.facetFixed;
	}

}
