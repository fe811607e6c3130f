/*
 * Identifies a global XSD component by target namespace, local name and category number, for use
 * as a map key and as a serialisable reference. A null namespace or name is stored as an empty
 * string, so equals and hashCode always compare non-null strings. getNarrowedKey folds the simple
 * and complex type categories into CATEGORY_TYPE, so a lookup by type name can match either kind.
 * serialize writes an xsdGlobalKey element with name, namespace and category attributes.
 * deserialize reads it back and returns null for a wrong tag or a missing attribute.
 */
package com.sap.aii.ib.core.xsd;

import com.sap.aii.utilxi.core.strings.StringConversion;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.api.XsdAttribute;
import com.sap.aii.utilxi.xsd.api.XsdAttributeGroup;
import com.sap.aii.utilxi.xsd.api.XsdComplexType;
import com.sap.aii.utilxi.xsd.api.XsdElement;
import com.sap.aii.utilxi.xsd.api.XsdGroup;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.aii.utilxi.xsd.api.XsdSchema;
import com.sap.aii.utilxi.xsd.api.XsdSimpleType;

import java.io.Serializable;
import java.util.Arrays;

public class XsdGlobalKey implements Serializable {
	private static final long serialVersionUID = 42L;

	private static final XName TAG_KEY = XDOMFactory.getXName("xsdGlobalKey");
	private static final XName ATT_NAME = XDOMFactory.getXName("name");
	private static final XName ATT_NAMESPACE = XDOMFactory.getXName("namespace");
	private static final XName ATT_CATEGORY = XDOMFactory.getXName("category");

	public static final int CATEGORY_ELEMENT = 1;
	public static final int CATEGORY_ATTRIBUTE = 2;
	public static final int CATEGORY_COMPLEX_TYPE = 3;
	public static final int CATEGORY_SIMPLE_TYPE = 4;
	public static final int CATEGORY_ELEMENT_GROUP = 5;
	public static final int CATEGORY_ATTRIBUTE_GROUP = 6;
	/**
	 * Combined category for "any type definition", produced by getNarrowedKey.
	 */
	public static final int CATEGORY_TYPE = -1;

	private final String targetNamespace;
	private final String name;
	private final int category;
	/**
	 * Built lazily by the synchronized getXName and then reused.
	 */
	private XName xname = null;
	/**
	 * Cached hash; 0 means "not yet computed", so a key whose real hash is 0 recomputes it on each
	 * call.
	 */
	private int hashValue = 0;

	public XsdGlobalKey(String targetNamespace, String name, int category) {
		super();
		if (targetNamespace == null)
			this.targetNamespace = "";
		else
			this.targetNamespace = targetNamespace;
		if (name == null)
			this.name = "";
		else
			this.name = name;
		this.category = category;
	}

	public XsdGlobalKey(XName qname, int category) {
		this(qname.getUri(), qname.getName(), category);
	}

	public String getTargetNamespace() {
		return targetNamespace;
	}

	public String getName() {
		return name;
	}

	synchronized public XName getXName() {
		if (xname == null) {
			xname = XDOMFactory.getXName(name, targetNamespace);
		}
		return xname;
	}

	public int getCategory() {
		return category;
	}

	/**
	 * Example: a key ("urn:a", "T", CATEGORY_COMPLEX_TYPE) becomes ("urn:a", "T", CATEGORY_TYPE).
	 * Other categories return this same instance.
	 */
	public XsdGlobalKey getNarrowedKey() {
		if (category == CATEGORY_COMPLEX_TYPE || category == CATEGORY_SIMPLE_TYPE) {
			return new XsdGlobalKey(targetNamespace, name, CATEGORY_TYPE);
		} else {
			return this;
		}
	}

	/**
	 * Default implementation of equals for global keys of a XSD
	 */
	public boolean equals(Object o) {
		if (o == null || !(o instanceof XsdGlobalKey))
			return false;
		XsdGlobalKey k = (XsdGlobalKey) o;
		// Category is compared exactly, so a CATEGORY_TYPE key never equals a complex or simple
		// type key with the same name unless that key is narrowed first.
		return targetNamespace.equals(k.targetNamespace) && name.equals(k.name) && category == k.category;
	}

	/**
	 * Default implementation of hashCode for global keys of a XSD
	 */
	public int hashCode() {
		if (hashValue == 0) {
			// Hashes the same three fields that equals compares, which keeps equal keys in the
			// same hash bucket.
			hashValue = Arrays.asList(new Object[] { targetNamespace, name, new Integer(category) }).hashCode();
		}
		return hashValue;
	}

	/**
	 * Returns null for nodes that are not global and for node kinds outside the six categories.
	 * The namespace is taken from the node's owning schema.
	 */
	public static XsdGlobalKey getGlobalKey(XsdNode node) {
		if (!node.isGlobal())
			return null;
		int category;
		if (node instanceof XsdElement) {
			category = CATEGORY_ELEMENT;
		} else if (node instanceof XsdAttribute) {
			category = CATEGORY_ATTRIBUTE;
		} else if (node instanceof XsdComplexType) {
			category = CATEGORY_COMPLEX_TYPE;
		} else if (node instanceof XsdSimpleType) {
			category = CATEGORY_SIMPLE_TYPE;
		} else if (node instanceof XsdGroup) {
			category = CATEGORY_ELEMENT_GROUP;
		} else if (node instanceof XsdAttributeGroup) {
			category = CATEGORY_ATTRIBUTE_GROUP;
		} else {
			return null;
		}
		XsdSchema schema = node.getSchema();
		String targetNS = schema.getTargetNamespaceUri();
		String name = node.getName();
		return new XsdGlobalKey(targetNS, name, category);
	}

	public String toString() {
		// Includes the raw category number after the readable label; toMessString leaves the
		// number out.
		return getCatString() + ": " + targetNamespace + ", " + name + ", " + category;
	}

	public String toMessString() {
		return getCatString() + ": " + targetNamespace + ", " + name;
	}

	public XElement serialize() {
		XElement ret = new XElement(TAG_KEY);
		ret.add(new XAttribute(ATT_NAME, name));
		ret.add(new XAttribute(ATT_NAMESPACE, targetNamespace));
		ret.add(new XAttribute(ATT_CATEGORY, StringConversion.int2String(category)));
		return ret;
	}

	public static XsdGlobalKey deserialize(XElement element) {
		if (!TAG_KEY.equals(element.getXName()))
			return null;
		String name = element.getAttributeValue(ATT_NAME);
		String namespace = element.getAttributeValue(ATT_NAMESPACE);
		String category = element.getAttributeValue(ATT_CATEGORY);
		// All three attributes must be present, since the constructor would otherwise turn a
		// missing name or namespace into an empty string.
		if (name == null || namespace == null || category == null)
			return null;
		return new XsdGlobalKey(namespace, name, StringConversion.String2int(category));
	}

	/**
	 * Category numbers outside the known constants are labelled "Unknown".
	 */
	private String getCatString() {
		switch (category) {
		case CATEGORY_ATTRIBUTE:
			return "Attribute";
		case CATEGORY_ATTRIBUTE_GROUP:
			return "Attribute group";
		case CATEGORY_COMPLEX_TYPE:
			return "Complex type";
		case CATEGORY_ELEMENT:
			return "Element";
		case CATEGORY_ELEMENT_GROUP:
			return "Group";
		case CATEGORY_SIMPLE_TYPE:
			return "Simple type";
		case CATEGORY_TYPE:
			return "Type";
		default:
			return "Unknown";
		}
	}
}
