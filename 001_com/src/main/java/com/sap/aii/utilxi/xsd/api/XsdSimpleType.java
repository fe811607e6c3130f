package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 *  XSD object simpleType
 *
 * <PRE>
 * &lt;simpleType
 *   final = (#all | List of (list | union | restriction))
 *   id = ID
 *   name = NCName
 *   {any attributes with non-schema namespace . .
 * </PRE>
 *
 * Parents:  XsdSchema, XsdElement, XsdAttribute, XsdRestriction, XsdList, XsdUnion, XsdRedefine
 * Children:  &lt;restriction&gt;, &lt;list&gt;,  &lt;union&gt;
 */

public class XsdSimpleType extends XsdTypeDef {

	private static final long serialVersionUID = 42L;

	// Instance variables from xml attributes
	private String _final = null; // (#all | List of (list | union | restriction))

	// Instance variables to save sub type def
	private XsdRestriction restriction = null;
	private XsdUnion union = null;
	private XsdList list = null;

	// Array of allowed parents of this element.
	private static Set<Class> parents = new HashSet<Class>();


	static {
		parents.add(XsdSchema.class);
		parents.add(XsdElement.class);
		parents.add(XsdAttribute.class);
		parents.add(XsdRestriction.class);
		parents.add(XsdUnion.class);
		parents.add(XsdRedefine.class);
		parents.add(XsdList.class);
	}

	Set<Class> getAllowedParents() {
		return parents;
	}

	XElement saveSpecificity() throws XsdException, XDOMException {

		// The element is always written, even with no attributes or children.
		final XElement el = new XElement(getXNameOfXsdNode("simpleType"));

		// An empty final value is treated like an absent one and not written.
		if (_final != null && !_final.equals(""))  {
			final XAttribute attrFinal = new XAttribute("final", _final);
			el.add(attrFinal);
		}

		// Children are saved restriction, union, list; if more than one is set, all are written in
		// that order.
		if (restriction != null) {
			restriction.save(el);
		}

		if (union != null) {
			union.save(el);
		}

		if (list != null) {
			list.save(el);
		}

		return el;
	}

	void loadSpecificity(XElement element, XsdNode parent)
		throws XsdException {
		XAttribute attribute = null;
		Iterator iter = element.getAttributes();
		while (iter.hasNext()) {
			attribute = (XAttribute) iter.next();
			// Attributes outside the schema namespace are skipped, not rejected.
			if (!isSchemaNamespace(attribute))
			continue;

			if (attribute.getName().equals("id")) {
				// id = ID
				setId(attribute.getValue());
				continue;
			} else if (attribute.getName().equals("name")) {
				// name = NCName
				setName(attribute.getValue());
				continue;
			} else if (attribute.getName().equals("final")) {
				// final = (#all | List of (list | union | restriction))
				setFinal(attribute.getValue());
				continue;
			}
			// Any other schema-namespace attribute is an error.
			throwNotAllowedAttributeException(attribute, element);
		} // while more attributes.

		// Without a parent only the attributes are read and the type is not linked anywhere.
		if (parent == null) {
			return;
		}

      	    // Each parent kind takes this type by its own call; a parent outside these seven is
      	    // rejected.
      	    if (parent instanceof XsdSchema) {
             	((XsdSchema) parent).addTypeDef(this);
	    } else if (parent instanceof XsdElement) {
             	((XsdElement) parent).setLocalTypeDef2(this);
	    } else if (parent instanceof XsdAttribute) {
             	((XsdAttribute) parent).setLocalTypeDef2(this);

		// Sub elements for which this element is parent.
	    } else if (parent instanceof XsdRestriction) {
		((XsdRestriction) parent).setBaseSimpleType2(this);
	    } else  if (parent instanceof XsdUnion) {
		((XsdUnion) parent).addSimpleType(this);
	    } else  if (parent instanceof XsdRedefine) {
		((XsdRedefine) parent).addRedefinedObject(this);
	    } else if (parent instanceof XsdList) {
		((XsdList) parent).setSimpleType2(this);
	    } else {
		throwNotAllowedElementException(element);
	    }
	}

	List<XsdNode> getChildrenWithoutAnnotation() {
	    List<XsdNode> children = new ArrayList<XsdNode>();
	    // Order here is restriction, list, union, which differs from the save order.
	    if (restriction != null) children.add(restriction);
	    if (list != null) children.add(list);
	    if (union != null) children.add(union);

	    return Collections.unmodifiableList(children);
	}

	//                               *********************
	//                               * Specific interfaces *
	//                               *********************

	// Getters and setters for content element
	public void setRestriction(XsdRestriction restriction) {
		// Replaces any previous restriction without a check; the loader uses setRestriction2
		// instead.
		this.restriction = restriction;
		if (restriction != null) {
			restriction.addNotify(this);
		}
	}

	/**
	 * Only rejects a second restriction; a union or list already set does not block it.
	 */
	void setRestriction2(XsdRestriction restriction) throws XsdException {
		if (this.restriction != null) {
			throwDoubleContentChildException(this, "restriction | list | union");
		}
		setRestriction(restriction);
	}

	public XsdRestriction getRestriction() {
		return restriction;
	}

	public void setUnion(XsdUnion union) {
		this.union = union;
		if (union != null) {
			union.addNotify(this);
		}
	}

	/**
	 * Only rejects a second union; a restriction or list already set does not block it.
	 */
	void setUnion2(XsdUnion union) throws XsdException {
		if (this.union != null) {
			throwDoubleContentChildException(this, "restriction | list | union");
		}
		setUnion(union);
	}

	public void setList(XsdList list) {
		this.list = list;
		if (list != null) {
			list.addNotify(this);
		}
	}

	/**
	 * Only rejects a second list; a restriction or union already set does not block it.
	 */
	void setList2(XsdList list) throws XsdException {
		if (this.list != null) {
			throwDoubleContentChildException(this, "restriction | list | union");
		}
		setList(list);
	}


	public XsdUnion getUnion() {
	    return union;
	}

	public XsdList getList() {
	    return list;
	}


	/**
           * Not standard API method. Sets the value of attribute final. The attribute is a space separated list
           * containing one or more of the following keywords: "", restriction", "list",  "union, or "#all".
           */
	public void setFinal (String _final) {
		this._final = _final;
	}

	/**
           * Not standard API method. Gets the value of attribute final. The attribute is a space separated list containing zero, one or more
           * of the following keywords: "", restriction", "list",  "union, or "#all".
           */
	public String getFinal () {
		return _final;
	}

	/**
	 * Returns 2 when a restriction is set and 0 otherwise, even if a list or union is set.
	 */
	public int getModification() {
	    if (restriction == null)
		return 0;
	    else
		return 2;
	}

	public XName getBaseTypeName() {
	    if (restriction == null)
		return null;
	    else
		return restriction.getBaseType();
	}

	void addNodeNamespaces() {
	}


	void addNotifyChildren() {
	    if (restriction != null)
		restriction.addNotify(this);
	    if (union != null)
		union.addNotify(this);
	    if (list != null)
		list.addNotify(this);
	}


	/**
	 * Not standard API method.
	 */
	public XsdSimpleType getRestrictionBaseSimpleType() {
	    if (restriction == null)
		return null;
	    else
		return restriction.getBaseSimpleType();
	}

	/**
	 * Not standard API method.
	 */
	public XName getRestrictionBaseTypeRef() {
	    if (restriction == null)
		return null;
	    else
		return restriction.getBaseType();
	}

	/**
	 * Not standard API method.
	 */
	public void setRestrictionBaseTypeRef(XName baseTypeRef) {
	    // Creates an empty restriction if none exists, so a restriction is present afterwards.
	    getNotNullResctriction().setBaseType(baseTypeRef);
	}

	/**
	 * Not standard API method.
	 */
	public void addRestrictionFacet(XsdFacet facet) {
		// A null facet is ignored and does not create a restriction.
		if (facet == null)
			return;

	    getNotNullResctriction().addFacet(facet);
	}

	/**
	 * The restriction created here gets no addNotify call, unlike one set through setRestriction.
	 */
	private XsdRestriction getNotNullResctriction() {
	    if (restriction == null)
			restriction = new XsdRestriction();
	    return restriction;
	}

}
