/*
 * Holds the settings for one XML element: name parts, JSON type, default text and an array flag,
 * set through chained calls. type() turns a type name into a JSONType by looking it up in fixed
 * alias lists. Any unknown name maps to unsupported rather than throwing, and isValidDataType lets
 * callers check a name before storing it.
 */
package com.sap.aii.adapter.rest.ejb.json;

import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.namespace.QName;

/**
 * Configuration Data about an element.
 * 
 * Method calls can be chained for more compact code such as:
 * new ElementMetdata("example").namespace("http://example.com/ns").type("xs:string")
 */
public class ElementMetdata {
	
	private final String local_;
	private String prefix_ = null;
	private String namespace_ = null;
	/**
	 * Stays null until type() is called, which is different from the unsupported value that an
	 * unknown name produces.
	 */
	private CustomMappedNamespaceConvention.JSONType type_ = null;
	private String default_ = null;
	private boolean isArray_ = false;
	
	/**
	 * Matching is exact and case-sensitive, so "xs:string" is a string but "String" is not; the
	 * lists share no entry.
	 */
	static final ArrayList<String> stringTypeNames = new ArrayList<String>(Arrays.asList("string", "xs:string", "xsd:string"));
	static final ArrayList<String> intTypeNames = new ArrayList<String>(Arrays.asList("int", "integer", "xs:integer", "xsd:integer"));
	static final ArrayList<String> boolTypeNames = new ArrayList<String>(Arrays.asList("bool", "boolean", "xs:boolean", "xsd:boolean"));
	static final ArrayList<String> decimalTypeNames = new ArrayList<String>(Arrays.asList("decimal", "numeric", "xs:decimal", "xsd:decimal"));
	static final ArrayList<String> floatTypeNames = new ArrayList<String>(Arrays.asList("float", "xs:float", "xsd:float"));
	static final ArrayList<String> doubleTypeNames = new ArrayList<String>(Arrays.asList("double", "xs:double", "xsd:double"));
	
	public ElementMetdata(String localPart) {
		local_ = localPart;
	}
	
	/**
	 * QName getters give empty strings rather than null for an absent prefix or namespace, unlike
	 * the String constructor, which leaves both null.
	 */
	public ElementMetdata(QName qname) {
		namespace_ = qname.getNamespaceURI();
		prefix_ = qname.getPrefix();
		local_ = qname.getLocalPart();
	}
	
	public ElementMetdata prefix(String prefix) {
		prefix_ = prefix;
		return this;
	}
	
	public ElementMetdata namespace(String namespace) {
		namespace_ = namespace;
		return this;
	}
	
	/**
	 * An unrecognised name, or null, stores unsupported without any error.
	 */
	public ElementMetdata type(String type) {
		type_ = parseType(type);
		return this;
	}
	
	public ElementMetdata deflt(String deflt) {
		default_ = deflt;
		return this;
	}
	
	public ElementMetdata isArray(boolean isArray) {
		isArray_ = isArray;
		return this;
	}

	public String getLocal() {
		return local_;
	}

	public String getNamespace() {
		return namespace_;
	}

	public String getPrefix() {
		return prefix_;
	}

	public CustomMappedNamespaceConvention.JSONType getType() {
		return type_;
	}

	public String getDefault() {
		return default_;
	}

	public boolean isArray() {
		return isArray_;
	}
	
	public static boolean isValidDataType(String type) {
		return parseType(type) != CustomMappedNamespaceConvention.JSONType.unsupported;
	}
	
	/**
	 * Checks the lists in order and keeps unsupported when none contains the name, e.g. "numeric"
	 * gives decimal and "xs:date" gives unsupported.
	 */
	private static CustomMappedNamespaceConvention.JSONType parseType(String type) {
		CustomMappedNamespaceConvention.JSONType result = CustomMappedNamespaceConvention.JSONType.unsupported;
		if (stringTypeNames.contains(type)) {
			result = CustomMappedNamespaceConvention.JSONType.string;
		} else if (intTypeNames.contains(type)) {
			result = CustomMappedNamespaceConvention.JSONType.integer;
		} else if (boolTypeNames.contains(type)) {
			result = CustomMappedNamespaceConvention.JSONType.bool;
		} else if (decimalTypeNames.contains(type)) {
			result = CustomMappedNamespaceConvention.JSONType.decimal;
		} else if (floatTypeNames.contains(type)) {
			result = CustomMappedNamespaceConvention.JSONType.float_;
		} else if (doubleTypeNames.contains(type)) {
			result = CustomMappedNamespaceConvention.JSONType.double_;
		}
		return result;
	}
}
