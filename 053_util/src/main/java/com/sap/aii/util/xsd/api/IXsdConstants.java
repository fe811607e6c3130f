package com.sap.aii.util.xsd.api;

import java.io.Serializable;

/**
 * Shared names for parsing and writing XML Schema: element tags (T_), attribute names (A_),
 * attribute values (V_, P_, N_, L_) and int codes used by the node classes.
 */
public abstract interface IXsdConstants extends Serializable
{
	/**
	 * Prefix for resource bundle keys; message keys are appended after the trailing dot.
	 */
	String RB = "com.sap.aii.util.xsd.api.rb_" + "XsdParsing" + "."; //$NON-NLS-1$ //$NON-NLS-2$
	
	//namespace
	//“http://www.w3.org/2000/10/XMLSchema”
	//“http://www.w3.org/2001/XMLSchema”
	String XSD_NAMESPACE_10_2000 = "http://www.w3.org/2000/10/XMLSchema"; //$NON-NLS-1$
	/**
	 * Both the 2000/10 and 2001 schema namespaces are listed, so code can accept either when
	 * reading schema documents.
	 */
	String XSD_NAMESPACE_2001 = "http://www.w3.org/2001/XMLSchema"; //$NON-NLS-1$
	/**
	 * Only a customary prefix; matching should go by namespace URI, since a document may bind the
	 * schema namespace to any prefix.
	 */
	String XSD_PREFIX = "xsd"; //often the namespace prefix is xsd:
	/**
	 * Namespace bound to the reserved xml prefix, which A_XML_LANG uses.
	 */
	String XML_NAMESPACE_1998 = "http://www.w3.org/XML/1998/namespace"; //$NON-NLS-1$
	
	
	//Tag
//	1. T_SCHEMA		Define the root element of an XML Schema
//	2. T_INCLUDE 	Include one XML Schema in another XML Schema
//	3. T_IMPORT 	Import one XML Schema in another XML Schema
//	4. T_REDEFINE 	Applies only to Schemas and Groups. A type or group definition from an imported schema can be modified by the importing schema
//	5. T_SIMPLETYPE 	Define a simple type 
//	6. T_COMPLEXTYPE 	Define a complex type 
//	7. T_GROUP 		Group by grouping a set of data
//	8. T_ATTRIBUTEGROUP 	Define a group of attributes 
//	9. T_ELEMENT 	Define an element 
//	10. T_ATTRIBUTE 	Define an attribute 
//	11. T_NOTATION 	Define a notation 
	String T_SCHEMA = "schema";
	String T_INCLUDE = "include";
	String T_IMPORT = "import";
	String T_REDEFINE = "redefine";
	String T_SIMPLETYPE = "simpleType";
	String T_COMPLEXTYPE = "complexType";
	String T_GROUP = "group";
	String T_ATTRIBUTEGROUP = "attributeGroup";
    String T_ELEMENT = "element";
    String T_ATTRIBUTE = "attribute";
    String T_NOTATION = "notation";
 
    //	1. T_ANNOTATION 	Annotates the schema
//	2. T_SEQUENCE 	Define an strict sequence of elements
//	3. T_CHOICE 	Define a choice of elements
//	4. T_ALL 		Define a combination of elements
//	5. T_LIST 		Define a list of values 
//	6. T_UNION 	Define a union of values 
//	7. T_SIMPLECONTENT 	Define the contents of simple type element in a complex type 
//	8. T_COMPLEXCONTENT 	Define the contents of complex type element in a complex type 
//	9. T_RESTRICTION none 	Define a restriction 
//  10. T_EXTENSION none 	Define an extension 
    String T_ANNOTATION = "annotation";
    String T_SEQUENCE = "sequence";
    String T_CHOICE = "choice";
    String T_ALL = "all";
    String T_LIST = "list";
    String T_UNION = "union";
    String T_SIMPLECONTENT = "simpleContent";
    String T_COMPLEXCONTENT = "complexContent";
    String T_RESTRICTION = "restriction";
    String T_EXTENSION = "extension";
    
    
//    1. T_PATTERN none 	Define the exact sequence of characters between boundaries that are acceptable 
//    2. T_MAXEXCLUSIVE none 	Define an upper range, exclusive 
//    3. T_MINEXCLUSIVE none	Define a lower range, exclusive 
//    4. T_MAXINCLUSIVE 	Define an upper range, inclusive 
//    5. T_MININCLUSIVE 	Define a lower range, inclusive 
//    6. T_LENGTH none 	Define an exact number of characters that are acceptable 
//    7. T_MAXLENGTH none 	Define the maximum number of characters that are acceptable 
//    8. T_PRECISION none 	Define the maximum number of decimal digits, must be greater than zero 
//    9. T_SCALE  none	Define the maximum number of digits to the right of the decimal point 
//    10. T_ENUMERATION none 	Define a list of acceptable values 
//    11. T_TOTALDIGITS 	Define the maximum number of decimal digits, must be greater than zero 
//    12. T_FRACTIONDIGITS 	Define the maximum number of decimal digits to the right of the decimal point 
//    13. T_MINLENGTH none 	Define the minimum number of characters that are acceptable 
//    14. T_WHITESPACE none 	Define how whitespace is handled 
    String T_PATTERN = "pattern";
    String T_MAXEXCLUSIVE = "maxExclusive";
    String T_MINEXCLUSIVE = "minExclusive";
    String T_MAXINCLUSIVE = "maxInclusive";
    String T_MININCLUSIVE = "minInclusive";
    String T_LENGTH = "length";
    String T_MAXLENGTH = "maxLength";
    /**
     * Precision and scale are not facet names in the 2001 schema namespace; totalDigits and
     * fractionDigits are.
     */
    String T_PRECISION = "precision";
    String T_SCALE = "scale";
    String T_ENUMERATION = "enumeration";
    String T_TOTALDIGITS = "totalDigits";
    String T_FRACTIONDIGITS = "fractionDigits";
    String T_MINLENGTH = "minLength";
    String T_WHITESPACE = "whiteSpace";
    
//    1. T_ANYATTRIBUTE none 	Defines an attribute related to a complex type 
//    2. T_ANY 	Defines an element that is part of the content of a complex type element 
    String T_ANYATTRIBUTE = "anyAttribute";
    String T_ANY = "any";
    
    
    //    Documentation information
//    1. T_APPINFO none 	Defines information that can be used by applications 
//    2. T_DOCUMENTATION 	Defines valuable information for the user 
    String T_APPINFO = "appinfo";
    String T_DOCUMENTATION = "documentation";
    
    
    String T_UNIQUE = "unique";
    String T_KEY = "key";
    String T_KEYREF = "keyref";
    
    
//    1. A_NAME
//    2. A_ID
//  	3. A_VERSION
//  	4. A_XML_LANG
//  	5. A_LANG
//  	6. A_BLOCKDEFAULT
//  	7. A_FINALDEFAULT
    String A_NAME = "name";
    String A_ID = "id";
    String A_VERSION = "version";
    String A_XML_LANG = "xml:lang";
    String A_LANG = "lang";
    String A_BLOCKDEFAULT = "blockDefault";
    String A_FINALDEFAULT = "finalDefault";
    
