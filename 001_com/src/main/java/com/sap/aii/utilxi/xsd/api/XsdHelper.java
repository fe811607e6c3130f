/*
 * Central static helper for the XSD object model. It holds fixed tables of XML Schema built-in
 * types: primitive and derived type lists, the facets each type allows, a parent/child type
 * hierarchy and facet-category sets. It also maps between schema tag names and node classes,
 * resolves prefixed names against elements or namespace mappings, builds and caches node paths for
 * messages, and edits node lists in place. The static fields are filled in textual order at class
 * load, and later fields read earlier ones, so moving a declaration can leave a table empty or
 * throw during class initialization.
 */
package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.XNamespace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class XsdHelper {
  /**
   * Used only by the static getQNameFromNamespaceMapping to log a missing prefix before throwing.
   */
  private static final Logger logger = Logger.getLogger(XsdHelper.class);

    /**
     * Converts the occurence of a node into long representation
     * -1 represents unbounded, -99 represent erroneous value
     * @param node XsdNode
     * @param value String
     * @param maxOccurs boolean
     * @throws XsdException
     * @return long
     */
    static long convertOccurence(XsdNode node, String value,
                                 boolean maxOccurs) throws XsdException {
        // -99 is the error marker returned when the text cannot be parsed as a long, and -1 is the
        // marker for unbounded, so callers must tell the two negative values apart.
        long retVal = -99L;
        // "unbounded" is accepted only for maxOccurs; for minOccurs it falls through to parsing,
        // fails, and yields -99 with an error message.
        if (maxOccurs && value.equals("unbounded")) return -1;
        try {
            Long i = new Long(value);
            retVal = i;
            // A negative number is still returned as parsed, for example "-5" returns -5, but an
            // error message is attached to the node so that validation can report it.
            if (retVal < 0) {
                node.addErrorMessage(new BabelMessage(
                      XsdPackageConstants.RB
                      + "WRONG_ATTR_VALUE", value, "minOccurs | maxOccurs",
                      getNodePath(node)));
            }
        } catch (NumberFormatException nfEx) {
            // Errors are recorded on the node rather than thrown, so callers must check the node's
            // messages; "abc" gives -99 plus a WRONG_ATTR_VALUE message naming the node path.
            node.addErrorMessage(new BabelMessage(XsdPackageConstants.RB +
                  "WRONG_ATTR_VALUE", value, "minOccurs | maxOccurs",
                  getNodePath(node)));
        }
        // The result is -99 on a parse failure, otherwise the parsed value, or -1 from the
        // unbounded shortcut above.
        return retVal;
    }

    /**
     * Converts the occurence of a node into string representation
     * @return String
     */
    public static final String getOccurence(long value) {
        String ret = "";
        // Every negative value, including the -99 error marker, is written back as "unbounded": 3
        // gives "3", 0 gives "0", and -1 or -99 give "unbounded".
        ret = value >= 0 ? Long.toString(value) : "unbounded";
        return ret;
    }

    /**
     * Master ordering of all facet names; every facet subset below is re-sorted into this order by
     * getSub, so a type's facets always come back in this sequence whatever order they were listed
     * in.
     */
    private static final String[] allFacets = new String[] {
            "length", "minLength", "maxLength", "pattern", "enumeration",
            "whiteSpace", "minInclusive", "maxInclusive", "minExclusive",
            "maxExclusive", "totalDigits", "fractionDigits",
    };
    /**
     * These arrays call getFacets during static initialization, so allFacets must be declared
     * above them; if it came later it would still be null and class loading would fail.
     */
    private static final String[] facetSetForString  =
    getFacets(new String[] {
            "length", "minLength", "maxLength", "pattern", "enumeration",
            "whiteSpace"});
    /**
     * Same as the string set without pattern, used for the list-valued types IDREFS, ENTITIES and
     * NMTOKENS.
     */
    private static final String[] facetSetForList  =
        getFacets(new String[] {
                "length", "minLength", "maxLength",  "enumeration",
                "whiteSpace"});
    private static final String[] facetSetForBoolean  =
    getFacets(new String[] {
            "pattern", "whiteSpace"});
    /**
     * Listed out of order but stored in master order: pattern, enumeration, whiteSpace,
     * minInclusive, maxInclusive, minExclusive, maxExclusive, totalDigits, fractionDigits (nine
     * entries).
     */
    private static final String[] facetSetForNumber  =
    getFacets(new String[] {
            "pattern", "whiteSpace", "maxInclusive", "maxExclusive",
            "minExclusive", "minInclusive", "enumeration",  "totalDigits" ,
            "fractionDigits",
    });
    /**
     * Shared by float, double and all date, time and duration types; it has the range facets but
     * none of the length or digit facets.
     */
    private static final String[] facetSetForDateTimeFloat  =
    getFacets(new String[] {
            "pattern", "enumeration", "whiteSpace", "maxInclusive",
            "maxExclusive", "minExclusive", "minInclusive"});

    /**
     * Returns a new array holding the given names reordered to match allFacets.
     */
    private static String[] getFacets(String[] facets) {
        return getSub(allFacets, facets);
    }

   // picks the entries of sub in the order in which they appear in master
   private static String[] getSub (String[] master, String[] sub) {
        // The result has exactly sub.length slots, and the HashSet gives constant-time membership
        // tests while scanning master. Example: master {length, minLength, pattern, whiteSpace}
        // and sub {whiteSpace, pattern} give {pattern, whiteSpace}.
        String[] ret = new String[sub.length];
        Set subs = new HashSet(sub.length);
        for(int i=0;i< sub.length;i++) {
            subs.add(sub[i]);
        }
        // The loop stops only when k reaches sub.length, so every entry of sub must occur in
        // master and sub must hold no duplicates; otherwise i runs past the end of master.
        for(int i=0, k=0; k < sub.length;i++) {
            if(subs.contains(master [i])) {
                   ret [k++] = master[i];
             }
        }
        return ret;
    }

    /**
     * A mapping between XSD primitive types and the facets that
     * each of the types can use.
     */
    private static final Map<String, String[]>
        primitiveTypesFacetMap = new Hashtable<String, String[]>();
    /**
     * List of XSD primitive types.
     */
    private static final List<String> primitiveTypesList = new ArrayList<String>();

    static {
        // Insertion order here becomes the order of getPrimitiveTypes and getPrimitiveTypesList;
        // both the map and the list are filled by the same call, so they stay in step.
        putPrimitiveType("string", facetSetForString);
        putPrimitiveType("base64Binary", facetSetForString);
        putPrimitiveType("hexBinary", facetSetForString);
        putPrimitiveType("decimal", facetSetForNumber);
        putPrimitiveType("float", facetSetForDateTimeFloat);
        putPrimitiveType("double", facetSetForDateTimeFloat);
        putPrimitiveType("boolean", facetSetForBoolean);
        putPrimitiveType("time", facetSetForDateTimeFloat);
        putPrimitiveType("dateTime", facetSetForDateTimeFloat);
        putPrimitiveType("duration", facetSetForDateTimeFloat);
        putPrimitiveType("date", facetSetForDateTimeFloat);
        putPrimitiveType("gMonth", facetSetForDateTimeFloat);
        putPrimitiveType("gYear", facetSetForDateTimeFloat);
        putPrimitiveType("gYearMonth", facetSetForDateTimeFloat);
        putPrimitiveType("gDay", facetSetForDateTimeFloat);
        putPrimitiveType("gMonthDay", facetSetForDateTimeFloat);
        putPrimitiveType("QName", facetSetForString);
        putPrimitiveType("anyURI", facetSetForString);
        putPrimitiveType("NOTATION", facetSetForString);
    }

    // add the primitive type and a list of the facets that the
    // type can use
    private static final void putPrimitiveType(String typeName, String[] facets) {
        // The map answers facet lookups while the list keeps declaration order for enumeration, so
        // both must be updated together.
        primitiveTypesFacetMap.put(typeName, facets);
        primitiveTypesList.add(typeName);
    }

    /**
     * A mapping between XSD derived types and the facets that
     * each of the derived types can use.
     */
    private static final Map<String, String[]> derivedTypesFacetMap
        = new HashMap<String, String[]>();
    /**
     * List of XSD derived types.
     */
    private static final List<String> derivedTypesList = new ArrayList<String>();

    static {
        // Derived types are looked up in getAllowedFacets only after the primitive map misses, so
        // a name must not be registered in both tables, or the primitive entry would win.
        putDerivedType("normalizedString", facetSetForString);
        putDerivedType("token", facetSetForString);
        putDerivedType("byte", facetSetForNumber);
        putDerivedType("unsignedByte", facetSetForNumber);
        putDerivedType("integer", facetSetForNumber);
        putDerivedType("positiveInteger", facetSetForNumber);
        putDerivedType("negativeInteger", facetSetForNumber);
        putDerivedType("nonNegativeInteger", facetSetForNumber);
        putDerivedType("nonPositiveInteger", facetSetForNumber);
        putDerivedType("int", facetSetForNumber);
        putDerivedType("unsignedInt", facetSetForNumber);
        putDerivedType("long", facetSetForNumber);
        putDerivedType("unsignedLong", facetSetForNumber);
        putDerivedType("short", facetSetForNumber);
        putDerivedType("unsignedShort", facetSetForNumber);
        putDerivedType("Name", facetSetForString);
        putDerivedType("NCName", facetSetForString);
        putDerivedType("language", facetSetForString);
        putDerivedType("ID", facetSetForString);
        putDerivedType("IDREF", facetSetForString);
        // The list-valued types get facetSetForList, which omits pattern.
        putDerivedType("IDREFS", facetSetForList);
        putDerivedType("ENTITY", facetSetForString);
        putDerivedType("ENTITIES", facetSetForList);
        putDerivedType("NMTOKEN", facetSetForString);
        putDerivedType("NMTOKENS", facetSetForList);
    }

    // add the derived type and a list of its restrictions
    private static final void putDerivedType(String typeName, String[] facets) {
        derivedTypesFacetMap.put(typeName, facets);
        derivedTypesList.add(typeName);
    }


  /**
   * primitive and derived data types
   */
    private static final Set baseTypes = getTypeSet(true, true);

    /**
     * primitive data types
     */
     private static final   Set primitiveTypes = getTypeSet(true, false);
    /**
     * derived data types
     */
    private static final Set derivedTypes = getTypeSet(false, true);

    /**
     * type -> parent Type mapping
     */
    private static final Map<String, String> typeParents = new HashMap<String, String>();
    static {
     // Each built-in type points to its single direct base type, and anyType is the root with no
     // entry. isSubType walks these links upward one step at a time.
     typeParents.put("anySimpleType", "anyType");
    typeParents.put("string", "anySimpleType");
    typeParents.put("decimal", "anySimpleType");
    typeParents.put("duration", "anySimpleType");
    typeParents.put("dateTime", "anySimpleType");
    typeParents.put("time", "anySimpleType");
    typeParents.put("date", "anySimpleType");
    typeParents.put("gYearMonth", "anySimpleType");
    typeParents.put("gYear", "anySimpleType");
    typeParents.put("gMonthDay", "anySimpleType");
    typeParents.put("gMonth", "anySimpleType");
    typeParents.put("gDay", "anySimpleType");
    typeParents.put("boolean", "anySimpleType");
    typeParents.put("base64Binary", "anySimpleType");
    typeParents.put("hexBinary", "anySimpleType");
    typeParents.put("float", "anySimpleType");
    typeParents.put("double", "anySimpleType");
    typeParents.put("anyURI", "anySimpleType");
    typeParents.put("QName", "anySimpleType");
    typeParents.put("NOTATION", "anySimpleType");

    // String branch: normalizedString, token, then Name/NCName/ID-style types, with the plural
    // list types hanging off their singular item types.
    typeParents.put("normalizedString", "string");
    typeParents.put("token", "normalizedString");
    typeParents.put("language", "token");
    typeParents.put("Name", "token");
    typeParents.put("NMTOKEN", "token");
    typeParents.put("NCName", "Name");
    typeParents.put("ID", "NCName");
    typeParents.put("IDREF", "NCName");
    typeParents.put("ENTITY", "NCName");
    typeParents.put("IDREFS", "IDREF");
    typeParents.put("ENTITIES", "ENTITY");
    typeParents.put("NMTOKENS", "NMTOKEN");

    // Numeric branch rooted at decimal; for example byte climbs short, int, long, integer,
    // decimal, anySimpleType, anyType.
    typeParents.put("integer", "decimal");
    typeParents.put("nonPositiveInteger", "integer");
    typeParents.put("long", "integer");
    typeParents.put("nonNegativeInteger", "integer");
    typeParents.put("negativeInteger", "nonPositiveInteger");
    typeParents.put("int", "long");
    typeParents.put("short", "int");
    typeParents.put("byte", "short");
    typeParents.put("positiveInteger", "nonNegativeInteger");
    typeParents.put("unsignedLong", "nonNegativeInteger");
    typeParents.put("unsignedInt", "unsignedLong");
    typeParents.put("unsignedShort", "unsignedInt");
    typeParents.put("unsignedByte", "unsignedShort");
    }


    /**
     * type -> children types
     */
    private static final Map<String, List<String>> typeChildren = new HashMap<String, List<String>>();

    static {
    {
      // typeChildren holds exactly the edges of typeParents in reverse, one list per parent;
      // adding a type means updating both maps, or getDerivedTypes and isSubType will disagree.
      List<String> anyTypeChildren = new ArrayList<String>();
      anyTypeChildren.add("anySimpleType");
      typeChildren.put("anyType", anyTypeChildren);
    }
    {
      List<String> anySimpleTypeChildren = new ArrayList<String>();
      anySimpleTypeChildren.add("string");
      anySimpleTypeChildren.add("decimal");
      anySimpleTypeChildren.add("duration");
      anySimpleTypeChildren.add("dateTime");
      anySimpleTypeChildren.add("date");
      anySimpleTypeChildren.add("time");
      anySimpleTypeChildren.add("gYear");
      anySimpleTypeChildren.add("gYearMonth");
      anySimpleTypeChildren.add("gMonthDay");
      anySimpleTypeChildren.add("gMonth");
      anySimpleTypeChildren.add("gDay");
      anySimpleTypeChildren.add("boolean");
      anySimpleTypeChildren.add("base64Binary");
      anySimpleTypeChildren.add("hexBinary");
      anySimpleTypeChildren.add("float");
      anySimpleTypeChildren.add("double");
      anySimpleTypeChildren.add("anyURI");
      anySimpleTypeChildren.add("QName");
      anySimpleTypeChildren.add("NOTATION");
      typeChildren.put("anySimpleType", anySimpleTypeChildren);
    }
    {
      List<String> stringChildren = new ArrayList<String>();
      stringChildren.add("normalizedString");
      typeChildren.put("string", stringChildren);
    }
    {
      List<String> normalizedStringChildren = new ArrayList<String>();
      normalizedStringChildren.add("token");
      typeChildren.put("normalizedString", normalizedStringChildren);
    }
    {
      List<String> tokenChildren = new ArrayList<String>();
      tokenChildren.add("language");
      tokenChildren.add("Name");
      tokenChildren.add("NMTOKEN");
      typeChildren.put("token", tokenChildren);
    }
    {
      List<String> nameChildren = new ArrayList<String>();
      nameChildren.add("NCName");
      typeChildren.put("Name", nameChildren);
    }
    {
      List<String> nmtokenChildren = new ArrayList<String>();
      nmtokenChildren.add("NMTOKENS");
      typeChildren.put("NMTOKEN", nmtokenChildren);
    }
    {
      List<String> ncNameChildren = new ArrayList<String>();
      ncNameChildren.add("ID");
      ncNameChildren.add("IDREF");
      ncNameChildren.add("ENTITY");
      typeChildren.put("NCName", ncNameChildren);
    }
    {
      List<String> idrefChildren = new ArrayList<String>();
      idrefChildren.add("IDREFS");
      typeChildren.put("IDREF", idrefChildren);
    }
    {
      List<String> entityChildren = new ArrayList<String>();
      entityChildren.add("ENTITIES");
      typeChildren.put("ENTITY", entityChildren);
    }
    {
      List<String> decimalChildren = new ArrayList<String>();
      decimalChildren.add("integer");
      typeChildren.put("decimal", decimalChildren);
    }
    {
      // The order of entries in each child list is the order in which getDerivedTypes reports
      // descendants.
      List<String> integerChildren = new ArrayList<String>();
      integerChildren.add("long");
      integerChildren.add("nonNegativeInteger");
      integerChildren.add("nonPositiveInteger");
      typeChildren.put("integer", integerChildren);
    }
    {
      List<String> nonPositiveIntegerChildren = new ArrayList<String>();
      nonPositiveIntegerChildren.add("negativeInteger");
      typeChildren.put("nonPositiveInteger", nonPositiveIntegerChildren);
    }
    {
      List<String> longChildren = new ArrayList<String>();
      longChildren.add("int");
      typeChildren.put("long", longChildren);
    }
    {
      List<String> nonNegativeIntegerChildren = new ArrayList<String>();
      nonNegativeIntegerChildren.add("positiveInteger");
      nonNegativeIntegerChildren.add("unsignedLong");
      typeChildren.put("nonNegativeInteger", nonNegativeIntegerChildren);
    }
    {
      List<String> intChildren = new ArrayList<String>();
      intChildren.add("short");
      typeChildren.put("int", intChildren);
    }
    {
      List<String> unsignedLongChildren = new ArrayList<String>();
      unsignedLongChildren.add("unsignedInt");
      typeChildren.put("unsignedLong", unsignedLongChildren);
    }
    {
      List<String> shortChildren = new ArrayList<String>();
      shortChildren.add("byte");
      typeChildren.put("short", shortChildren);
    }
    {
      List<String> unsignedIntChildren = new ArrayList<String>();
      unsignedIntChildren.add("unsignedShort");
      typeChildren.put("unsignedInt", unsignedIntChildren);
    }
    {
      List<String> unsignedShortChildren = new ArrayList<String>();
      unsignedShortChildren.add("unsignedByte");
      typeChildren.put("unsignedShort", unsignedShortChildren);
    }
    }


    /**
     * Category sets used by the isXxxFacetsType checks; they group types differently from the
     * facet arrays above, for example float and double form their own real category and duration
     * stands alone, while anyType and anySimpleType belong to no category.
     */
    private static final Set<String> stringFacetsTypes = new HashSet<String>();
    private static final Set<String> listFacetsTypes = new HashSet<String>();
    private static final Set<String> booleanFacetsTypes = new HashSet<String>();
    private static final Set<String> realFacetsTypes = new HashSet<String>();
    private static final Set<String> numberFacetsTypes = new HashSet<String>();
    private static final Set<String> dateTimeFacetsTypes = new HashSet<String>();
    private static final Set<String> durationFacetsTypes = new HashSet<String>();
    static {
      // Fifteen string-like types, covering the primitive string, binary, QName, NOTATION and
      // anyURI types and the non-list derived string types.
      stringFacetsTypes.add("string");
      stringFacetsTypes.add("normalizedString");
      stringFacetsTypes.add("token");
      stringFacetsTypes.add("hexBinary");
      stringFacetsTypes.add("base64Binary");
      stringFacetsTypes.add("NMTOKEN");
      stringFacetsTypes.add("Name");
      stringFacetsTypes.add("NCName");
      stringFacetsTypes.add("ID");
      stringFacetsTypes.add("IDREF");
      stringFacetsTypes.add("ENTITY");
      stringFacetsTypes.add("QName");
      stringFacetsTypes.add("NOTATION");
      stringFacetsTypes.add("language");
      stringFacetsTypes.add("anyURI");

      // The three whitespace-separated list types.
      listFacetsTypes.add("NMTOKENS");
      listFacetsTypes.add("IDREFS");
      listFacetsTypes.add("ENTITIES");

      booleanFacetsTypes.add("boolean");

      // float and double share facetSetForDateTimeFloat in the facet tables but are kept apart
      // from the date types here.
      realFacetsTypes.add("float");
      realFacetsTypes.add("double");

      // All integer-derived types plus decimal itself, fourteen in total.
      numberFacetsTypes.add("integer");
      numberFacetsTypes.add("long");
      numberFacetsTypes.add("int");
      numberFacetsTypes.add("short");
      numberFacetsTypes.add("byte");
      numberFacetsTypes.add("nonPositiveInteger");
      numberFacetsTypes.add("negativeInteger");
      numberFacetsTypes.add("nonNegativeInteger");
      numberFacetsTypes.add("positiveInteger");
      numberFacetsTypes.add("unsignedLong");
      numberFacetsTypes.add("unsignedInt");
      numberFacetsTypes.add("unsignedShort");
      numberFacetsTypes.add("unsignedByte");
      numberFacetsTypes.add("decimal");

      dateTimeFacetsTypes.add("dateTime");
      dateTimeFacetsTypes.add("date");
      dateTimeFacetsTypes.add("time");
      dateTimeFacetsTypes.add("gYear");
      dateTimeFacetsTypes.add("gMonth");
      dateTimeFacetsTypes.add("gYearMonth");
      dateTimeFacetsTypes.add("gDay");
      dateTimeFacetsTypes.add("gMonthDay");

      durationFacetsTypes.add("duration");
    }

    public static final boolean isStringFacetsType(String type) {
      // The null check makes a missing type count as no category; the same pattern repeats in each
      // of these seven predicates.
      if (type == null) return false;
      return stringFacetsTypes.contains(type);
    }

    public static final boolean isListFacetsType(String type) {
      if (type == null) return false;
      return listFacetsTypes.contains(type);
    }

    public static final boolean isBooleanFacetsType(String type) {
      if (type == null) return false;
      return booleanFacetsTypes.contains(type);
    }

    public static final boolean isRealFacetsType(String type) {
      if (type == null) return false;
      return realFacetsTypes.contains(type);
    }

    public static final boolean isNumberFacetsType(String type) {
      if (type == null) return false;
      return numberFacetsTypes.contains(type);
    }

    public static final boolean isDateTimeFacetsType(String type) {
      if (type == null) return false;
      return dateTimeFacetsTypes.contains(type);
    }

    public static final boolean isDurationFacetsType(String type) {
      if (type == null) return false;
      return durationFacetsTypes.contains(type);
    }


    /**
     * Create a restriction i.e. a mapping between a restriction element and
     * its value
     *
     * @param facets Map
     * @param name String
     * @param value String
     */
    public static void setRestriction(Map<String,String> facets, String name, String value) {
        // Plain map put, so a second call with the same name replaces the earlier value.
        facets.put(name, value);
    }

    public static XsdFacet createRestriction (String facetName , String facetValue) {
        XsdFacet facet = null;
        // facetName must not be null. The checks are independent ifs rather than else-ifs, but the
        // names are distinct, so at most one matches.
        if (facetName.equals("minInclusive")){
            facet = XsdFacet.createMinInclusive();
        }
        if (facetName.equals("maxInclusive")){
            facet = XsdFacet.createMaxInclusive();
        }
        if (facetName.equals("minExclusive")){
            facet = XsdFacet.createMinExclusive();
        }
        if (facetName.equals("maxExclusive")){
            facet = XsdFacet.createMaxExclusive();
        }
        if (facetName.equals("fractionDigits")){
            facet = XsdFacet.createFractionDigits();
        }
        if (facetName.equals("totalDigits")){
            facet = XsdFacet.createTotalDigits();
        }
        if (facetName.equals("length")){
            facet = XsdFacet.createLength();
        }
        if (facetName.equals("minLength")){
            facet = XsdFacet.createMinLength();
        }
        if (facetName.equals("maxLength")){
            facet = XsdFacet.createMaxLength();
        }
        if (facetName.equals("enumeration")){
            facet = XsdFacet.createEnumeration();
        }
        if (facetName.equals("pattern")){
            facet = XsdFacet.createPattern();
        }
        if (facetName.equals("whiteSpace")){
            facet = XsdFacet.createWhiteSpace();
        }
        // Unknown names, including "precision" and "scale" which tagMap still treats as facets,
        // fall through to a null result with no value set.
        if (facet != null ){
          facet.setFacetValue (facetValue);
        }
        return facet;
    }

    /**
     * getAllowedFacets
     *
     * @param xsdTypeName String
     * @return String[]
     */
    public static final String[] getAllowedFacets(String xsdTypeName) {
        // if type is null, return all facets
        if(xsdTypeName == null) {
            // For a null type a fresh copy of all twelve facets is returned, so callers may modify
            // it without touching allFacets.
            String[] af = new String[allFacets.length];
            System.arraycopy(allFacets, 0, af, 0, allFacets.length);
            return af;
        }

        // retrieve the facets list from the maps:
        //    first try primitive types, then try derived types
        String[] facetNames = primitiveTypesFacetMap.get(xsdTypeName);
        // A known type returns the array stored in the table itself, shared by every caller asking
        // for a type with the same facet set.
        if(facetNames == null) {
            facetNames = derivedTypesFacetMap.get(xsdTypeName);
        }

        // if no result yet, i.e. facet not found, return empty (non-null) array
        if(facetNames == null) {
        	// An unknown type yields an empty array, so callers can iterate without a null check;
        	// for example "anyType" is in neither table and gets no facets.
        	facetNames = new String[0];
        }

        // For example "decimal" gives the nine number facets, "boolean" gives pattern and
        // whiteSpace, and "NMTOKENS" gives the five list facets.
        return facetNames;
    }
    
    
    /**
     * If this method returns true for a given facet-value and the data-type, then no further actions of user are allowed to this facet.
     * @param type
     * @param facet
     * @return
     */
    public static boolean isFacetValueFixed(String type, String facet) {
    	// Only fractionDigits can be fixed: ("integer", "fractionDigits") and (null,
    	// "fractionDigits") give true, while ("decimal", "fractionDigits") and any other facet
    	// give false.
    	final boolean isFacetValueFixed_ = false ;
    	if ("fractionDigits".equals(facet)) {
    		if ("decimal".equals(type)) return isFacetValueFixed_;
    		else return true;
    	}
    	return isFacetValueFixed_;
    }


    static final List<String> getPrimitiveTypesList()
    {
        // A read-only view over the internal list, in putPrimitiveType order; attempts to change
        // it throw UnsupportedOperationException.
        return Collections.unmodifiableList (primitiveTypesList);
    }

    public static final String[] getPrimitiveTypes()
    {
        // Copies into a new array on every call, so the caller owns the result.
        return getPrimitiveTypesList().toArray(new String[0]);
    }

    public static final String[] getDerivedTypes()
    {
        // This no-argument overload returns all derived type names; the two-argument overload
        // returns the subtypes of one type.
        return getDerivedTypesList().toArray(new String[0]);
    }

    static final List<String> getDerivedTypesList()
    {
        return Collections.unmodifiableList (derivedTypesList);
    }

  /**
   * get list with derived types
   * @param type String
   * @param directChildrenOnly boolean
   * @return List
   */
  public static List<String> getDerivedTypes(String type, boolean directChildrenOnly) {
    // Starts the recursion with an empty accumulator and wraps the result so the caller cannot
    // modify it.
    List<String> ret = new ArrayList<String>();
    return Collections.unmodifiableList(getDerivedTypes(type, ret, directChildrenOnly));
  }

  /**
   * get list with derived types
   * @param type String
   * @param subTypes List
   * @param directChildrenOnly boolean
   * @return List
   */
  private static List<String> getDerivedTypes(String type, List<String> subTypes,
        boolean directChildrenOnly) {
    // A null type, or a type with no entry in typeChildren (a leaf or an unknown name), leaves the
    // accumulator unchanged, so the public result is an empty list.
    if (type == null) {
          return subTypes;
    }
    List<String> children = typeChildren.get(type);
    if (children == null) {
      return subTypes;
    }
    // Direct mode copies one level only: "integer" gives [long, nonNegativeInteger,
    // nonPositiveInteger].
    if (directChildrenOnly) {
      subTypes.addAll(children);
      return subTypes;
    }
  // Depth-first preorder: each child is added, followed by all of its descendants gathered in a
  // fresh list. "long" gives [int, short, byte]; "nonNegativeInteger" gives [positiveInteger,
  // unsignedLong, unsignedInt, unsignedShort, unsignedByte].
  for (int i = 0; i < children.size(); i++) {
    subTypes.add(children.get(i));
    subTypes.addAll(getDerivedTypes(children.get(i), new ArrayList(), directChildrenOnly));
  }
    return subTypes;
  }


  /**Returns true if and only if the argument is not null and is
     * one of the XSD primitive or derived types.
     *
     * @param typeName String
     * @return boolean
     */
  public static final boolean isBaseType(String typeName) {
    // baseTypes is built from the primitive and derived lists, so anyType and anySimpleType are
    // not base types here; a null argument is simply not found and gives false.
    return baseTypes.contains(typeName);
  }


/**
 * Idicates if the typeName is either 'anyType' or 'anySimpleType'
 * @param typeName String
 * @return boolean
 */
public static boolean isAnyType(String typeName) {
    // The two roots of the hierarchy, which are absent from the primitive and derived lists.
    if ("anyType".equals(typeName) || "anySimpleType".equals(typeName)) {
        return true;
    }
    return false;
}

  /**Returns true if and only if the argument is not null, lies in the
     * XML Schema namespace and is one of the XSD primitive or derived types.
     *
     * @param type XName
     * @return boolean
     */
  public static final boolean isBaseType(XName type) {
    if (type == null) {
      return false;
    }
    // Unlike isSchemaNamespace, only the 2001 namespace is accepted, so a name in the 2000/10
    // namespace is never a base type even when its local name matches.
    return ("http://www.w3.org/2001/XMLSchema".equals(type.getUri())
            && baseTypes.contains(type.getName()));
  }


  /**
   * isPrimitiveType
   *
   * @param typeName String
   * @return boolean
   */
  public static final boolean isPrimitiveType(String typeName) {
    // Membership in the set built from primitiveTypesList; for example "integer" is false here but
    // true for isDerivedType.
    return primitiveTypes.contains(typeName);
  }

  /**
   * isDerivedType
   *
   * @param typeName String
   * @return boolean
   */
  public static final boolean isDerivedType(String typeName) {
    return derivedTypes.contains(typeName);
  }

  /**
   * An equivalent to isSubType(String, String, false);
   * @param type String
   * @param baseType String
   * @return boolean
   */
   public static boolean isSubType(String type, String baseType) {
    return isSubType(type, baseType, false);
  }

  /**
   * check if the specified type is subtype of baseType
   * @param type String
   * @param baseType String
   * @param directParentOnly boolean
   * @return boolean
   */
   public static boolean isSubType(String type, String baseType,
                                  boolean directParentOnly) {
    // Equality counts as a subtype, so isSubType("int", "int") is true even in direct mode.
    if (type == null || baseType == null) {
      return false;
    }
    if (type.equals(baseType)) {
      return true;
    }
    // Names missing from typeParents, including anyType and any user type, have no parent and are
    // never subtypes of anything but themselves.
    String parent = typeParents.get(type);
    if (parent == null) {
      return false;
    }
    if (parent.equals(baseType)) {
      return true;
    }
    // In direct mode only one step is checked: ("byte", "short", true) is true, ("byte", "int",
    // true) is false.
    if (directParentOnly) {
      return false;
    }
    // Recursion climbs one link per call: ("byte", "integer") checks short, int, long, then
    // matches integer's parent link and returns true; the depth is bounded by the hierarchy
    // height.
    return isSubType(parent, baseType, directParentOnly);
  }

    /**
     * Creates a set containing primitive types and derived types as
     * specified by the boolean parameters.
     *
     * @param primitive boolean
     * @param derived boolean
     * @return Set
     */
    private static final Set getTypeSet(boolean primitive, boolean derived) {
        // Called from field initializers declared after the static blocks that fill
        // primitiveTypesList and derivedTypesList; static initialization runs in textual order, so
        // moving those fields above the blocks would leave the sets empty.
        Set<String> ret = new HashSet<String>();
        if(primitive) {
          ret.addAll(primitiveTypesList);

        }
        if(derived) {
          ret.addAll(derivedTypesList);
        }
        return ret;
    }

    /**
     * Maps each local schema tag name to the node class that represents it. Every facet tag shares
     * XsdFacet, which is why classMap cannot simply be its inverse.
     */
    private static Map<String, Class> tagMap = new TreeMap<String, Class>();
    static {
        tagMap.put("schema", XsdSchema.class);
        tagMap.put("include", XsdInclude.class);
        tagMap.put("import", XsdImport.class);
        tagMap.put("redefine", XsdRedefine.class);
        tagMap.put("simpleType", XsdSimpleType.class);
        tagMap.put("complexType", XsdComplexType.class);
        tagMap.put("group", XsdGroup.class);
        tagMap.put("attributeGroup", XsdAttributeGroup.class);
        tagMap.put("element", XsdElement.class);
        tagMap.put("attribute", XsdAttribute.class);
        tagMap.put("notation", XsdNotation.class);
        tagMap.put("annotation", XsdAnnotation.class);
        tagMap.put("sequence", XsdSequence.class);
        tagMap.put("choice", XsdChoice.class);
        tagMap.put("all", XsdAll.class);
        tagMap.put("list", XsdList.class);
        tagMap.put("union", XsdUnion.class);
        tagMap.put("simpleContent", XsdSimpleContent.class);
        tagMap.put("complexContent", XsdComplexContent.class);
        tagMap.put("restriction", XsdRestriction.class);
        tagMap.put("extension", XsdExtension.class);
        // The facet tags, plus precision and scale, all resolve to XsdFacet; the facet kind itself
        // comes from the tag name.
        tagMap.put("pattern", XsdFacet.class);
        tagMap.put("maxExclusive", XsdFacet.class);
        tagMap.put("minExclusive", XsdFacet.class);
        tagMap.put("maxInclusive", XsdFacet.class);
        tagMap.put("minInclusive", XsdFacet.class);
        tagMap.put("length", XsdFacet.class);
        tagMap.put("maxLength", XsdFacet.class);
        tagMap.put("minLength", XsdFacet.class);
        // precision and scale are recognised as schema tags but have no factory branch in
        // createRestriction and are not in allFacets.
        tagMap.put("precision", XsdFacet.class);
        tagMap.put("scale", XsdFacet.class);
        tagMap.put("enumeration", XsdFacet.class);
        tagMap.put("totalDigits", XsdFacet.class);
        tagMap.put("fractionDigits", XsdFacet.class);
        tagMap.put("whiteSpace", XsdFacet.class);

        tagMap.put("anyAttribute", XsdAnyAttribute.class);
        tagMap.put("any", XsdAny.class);
        tagMap.put("appinfo", XsdAppinfo.class);
        tagMap.put("documentation", XsdDocumentation.class);
        tagMap.put("unique", XsdUnique.class);
        tagMap.put("key", XsdKey.class);
        tagMap.put("keyref", XsdKeyref.class);
        tagMap.put("field", XsdField.class);
        tagMap.put("selector", XsdSelector.class);
    }

    /**
     * Returns the live map, so changes made by a caller affect isXsdTag and getClassForTag.
     */
    static Map getTagMap() {
        return tagMap;
  }

    /**
     * Keys are local names with no prefix, so "xs:element" is not a tag while "element" is.
     */
    public static boolean isXsdTag (String tag) {
        return tagMap.containsKey(tag);
    }

    /**
     * Returns null for any name not in tagMap.
     */
    static Class getClassForTag (String tag) {
        return tagMap.get(tag);
    }
	/**
	 * Checks whether the namespace is the XML Schema namespace of 2001.
	 * @param namespace The namespace to check
	 * @return true if the namespace uri is "http://www.w3.org/2001/XMLSchema".
	 */
	 static boolean isNewXsdNamespace(XNamespace namespace) {
	  // Only the 2001 URI qualifies, unlike isSchemaNamespace, which also accepts the 2000/10 URI.
	  if (namespace == null)
	  return false;
	 return ("http://www.w3.org/2001/XMLSchema".equals(namespace.getUri()));
	}
    
	/**
	 * Reverse of tagMap keyed by fully qualified class name, covering every node class except
	 * XsdFacet.
	 */
	private static Map<String,String> classMap = new TreeMap<String,String>();
	static {
		classMap.put(XsdSchema.class.getName(), "schema");
		classMap.put(XsdInclude.class.getName(), "include");
		classMap.put(XsdImport.class.getName(), "import");
		classMap.put(XsdRedefine.class.getName(), "redefine");
		classMap.put(XsdSimpleType.class.getName(), "simpleType");
		classMap.put(XsdComplexType.class.getName(), "complexType");
		classMap.put(XsdGroup.class.getName(), "group");
		classMap.put(XsdAttributeGroup.class.getName(), "attributeGroup");
		classMap.put(XsdElement.class.getName(), "element");
		classMap.put(XsdAttribute.class.getName(), "attribute");
		classMap.put(XsdNotation.class.getName(), "notation");
		classMap.put(XsdAnnotation.class.getName(), "annotation");
		classMap.put(XsdSequence.class.getName(), "sequence");
		classMap.put(XsdChoice.class.getName(), "choice");
		classMap.put(XsdAll.class.getName(), "all");
		classMap.put(XsdList.class.getName(), "list");
		classMap.put(XsdUnion.class.getName(), "union");
		classMap.put(XsdSimpleContent.class.getName(), "simpleContent");
		classMap.put(XsdComplexContent.class.getName(), "complexContent");
		classMap.put(XsdRestriction.class.getName(), "restriction");
		classMap.put(XsdExtension.class.getName(), "extension");
		classMap.put(XsdAnyAttribute.class.getName(), "anyAttribute");
		classMap.put(XsdAny.class.getName(), "any");
		classMap.put(XsdAppinfo.class.getName(), "appinfo");
		classMap.put(XsdDocumentation.class.getName(), "documentation");
		classMap.put(XsdUnique.class.getName(), "unique");
		classMap.put(XsdKey.class.getName(), "key");
		classMap.put(XsdKeyref.class.getName(), "keyref");
		classMap.put(XsdField.class.getName(), "field");
		classMap.put(XsdSelector.class.getName(), "selector");
	}

	public static final String getTagForNode(XsdNode node)
	{
		// The literal string "null" is returned so that path building never fails on a missing
		// node.
		if ( node == null ) return "null";
		// Facets must be handled first because XsdFacet has no classMap entry; for the rest the
		// lookup uses the exact runtime class, so a subclass not listed in classMap gets null.
		if (node instanceof XsdFacet) return ((XsdFacet)node).getFacetName();
		else return classMap.get( node.getClass().getName() );
	}
    
    /**
     * @param str1 String
     * @param str2 String
     * @return boolean
     */
    public static final boolean compareStrings(String str1, String str2) {
      // Null-tolerant equality: two nulls are equal, and a null never equals a non-null.
      if (str1 == null) {
        if (str2 == null) {
          return true;
        }
        return false;
      }
      return str1.equals(str2);
   }



      /**
     * removeChild
     *
     * @param list in the input list
     * @param child XsdNode
     * @return out remaining list
     */
     static final List<XsdNode> removeChild(List<? extends XsdNode> list,
                         XsdNode child) {
        // A null list yields a shared immutable empty list rather than null.
        if (list == null) {
          return Collections.emptyList();
        }
        // With nothing to remove, the same list is returned wrapped read-only.
        if(child== null) {
          return Collections.unmodifiableList(list);
        }
        // Removes only the first element equal to child and mutates the caller's list in place;
        // the returned view wraps that same list, so later changes to it show through.
        for(int i = 0; i < list.size(); i++) {
                if(list.get(i).equals(child)) {
                        list.remove(i);
                        break;
                }
        }
        // The read-only wrapper blocks changes through the result, but the caller's original
        // reference can still modify the list.
        return Collections.unmodifiableList(list);
    }
    
    
     /**
     * Removes the first node with the given name from the List
     * @param list in the input list
     * @param childName String
     * @return out remaining list
     */
     static final List<XsdNode> removeChild(List<? extends XsdNode> list,
                         String childName) {
        // Same contract as the node overload, but matching is by getName() against childName.
        if (list == null) {
          return Collections.emptyList();
        }
        // A null or empty name removes nothing.
        if(childName == null || childName.equals("")) {
          return Collections.unmodifiableList(list);
        }
        for(int i = 0; i < list.size(); i++) {
                // Only the first node with that name is removed; later nodes with the same name
                // stay.
                if(list.get(i).getName().equals(childName)) {
                        list.remove(i);
                        break;
                }
        }
        return Collections.unmodifiableList(list);
    }
    
     /**
     * Removes the first XName with the same qualified name from the List
     * @param list in the input list
     * @param childName XName
     * @return out remaining list
     */
     static final List<XName> removeChild(List<XName> list,
                         XName childName) {
       // Unlike the other overloads there is no null check on list, so list must not be null.
       if(childName== null) {
         return Collections.unmodifiableList(list);
       }
       for(int i = 0; i < list.size(); i++) 
       {
               // Matching compares the getQName() values of the two XNames, not the XName objects
               // themselves.
               if(list.get(i).getQName().equals(childName.getQName())) {                        
                        list.remove(i);                        
                        break;
               }
       }       
        return Collections.unmodifiableList(list);
   }

    /**
     * Return the path of the node as follows:
     * /[tag-1]("name-1")/.../[tag-n]("name-n")
     * A node without a name is followed by its resolved reference, if it
     * has one. The computed path is cached at the node.
     * @param node XsdNode
     * @return String
     */
    public static final String getNodePath(XsdNode node) {
      // A null node gives the literal "null", which also ends recursion for a missing parent
      // lookup.
      if (node == null) {
        return "null";
      }
        // A cached path is returned as is, so renaming a node or any ancestor after its path was
        // first computed does not change what is reported here.
        if (node.getNodePath() != null) {
          return node.getNodePath();
        }
        StringBuffer buf = new StringBuffer();
        // The parent path is built first, recursively, which also caches it on every ancestor
        // along the way.
        if ( node.getParent() != null ) {
            buf.append( getNodePath( node.getParent() ) );
        }
        // Each level adds "/" plus the tag from getTagForNode; for facets this is the facet name.
        buf.append( "/").append(getTagForNode(node));
        // A named node adds ("name"), giving for example P/element("Order"); an unnamed node adds
        // its resolved reference only if it is referable and has one, e.g. P/element("urn:x:Item")
        // for ref {urn:x}Item, and otherwise adds nothing.
        if ("".equals(node.getName())) {
            if (node instanceof IXsdReferable &&
                ( (IXsdReferable) node).getRef() != null) {
                buf.append("(\"").append( getResolvedName(((IXsdReferable)node).getRef())).
                    append("\")");
            }
        }
        else {
            buf.append("(\"").append(node.getName()).
                append("\")");
        }
        // The path is stored on the node before returning so repeated error messages for the same
        // node reuse it.
        node.setNodePath(buf.toString());
        return buf.toString();
    }

    /**
     * isSchemaNamespace
     *
     * @param namespace XsdNamespace
     * @return boolean
     */
    public static boolean isSchemaNamespace(XNamespace namespace) {
        // Accepts both the 2001 and the 2000/10 schema namespace URIs; any other URI, or a null
        // namespace, gives false.
        if (namespace == null) {
            return false;
        }
       // The URI is compared by calling getUri().equals, so the namespace must have a non-null
       // URI.
       boolean result = (namespace.getUri().equals(
               "http://www.w3.org/2001/XMLSchema"));
        if (!result) {
            result = (namespace.getUri().
                    equals("http://www.w3.org/2000/10/XMLSchema"));
        }
        return result;
    }

    /**
     * isSchemaNamespace
     *
     * @param name XName
     * @return boolean
     */
    public static boolean isSchemaNamespace(XName name) {
      if (name == null) {
        return false;
      }
      // Delegates to the namespace overload, so a null name and a null namespace both give false.
      return isSchemaNamespace(name.getXNamespace());
    }
    
   public static String getResolvedName(XName name) {
       if (name == null) {
           return "";
       }
       // A name without a namespace is rendered as its bare local name.
       if ("".equals(name.getUri())) {
           return name.getName();
       }
       // Otherwise the URI and local name are joined with a colon: uri "urn:a" and name "Item"
       // give "urn:a:Item".
       return new StringBuffer().append(name.getUri()).append(':').append(name.getName()).toString();
   }

  static String getNamespaceUri(String prefixedName, XElement element) {
    // The prefix of the prefixed name is looked up in the namespace declarations reachable from
    // element.
    XNamespace ns = XDOMHelper.findXNamespace(element,
        XName.getPrefix(prefixedName), false);
    if ( ns != null ) {
      return ns.getUri();
    }
    // An undeclared prefix gives an empty URI instead of null, so the name is built as
    // unqualified.
    return "";
  }

   /**
    * getQNameFromXElement
    *
    * @param prefixedName String
    * @param element XElement
    * @return XName
    */
   public static XName getQNameFromXElement(String prefixedName, XElement element) {
     // A null prefixed name gives null.
     if (prefixedName == null) {
       return null;
     }
     // Builds the name from its local part and a namespace combining the literal prefix with the
     // URI found on the element.
     return XDOMFactory.getXName(XName.getName(prefixedName),
         XDOMFactory.getXNamespace(XName.getPrefix(prefixedName),
                                   getNamespaceUri(prefixedName, element)));
   }

  public static XName getQNameFromNamespaceMapping(String localName, String namespaceUri, NamespaceMapping nsm ) {
    // Reverse lookup from URI to prefix in the mapping.
    String prefix = nsm.getPrefix( namespaceUri, true );
    if ( prefix == null ) {
      // A missing prefix is logged with the URI and the mapping's log string, then reported as an
      // InvalidArgumentException.
      logger.log(Level.ERROR, (Category) null, "IBF.lib_cor.002415",
          "Problem in retrieving prefix for the namespace \"{0}\" from the namespace mapping \"{1}\".", (Throwable) null,
          StringUtil.getString(namespaceUri), nsm.toLogString());
      throw new InvalidArgumentException(
        new BabelMessage( XsdPackageConstants.RB + "NO_NSP_IMP"));
    }
    // The returned name uses the prefix found in the mapping, not one chosen by the caller.
    return XDOMFactory.getXName(localName, XDOMFactory.getXNamespace( prefix, namespaceUri ));
  }

    /**
     * getQNameFromNamespaceMapping
     *
     * @param prefixedName String
     * @param nsm NamespaceMapping
     * @return XName
     */
    public XName getQNameFromNamespaceMapping(String prefixedName,
                                              NamespaceMapping nsm) {
      String prefix = "";
      String localName = prefixedName;
      // Splits at the first colon only, so "a:b:c" gives prefix "a" and local name "b:c". This
      // overload is an instance method, so it needs an XsdHelper object.
      int pos = prefixedName.indexOf(':');
      // "ns1:Order" gives prefix "ns1" and local name "Order"; a name with no colon keeps the
      // empty prefix and stays whole.
      if (pos > 0) {
        prefix = prefixedName.substring(0, pos);
        localName = prefixedName.substring(pos + 1);
      }
      else if (pos == 0) {
        // A leading colon is logged as a warning and dropped: ":Order" gives prefix "" and local
        // name "Order".
        Logger.getLogger(XName.class.getName()).warning("Prefixed name " +
            prefixedName + " starts with delimiter");
        localName = prefixedName.substring(1);
      }
      // The namespace URI comes from the mapping's entry for the prefix, including the empty
      // prefix for unprefixed names.
      return XDOMFactory.getXName(localName,
                                  XDOMFactory.getXNamespace(prefix,
          nsm.getNamespace(prefix)));
    }


    /**
     * getUniqueErrors
     *
     * @param errors List
     * @return List
     */
    static List<BabelMessage> getUniqueErrors(List<BabelMessage> errors) {
      // Returns a new empty list for null input, so callers always receive a list they own.
      if (errors == null) {
        return new ArrayList<BabelMessage>();
      }
      List<BabelMessage> ue = new ArrayList<BabelMessage>();
      Set<String> set = new HashSet<String>();
      for (int i = 0; i < errors.size(); i++) {
        BabelMessage bm = errors.get(i);
        // Two messages count as duplicates when their toString() output matches; the first one is
        // kept, and the input order is preserved.
        if (set.add(bm.toString())) {
          ue.add(bm);
        }
      }
      // A new list is returned and the input list is left unchanged.
      return ue;
    }


}
