package com.sap.aii.util.xsd.api;

import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.xml.xdom.XElement;
import com.sap.aii.util.xml.xdom.io.XDOMOutputter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XsdHelper implements IXsdConstants {
	// ----------------- constants -------------
	private static final String MSG_WRONG_VALUE_OCCUARANCE = "MSG_WRONG_VALUE_OCCUARANCE";

	// ------------------- methods -------------

	public static int setOccurence(String value, boolean allowUnbounded) throws XsdException {
		// "unbounded" is mapped to -1 only when allowed; otherwise it falls through to integer
		// parsing and is rejected as a wrong occurrence value.
		if (allowUnbounded) {
			if (value.equals("unbounded"))
				return -1;
		}

		try {
			// Negative numbers parse successfully, so "-1" given here reads the same as
			// "unbounded". A null value throws NullPointerException, not XsdException.
			Integer i = new Integer(value);
			return i.intValue();
		}
		catch (NumberFormatException nfEx) {
			throw new XsdException(new BabelMessage("com.sap.aii.util.xsd.api.rb_XsdParsing." + MSG_WRONG_VALUE_OCCUARANCE, value));
		}
	}

	public static String getOccurence(int value) {
		String ret = "";

		// Any negative value is written as "unbounded", mirroring setOccurence: -1 becomes
		// "unbounded", 3 becomes "3".
		if (value >= 0)
			ret = Integer.toString(value);
		else
			ret = "unbounded";

		return ret;
	}

	/**
	 * ----------------------------------------restrictions------------------------------------------------
	 */
	/**
	 * This constant lists the facets which are allowed for any type, if the type
	 * is not given.
	 */

	private static final String[] allFacets = {"length", "minLength", "maxLength", "pattern",
			"enumeration", "whiteSpace", "maxInclusive", "maxExclusive", "minExclusive",
			"minInclusive", "totalDigits", "fractionDigits"};

	/**
	 * Allowed facets for string, the binary types, anyURI, QName, NOTATION and the
	 * single-valued types derived from string.
	 */
	private static final String[] facetSet1 = { "length", "minLength", "maxLength", "pattern",
			"enumeration", "whiteSpace"};

	/**
	 * Allowed facets for the list types NMTOKENS, IDREFS and ENTITIES.
	 */
	private static final String[] facetSet5 = { "length", "minLength", "maxLength", "pattern",
			"enumeration", "whiteSpace"};

	/**
	 * Allowed facets for the primitive type boolean.
	 */
	private static final String[] facetSet2 = { "pattern", "whiteSpace"};

	/**
	 * Allowed facets for the primitive type decimal and the types derived from it.
	 */
	private static final String[] facetSet3 = { "pattern", "whiteSpace", "maxInclusive",
			"maxExclusive", "minExclusive", "minInclusive", "enumeration", "totalDigits",
			"fractionDigits"};

	/**
	 * Allowed facets for float, double, duration and the date and time types.
	 */
	private static final String[] facetSet4 = { "pattern", "enumeration", "whiteSpace",
			"maxInclusive", "maxExclusive", "minExclusive", "minInclusive"};

	/**
	 * These two maps and lists are filled only in the static blocks below; the lists keep
	 * insertion order for the select-list getters.
	 */
	private static final Map primitiveTypesFacetMap = new Hashtable();
	private static final List primitiveTypesList = new ArrayList();

	static {
		putPrimitiveType("string", facetSet1);
		putPrimitiveType("boolean", facetSet2);
		putPrimitiveType("decimal", facetSet3);
		putPrimitiveType("float", facetSet4);
		putPrimitiveType("double", facetSet4);
		putPrimitiveType("duration", facetSet4);
		putPrimitiveType("dateTime", facetSet4);
		putPrimitiveType("time", facetSet4);
		putPrimitiveType("date", facetSet4);
		putPrimitiveType("gYearMonth", facetSet4);
		putPrimitiveType("gYear", facetSet4);
		putPrimitiveType("gMonthDay", facetSet4);
		putPrimitiveType("gDay", facetSet4);
		putPrimitiveType("gMonth", facetSet4);
		putPrimitiveType("hexBinary", facetSet1);
		putPrimitiveType("base64Binary", facetSet1);
		putPrimitiveType("anyURI", facetSet1);
		putPrimitiveType("QName", facetSet1);
		putPrimitiveType("NOTATION", facetSet1);
	}

	/**
	 * Static initializers run in textual order, so both maps must be filled before typeSet is
	 * built from their lists.
	 */
	private static final Map derivedTypesFacetMap = new HashMap();
	private static final List derivedTypesList = new ArrayList();

	static {
		// derived types string
		putDerivedType("normalizedString", facetSet1);
		putDerivedType("token", facetSet1);
		putDerivedType("language", facetSet1);
		putDerivedType("NMTOKEN", facetSet1);
		putDerivedType("NMTOKENS", facetSet5);
		putDerivedType("Name", facetSet1);
		putDerivedType("NCName", facetSet1);
		putDerivedType("ID", facetSet1);
		putDerivedType("IDREF", facetSet1);
		putDerivedType("IDREFS", facetSet5);
		putDerivedType("ENTITY", facetSet1);
		putDerivedType("ENTITIES", facetSet5);
		// derived types decimal
		putDerivedType("integer", facetSet3);
		putDerivedType("nonPositiveInteger", facetSet3);
		putDerivedType("negativeInteger", facetSet3);
		putDerivedType("long", facetSet3);
		putDerivedType("int", facetSet3);
		putDerivedType("short", facetSet3);
		putDerivedType("byte", facetSet3);
		putDerivedType("nonNegativeInteger", facetSet3);
		putDerivedType("unsignedLong", facetSet3);
		putDerivedType("unsignedInt", facetSet3);
		putDerivedType("unsignedShort", facetSet3);
		putDerivedType("unsignedByte", facetSet3);
		putDerivedType("positiveInteger", facetSet3);
	}

	/**
	 * Built once from both lists; types added to the lists after class initialization would not be
	 * seen by isBaseType.
	 */
	private static final Set typeSet;

	static {
		// Depends on the two preceding static blocks having already run.
		typeSet = getTypeSet(true, true);
	}

	private static final void putPrimitiveType(String typeName, String[] facets) {
		primitiveTypesFacetMap.put(typeName, facets);
		primitiveTypesList.add(typeName);
	}

	private static final void putDerivedType(String typeName, String[] facets) {
		derivedTypesFacetMap.put(typeName, facets);
		derivedTypesList.add(typeName);
	}

	/**
	 * sets a new Restriction.
	 */
	public static void setRestriction(Map facets, String name, String value) {
		facets.put(name, value);
	}

	/**
	 * retrieves a given facet's value.
	 */
	public static String getRestriction(Map facets, String name) {
		return (String) facets.get(name);
	}

	/**
	 * returns the names of the restrictions allowed by the given type.
	 */
	public static String[] getAllowedFacets(String localXsdTypeName) {
		// A null type name means the type is unknown, so every facet is offered; a name that is
		// not built in gets an empty array instead.
		if (localXsdTypeName == null) {
			return allFacets;
		}
		String[] facetNames = (String[]) primitiveTypesFacetMap.get(localXsdTypeName);
		if (facetNames == null) {
			facetNames = (String[]) derivedTypesFacetMap.get(localXsdTypeName);
		}
		if (facetNames == null) {
			facetNames = new String[0];
		}
		// The returned arrays are the shared static arrays, so a caller writing into them changes
		// the result for every later caller.
		return facetNames;
	}

	/**
	 * ----------------------------------------type specific helpers------------------------------------------------
	 */

	private static final List getPrimitiveTypesList() {
		// Wrapped read-only so callers cannot alter the registry through the returned list.
		return Collections.unmodifiableList(primitiveTypesList);
	}

	private static final List getDerivedTypesList() {
		return Collections.unmodifiableList(derivedTypesList);
	}

	/**
	 * Returns all primitive types, which can be used for building derived types of. The prefix of the types isn't
	 * included. This method should be used for filling a select-list.
	 */
	public static String[] getPrimitiveTypes() {
		return (String[]) getPrimitiveTypesList().toArray(new String[0]);
	}

	/**
	 * Returns all derived types. The prefix of the types isn't included. This method should be used for filling a
	 * select-list.
	 */
	public static String[] getDerivedTypes() {
		return (String[]) getDerivedTypesList().toArray(new String[0]);
	}

	/**
	 * Returns true, if the given type is a primitive or derived built-in type, which can be used in an element
	 * declaration. Returns false, if not.
	 */
	public static boolean isBaseType(String typeName) {
		return typeSet.contains(typeName);
	}

	private static final Set getTypeSet(boolean primitive, boolean derived) {
		Set ret = new HashSet();
		if (primitive) {
			ret.addAll(primitiveTypesList);
		}
		if (derived) {
			ret.addAll(derivedTypesList);
		}
		return ret;
	}

	/**
	 * ----------------------------------------helpers to parse little strings------------------------------------------------
	 */
	/*
	 * Substring of string data from the first occurrence of firstSeparator up to and including the first character of
	 * the first occurrence of lastSeparator. Returns "" if firstSeparator is missing and null if lastSeparator is
	 * missing or comes before firstSeparator.
	 */
	private static String findSubstring(String data, String firstSeparator, String lastSeparator) {
		// Worked example: for "a(b)c" with "(" and ")" the result is "(b)"; both separators are
		// included when each is one character long.
		int pos1 = data.indexOf(firstSeparator);
		if (pos1 == -1) {
			return "";
		}
		int pos2 = data.indexOf(lastSeparator);
		// pos2 is found from the start of the string, so an earlier lastSeparator yields null even
		// if another follows firstSeparator.
		if ((pos2 == -1) || (pos1 > pos2)) {
			return null;
		} else {
			return data.substring(pos1, pos2 + 1);
		}
	}

	/* ----------------------------MISC-------------------------------------------- */
	protected static String getAnyContentAsString(XElement element) {
		if (element == null)
			return "";
		String name = element.getLocalName();
		// Only appinfo and documentation elements are serialized; any other element gives an empty
		// string.
		if (!(name.equals("appinfo") || name.equals("documentation")))
			return "";
		try {
			XDOMOutputter builder = new XDOMOutputter("  ", true);
			String content = builder.write(element);
			return content;
		}
		catch (Exception ex) {
			return "";
		}
	}

}