    //Type decalration
//	1. A_TYPE
//		8. A_MEMBERTYPES    
    String A_TYPE = "type";
    String A_MEMBERTYPES = "memberTypes";
	
	
//	schema
	//    1. A_NAMESPACE
	//    2. A_SCHEMALOCATION
	String A_NAMESPACE = "namespace";
	String A_SCHEMALOCATION = "schemaLocation";

	//simpleType or simpleContent
	String A_BASE = "base";
	String A_REF = "ref";

	//Content decalration
	String A_MIXED = "mixed";
	String A_MINOCCURS = "minOccurs";
	String A_MAXOCCURS = "maxOccurs";
	String A_USE = "use";
	String A_FIXED = "fixed";
	String A_DEFAULT = "default";
	String A_VALUE = "value";

	//target namespace
	String A_ELEMENTFORMDEFAULT = "elementFormDefault";
	String A_ATTRIBUTEFORMDEFAULT = "attributeFormDefault";
	String A_TARGETNAMESPACE = "targetNamespace";

	//named component declaration
	String A_ABSTRACT = "abstract";
	String A_FINAL = "final";
	String A_BLOCK = "block";
	String A_FORM = "form";

	//content specificity
	String A_SOURCE = "source";
	String A_PROCESSCONTENTS = "processContents";
	String A_NILLABLE = "nillable";
	String A_SUBSTITUTIONGROUP = "substitutionGroup";
	/**
	 * Literal value of maxOccurs for no upper bound; UNBOUNDED is the int it maps to.
	 */
	String V_UNBOUNDED = "unbounded";
	
	
	
	
	
	
	
	
	
	//Utilitaries
	
	
	
	
//	Exception type
	int NOT_YET_SUPPORTED = 1;
	/**
	 * Exception type codes passed to throwException and throwNotAllowedAttributeException to pick
	 * the kind of error reported.
	 */
	int NOT_ALLOWED = 2;
	int EXPECTED = 3;
	
	
	// Number of occurence:
	int UNBOUNDED = -1;
	/**
	 * Occurrence counts are ints: -1 means unbounded, so a count should only be compared against
	 * UNBOUNDED and never used in arithmetic unchecked. Both minOccurs and maxOccurs default to 1.
	 */
	int DEFAULT_OCCURENCE = 1;
	
	
	//final
	String FINAL_ALL = "#all";
	/**
	 * These share their strings with T_LIST, T_UNION and T_RESTRICTION; the values of the final
	 * attribute and the tag names are the same words.
	 */
	String FINAL_LIST = "list";
	String FINAL_UNION = "union";
	String FINAL_RESTRICTION = "restriction";
	
	
	//derivation
	int NONE = 0;
	/**
	 * Derivation codes; NONE (0) means the type is not derived.
	 */
	int EXTENSION = 1;
	int RESTRICTION = 2;
	
	//content
	int SIMPLE_CONTENT = 1;
	int COMPLEX_CONTENT = 2;
	
	
	
	
	
	// Process content
	String P_LAX = "lax";
	String P_SKIP = "skip";
	String P_STRICT = "strict";
	
	
	//Namespace
	String N_ANY = "##any";
	String N_OTHER = "##other";
	String N_TARGETNAMESPACE = "##targetNamespace";
	String N_LOCAL = "##local";
	
	
	//Form
	String QUALIFIED = "qualified";
	String UNQUALIFIED = "unqualified";
	
	
	//USE
	int OPTIONAL = 1;
	/**
	 * Int codes for the use attribute, each paired with the V_ string of the same meaning. There
	 * is no zero code.
	 */
	int PROHIBITED = 2;
	int REQUIRED = 3;
	String V_OPTIONAL = "optional";
	String V_PROHIBITED = "prohibited";
	String V_REQUIRED = "required";	
	
	/**
	 * Boolean attribute values as they appear in the document; schema also allows 1 and 0, which
	 * these do not cover.
	 */
	String L_TRUE = "true";
	String L_FALSE = "false";

}
