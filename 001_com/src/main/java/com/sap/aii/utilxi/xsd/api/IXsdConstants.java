/*
 * Shared constants for reading and writing W3C XML Schema documents. They cover names of schema
 * elements (T_) and attributes (A_), attribute values, wildcard namespace tokens, the schema
 * namespaces and built-in datatype names. Int codes cover unbounded occurrence, derivation method
 * and content kind. Every member is public static final and is read directly by the schema node
 * classes; XsdAll, for example, uses T_ALL, A_ID, A_MINOCCURS and A_MAXOCCURS. Element and
 * attribute names are unprefixed local names, except the xml attribute names, which are listed
 * with their prefix.
 */
package com.sap.aii.utilxi.xsd.api;

/**
 * Holds only constants and no state. Values must match the XSD spelling exactly, since callers
 * such as XsdAll compare attribute names with equals.
 */
public class IXsdConstants {

    // Attribute values
    public static final String QUALIFIED = "qualified";
    /**
     * Values of the form, elementFormDefault and attributeFormDefault attributes.
     */
    public static final String UNQUALIFIED = "unqualified";

    /**
     * Values of the use attribute (A_USE) on attribute declarations.
     */
    public static final String V_OPTIONAL = "optional";
    public static final String V_PROHIBITED = "prohibited";
    public static final String V_REQUIRED = "required";

    // XSD namespaces
    public static final String XSD_NAMESPACE_10_2000 = "http://www.w3.org/2000/10/XMLSchema";
    /**
     * Namespace of the XSD 1.0 recommendation.
     */
    public static final String XSD_NAMESPACE_2001 = "http://www.w3.org/2001/XMLSchema";

    // Types of XSD nodes
    public static final String T_SCHEMA = "schema";
    /**
     * Local names of schema elements; when written they need a schema namespace, as XsdAll
     * supplies by passing T_ALL to getXNameOfXsdNode.
     */
    public static final String T_GROUP = "group";
    public static final String T_SEQUENCE = "sequence";
    public static final String T_CHOICE = "choice";
    public static final String T_ALL = "all";
    /**
     * Facet names, from minInclusive through pattern, as they appear inside a restriction.
     */
    public static final String T_MININCLUSIVE = "minInclusive";
    public static final String T_MAXINCLUSIVE = "maxInclusive";
    public static final String T_MINEXCLUSIVE = "minExclusive";
    public static final String T_MAXEXCLUSIVE = "maxExclusive";
    public static final String T_TOTALDIGITS = "totalDigits";
    public static final String T_FRACTIONDIGITS = "fractionDigits";
    public static final String T_PRECISION = "precision";
    public static final String T_SCALE = "scale";
    public static final String T_LENGTH = "length";
    public static final String T_MINLENGTH = "minLength";
    public static final String T_MAXLENGTH = "maxLength";
    public static final String T_WHITESPACE = "whiteSpace";
    public static final String T_ENUMERATION = "enumeration";
    public static final String T_PATTERN = "pattern";
    /**
     * Composition elements, each of which can point to another schema document through
     * A_SCHEMALOCATION.
     */
    public static final String T_INCLUDE = "include";
    public static final String T_IMPORT = "import";
    public static final String T_REDEFINE = "redefine";
    public static final String T_SIMPLETYPE = "simpleType";
    public static final String T_COMPLEXTYPE = "complexType";
    public static final String T_ATTRIBUTEGROUP = "attributeGroup";
    public static final String T_ELEMENT = "element";
    public static final String T_ATTRIBUTE = "attribute";
    public static final String T_NOTATION = "notation";
    public static final String T_ANNOTATION = "annotation";
    /**
     * Simple type varieties that name their types through A_ITEMTYPE and A_MEMBERTYPES.
     */
    public static final String T_LIST = "list";
    public static final String T_UNION = "union";
    public static final String T_SIMPLECONTENT = "simpleContent";
    public static final String T_COMPLEXCONTENT = "complexContent";
    /**
     * Derivation elements inside simpleType, simpleContent and complexContent; EXTENSION and
     * RESTRICTION below are their int codes.
     */
    public static final String T_RESTRICTION = "restriction";
    public static final String T_EXTENSION = "extension";
    public static final String T_ANYATTRIBUTE = "anyAttribute";
    public static final String T_ANY = "any";

    /**
     * Children of annotation; A_SOURCE may appear on both.
     */
    public static final String T_APPINFO = "appinfo";
    public static final String T_DOCUMENTATION = "documentation";

