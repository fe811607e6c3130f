package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.XNamespace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 *  XSD object union
 *
 * <PRE>
 * &lt;union
 *   id = ID
 *   memberTypes = List of QName    required
 *   {any attributes with non-schema namespace . .
 *   annotation?, simpleType*
 * </PRE>
 *
 * Parents:  XsdSimpleType
 * Children: XsdSimpleType, XsdAnnotation
 */

public class XsdUnion extends XsdNode {
	private static final long serialVersionUID = 42L;

    private List<XName> memberTypes = null; // QName, space separated
    private List<XsdSimpleType> simpleTypes = null; // xsd:simpleType, element

	private static Set<Class> parents = new HashSet<Class>();

	static {
		parents.add(XsdSimpleType.class);
	}

	Set<Class> getAllowedParents() {
		return parents;
	}

	XElement saveSpecificity() throws XsdException, XDOMException {

		final XElement el = new XElement(getXNameOfXsdNode("union"));

		// memberTypes is written only when at least one member type exists; an empty list gives no
		// attribute.
		if (!getMemberTypes().isEmpty()) {
			String value = "";

			for (int i = 0; i < getMemberTypes().size(); i++) {
				XName qName = getMemberTypes().get(i);
				String prefixedType = getPrefixedTypeName(qName);
				// Prefixed names are joined with single spaces; for example two types give "p:a
				// p:b".
				value = "".equals(value) ? prefixedType : value + " "
						+ prefixedType;

				// QName has prefix, should have namespace
				final XNamespace xNS = XDOMFactory.getXNamespace(qName
						.getPrefix(), qName.getUri());

				// Prefix does not matter; always use same.
				el.add(xNS);
			}
			// QName has prefix
			final XAttribute attrMemberTypes = new XAttribute("memberTypes",
					value);

			// One namespace declaration is added per member type, so each prefix used in the value
			// is declared.
			el.add(attrMemberTypes);
		}

		// Save sub elements.
		for (int i = 0; i < getSimpleTypes().size(); i++) {
			getSimpleTypes().get(i).save(el);
		}

		return el;
	}

	void loadSpecificity(XElement element, XsdNode parent)
			throws XsdException {

		XAttribute attribute = null;
		Iterator iter = element.getAttributes();
		while (iter.hasNext()) {
			attribute = (XAttribute) iter.next();
			if (!isSchemaNamespace(attribute))
				continue;

			if (attribute.getName().equals("id")) {
				// id = ID
				setId(attribute.getValue());
				continue;
			} else if (attribute.getName().equals("memberTypes")) {
				// memberTypes = List of QName
				setMemberTypes(attribute.getValue(), element);
				continue;
			}

			// Any other schema-namespace attribute is an error.
			throwNotAllowedAttributeException(attribute,
					element);
		} // while more attributes.

		if (parent == null) {
			return;
		}

		// A union is only accepted under a simple type; setUnion2 fails if that type already has
		// one.
		if (parent instanceof XsdSimpleType) {
			((XsdSimpleType) parent).setUnion2(this);
		} else {
			throwNotAllowedElementException(element);
		}
	}

	@Override
	List<XsdNode> getChildrenWithoutAnnotation() {
		if (simpleTypes == null)
			return Collections.emptyList();

		List<XsdNode> children = new ArrayList<XsdNode>();
		children.addAll(simpleTypes);
		
		return Collections.unmodifiableList(children);
	}

	private void createMemberTypeList() {
		if (memberTypes == null) {
			memberTypes = new ArrayList<XName>(2);
		}
	}
	
	private void createSimpleTypeList() {
		if (simpleTypes == null) {
			simpleTypes = new ArrayList<XsdSimpleType>(2);
		}
	}
	
	void setMemberTypes(String memberTypesValues, XElement element)
		throws XsdException {
		// A null value leaves the current list unchanged; an empty string clears it.
		if (memberTypesValues == null)
			return;

		createMemberTypeList();
		memberTypes.clear();

		// Splits on whitespace; each token must resolve against the element's namespaces or
		// loading fails.
		StringTokenizer token = new StringTokenizer(memberTypesValues);
		while (token.hasMoreTokens()) {
			String prefixedType = token.nextToken();
			XName qName = getQNameForRef(prefixedType, element, // exception
					"memberTypes");
			memberTypes.add(qName);
		}
	}

	/**
         * Not standard API method.
         */
	public List<XName> addMemberType(XName memberType) {
		// A null member type is ignored; the returned list is always read only.
		if (memberType == null)
			return getMemberTypes();

		createMemberTypeList();
		memberTypes.add(memberType);
		return getMemberTypes();
	}

	/**
         * Not standard API method.
         */
	public List<XName> removeMemberType(XName memberType) {
		// Returns whatever removeChild gives for memberTypes, which may still be null.
		return XsdHelper.removeChild(memberTypes, memberType);
	}

	/**
         * Not standard API method.
         */
	public List<XName> getMemberTypes() {
		if (memberTypes == null)
			return Collections.emptyList();

		return Collections.unmodifiableList(memberTypes);
	}

	/**
         * Not standard API method.
         */
	public List<XsdSimpleType> addSimpleType(XsdSimpleType simpleType) {
		if (simpleType == null)
			return getSimpleTypes();

		createSimpleTypeList();
		simpleTypes.add(simpleType);
		simpleType.addNotify(this);

		return getSimpleTypes();
	}

	/**
         * Not standard API method.
         */
	public List<XsdSimpleType> removeSimpleType(XsdSimpleType simpleType) {
		XsdHelper.removeChild(simpleTypes, simpleType);
		return getSimpleTypes();
	}

	/**
         * Not standard API method.
         */
	public List<XsdSimpleType> getSimpleTypes() {
		if (simpleTypes == null)
			return Collections.emptyList();

		return Collections.unmodifiableList(simpleTypes);
	}

	// Methods used by internal XSD tools

	/**
         * Not standard API method. Adds namespaces of all children.
         * Removes and replaces qnames which refer to namespaces with prefixes.
         */
	void addNodeNamespaces() {
		XName qn;
		XName qnNew;
		// Entries are replaced in place at the same index, so list order is kept.
		for (int i = 0; i < getMemberTypes().size(); i++) {
			qn = getMemberTypes().get(i);
			qnNew = addNamespaceToSchema(qn);

			if (qnNew != null) {
				memberTypes.remove(i);
				memberTypes.add(i, qnNew);
			}
		}
	}

	void addNotifyChildren() {
		for (int i = 0; i < getSimpleTypes().size(); i++) {
			getSimpleTypes().get(i).addNotify(this);
		}
	}

	/**
     * Not standard API method. Changes xml namespaces in all children.
     */
	void changeOwnReferences(XNamespace oldNS, XNamespace newNS) {
		XName name;

		// Only names that changeXName returns as non-null are replaced; others stay as they were.
		for (int i = 0; i < getMemberTypes().size(); i++) {
			name = getMemberTypes().get(i);
			name = changeXName(name, oldNS, newNS);

			if (name != null) {
				memberTypes.remove(i);
				memberTypes.add(i, name);
			}
		}
	}

}