    public static final String T_UNIQUE = "unique";
    /**
     * Identity constraints: selector and field carry their path in A_XPATH, and keyref names its
     * key through A_REFER.
     */
    public static final String T_KEY = "key";
    public static final String T_KEYREF = "keyref";
    public static final String T_FIELD = "field";
    public static final String T_SELECTOR = "selector";

    // XML constants
    public static final String XSD_PREFIX = "xsd";
    /**
     * Location of the schema for attributes in the xml namespace, such as xml:lang;
     * XML_SPECIALATTRS names its attribute group.
     */
    public static final String XML_SCHEMA_LOCATION = "http://www.w3.org/2001/xml.xsd";

    // Attribute names
    public static final String A_NAME = "name";
    public static final String A_ID = "id";
    public static final String A_VERSION = "version";
    /**
     * Kept as two constants, one with the xml prefix and one the bare local name.
     */
    public static final String A_XML_LANG = "xml:lang";
    public static final String A_LANG = "lang";
    public static final String A_BLOCKDEFAULT = "blockDefault";
    public static final String A_FINALDEFAULT = "finalDefault";
    public static final String A_TYPE = "type";
    public static final String A_MEMBERTYPES = "memberTypes";
    public static final String A_NAMESPACE = "namespace";

    /**
     * Used on include, import and redefine.
     */
    public static final String A_SCHEMALOCATION = "schemaLocation";
    public static final String A_BASE = "base";
    public static final String A_SPACE = "space";

    public static final String A_REF = "ref";
    public static final String A_MIXED = "mixed";

    public static final String A_MINOCCURS = "minOccurs";
    /**
     * maxOccurs may hold V_UNBOUNDED, whose numeric form is UNBOUNDED.
     */
    public static final String A_MAXOCCURS = "maxOccurs";

    public static final String A_USE = "use";
    /**
     * fixed and default give a declared value; value is the attribute carried by each facet
     * element.
     */
    public static final String A_FIXED = "fixed";
    public static final String A_DEFAULT = "default";
    public static final String A_VALUE = "value";
    public static final String A_ELEMENTFORMDEFAULT = "elementFormDefault";
    public static final String A_ATTRIBUTEFORMDEFAULT = "attributeFormDefault";
    public static final String A_TARGETNAMESPACE = "targetNamespace";

    public static final String A_ABSTRACT = "abstract";
    public static final String A_FINAL = "final";

    public static final String A_BLOCK = "block";
    public static final String A_FORM = "form";

    public static final String A_SOURCE = "source";
    /**
     * processContents takes P_LAX, P_SKIP or P_STRICT, and namespace on any or anyAttribute takes
     * the N_ tokens or a list of URIs.
     */
    public static final String A_PROCESSCONTENTS = "processContents";
    public static final String A_NILLABLE = "nillable";
    public static final String A_SUBSTITUTIONGROUP = "substitutionGroup";
    public static final String A_XPATH = "xpath";
    public static final String A_REFER = "refer";
    public static final String A_ITEMTYPE = "itemType";

    /**
     * Attributes of notation declarations.
     */
    public static final String A_SYSTEM = "system";
    public static final String A_PUBLIC = "public";

    // Unbounded value of maxOccurs as written in the schema
    public static final String V_UNBOUNDED = "unbounded";

    // Numeric representation of an unbounded maxOccurs
    public static final int UNBOUNDED = -1;

    // Default value for maxOccurs and minOccurs
    public static final int DEFAULT_OCCURENCE = 1;

    // blockDefault and finalDefault
    public static final String FINAL_ALL = "#all";
    /**
     * FINAL_ALL covers every method at once; the other values can be listed together in the same
     * attribute.
     */
    public static final String FINAL_LIST = "list";
    public static final String FINAL_UNION = "union";
    public static final String FINAL_RESTRICTION = "restriction";

    // Derivation Methods
    public static final int NONE = 0;
    /**
     * NONE, 0, marks a type with no derivation and is distinct from both methods.
     */
    public static final int EXTENSION = 1;
    public static final int RESTRICTION = 2;

    // Content kinds
    public static final int SIMPLE_CONTENT = 1;
    /**
     * Int codes matching the simpleContent and complexContent elements.
     */
    public static final int COMPLEX_CONTENT = 2;

    // Process contents of the wildcard
    public static final String P_LAX = "lax";
    /**
     * In XSD, strict is the processContents value assumed when the attribute is absent.
     */
    public static final String P_SKIP = "skip";
    public static final String P_STRICT = "strict";

    public static final String N_ANY = "##any";
    /**
     * In XSD, ##any is the namespace value assumed for a wildcard without the attribute.
     */
    public static final String N_OTHER = "##other";
    public static final String N_TARGETNAMESPACE = "##targetNamespace";
    public static final String N_LOCAL = "##local";

    // Whitespace actions
    public static final String V_PRESERVE = "preserve";
    /**
     * In XSD, preserve leaves whitespace unchanged, replace turns each tab, newline and carriage
     * return into a space, and collapse then also trims and merges runs of spaces.
     */
    public static final String V_REPLACE = "replace";
    public static final String V_COLLAPSE = "collapse";

    // String values of xml specific types used in XML-schema
    public static final String XML_TYPE_ANY_TYPE = "anyType";
    /**
     * Local names of built-in datatypes, qualified by the 2001 namespace inside a schema; anyType
     * is the root of all types and anySimpleType the root of simple ones.
     */
    public static final String XML_TYPE_ANY_SIMPLETYPE = "anySimpleType";
    public static final String XML_TYPE_STRING = "string";
    public static final String XML_TYPE_NORMALIZEDSTRING = "normalizedString";
    public static final String XML_TYPE_TOKEN = "token";
    public static final String XML_TYPE_BYTE = "byte";
    public static final String XML_TYPE_UNSIGNEDBYTE = "unsignedByte";
    public static final String XML_TYPE_BASE64BINARY = "base64Binary";
    public static final String XML_TYPE_HEXBINARY = "hexBinary";
    public static final String XML_TYPE_INTEGER = "integer";
    public static final String XML_TYPE_POSITIVEINTEGER = "positiveInteger";
    public static final String XML_TYPE_NEGATIVEINTEGER = "negativeInteger";
    public static final String XML_TYPE_NONPOSITIVEINTEGER = "nonPositiveInteger";
    public static final String XML_TYPE_NONNEGATIVEINTEGER = "nonNegativeInteger";
    public static final String XML_TYPE_INT = "int";
    public static final String XML_TYPE_UNSIGNEDINT = "unsignedInt";
    public static final String XML_TYPE_LONG = "long";
    public static final String XML_TYPE_UNSIGNEDLONG = "unsignedLong";
    public static final String XML_TYPE_SHORT = "short";
    public static final String XML_TYPE_UNSIGNEDSHORT = "unsignedShort";
    public static final String XML_TYPE_DECIMAL = "decimal";
    public static final String XML_TYPE_FLOAT = "float";
    public static final String XML_TYPE_DOUBLE = "double";
    public static final String XML_TYPE_BOOLEAN = "boolean";
    public static final String XML_TYPE_TIME = "time";
    public static final String XML_TYPE_DATETIME = "dateTime";
    public static final String XML_TYPE_DURATION = "duration";
    public static final String XML_TYPE_DATE = "date";
    public static final String XML_TYPE_GMONTH = "gMonth";
    public static final String XML_TYPE_GYEAR = "gYear";
    public static final String XML_TYPE_GYEARMONTH = "gYearMonth";
    public static final String XML_TYPE_GDAY = "gDay";
    public static final String XML_TYPE_GMONTHDAY = "gMonthDay";
    public static final String XML_TYPE_NAME = "Name";
    public static final String XML_TYPE_QNAME = "QName";
    public static final String XML_TYPE_NCNAME = "NCName";
    public static final String XML_TYPE_ANYURI = "anyURI";
    public static final String XML_TYPE_LANGUAGE = "language";
    public static final String XML_TYPE_ID = "ID";
    public static final String XML_TYPE_IDREF = "IDREF";
    public static final String XML_TYPE_IDREFS = "IDREFS";
    public static final String XML_TYPE_ENTITY = "ENTITY";
    public static final String XML_TYPE_ENTITIES = "ENTITIES";
    public static final String XML_TYPE_NOTATION = "NOTATION";
    public static final String XML_TYPE_NMTOKEN = "NMTOKEN";
    public static final String XML_TYPE_NMTOKENS = "NMTOKENS";
    
    // String values used as xml tags/names in the xml document
    public static final String XML_LANG = "xml:lang";
    /**
     * Attributes of the xml namespace, written with their prefix.
     */
    public static final String XML_BASE = "xml:base";
    public static final String XML_SPACE = "xml:space";
    /**
     * Name of the attribute group in the xml namespace schema that bundles these attributes.
     */
    public static final String XML_SPECIALATTRS = "specialAttrs";

    // String values used as possible values in the xml document
    public static final String XML_PRESERVE = "preserve";
}
