/*
 * Static helpers that turn metamodel descriptions of RFC parts, dictionary structures, table types
 * and IDoc segments, held as XElement trees, into XML Schema fragments built with one shared
 * XDOMFactory. handleRFCPart first splits a stored part into parallel per-part lists.
 * getElementForType, getComplexTableTypeInPlace and addDDICStructureTypes then turn parameters,
 * fields and table lines into elements, recursing through nested table types. handleSegment,
 * handleSegmentType and addOccurence do the same for segment trees. Both type-mapping methods
 * record date and time use in a DateTime object, which decides whether addDateTimeTypes must emit
 * the generic date and time types.
 */
package com.sap.aii.upload.transformation;

import com.sap.aii.util.xml.api.TransformationConstants;
import com.sap.aii.util.xml.api.TransformationServices;
import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XDOMFactory;
import com.sap.aii.util.xml.xdom.XElement;
import com.sap.aii.util.xml.xdom.XName;
import com.sap.aii.util.xml.xdom.XNamespace;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class Common {

	/**
	 * Single factory shared by every helper here; all elements, attributes, names and namespaces
	 * the class builds come from it, including the namespace constants below.
	 */
	public static final XDOMFactory f = new XDOMFactory();

	/**
	 * Prefix with which type references to generated structure, date and time types are written,
	 * for example type s0:time; rfcns pairs it with its URI for the parameter elements
	 * addParameters creates.
	 */
	public static final String rfcnsPrefix = "s0";
	public static final String rfcnsUri = "urn:sap-com:document:sap:rfc:functions";
	public static final XNamespace rfcns = f.newXNamespace(rfcnsPrefix,
			rfcnsUri);
	public static final String idocnsPrefix = "s1";
	public static final String idocnsUri = "urn:sap-com:document:sap:idoc:functions";
	public static final XNamespace idocns = f.newXNamespace(idocnsPrefix,
			idocnsUri);

	public static final String PARAM_RFC_MESSAGE_PART = "MESSAGE_PART";
	public static final String PROPERTY_RFC_REQUEST = "REQUEST";
	public static final String PROPERTY_RFC_RESPONSE = "RESPONSE";
	public static final String PROPERTY_RFC_FAULT = "FAULT";
	public static final String PARAM_SPEC_XSD_VERSION = "XSD_VERSION";
	public static final String PARAM_SPEC_WSDL_VERSION = "WSDL_VERSION";
	public static final String PROPERTY_PORTTYPENAME = "porttypename";
	public static final String PROPERTY_SAPBINDING = "SAPBINDING";
	public static final String PROPERTY_SAPBINDING_TRUE = "TRUE";
	public static final String PARAMETER_WSDL_SOAP_FNAME = "WSDL_SOAP_FNAME";
	public static final String PARAMETER_WSDL_SOAP_FNAMESPACE = "WSDL_SOAP_FNAMESPACE";
	public static final String PARAMETER_WSDL_SOAP_BSNAME = "WSDL_SOAP_BSNAME";
	public static final String PARAMETER_WSDL_SOAP_LOCATION_PART = "WSDL_SOAP_LOCATION_PART";

	/**
	 * Selectors for the parts argument of handleRFCPart. ALL collects both the exception lists and
	 * the import/export/common split, EXCEPTIONS only the exception lists, and NO_EXCEPTIONS only
	 * the parameter split; any other value collects neither.
	 */
	public static final int ALL = 0;
	public static final int EXCEPTIONS = 1;
	public static final int NO_EXCEPTIONS = 2;

	/**
	 * Builds the lookup key for tableTypes from an xlink href. Only the text after the first
	 * question mark is searched; with no question mark the whole string is used, since indexOf
	 * gives -1 and adding 1 makes 0. The TYPE value is joined to the NAME value with no separator,
	 * and a null href yields the empty string.
	 */
	public static String getXlinkHrefKey(String href) {
		String key = "";
		if (href != null) {
			href = href.substring(href.indexOf("?") + 1);

			key = key + TransformationServices.getValueFromXlinkHref("TYPE", href);
			key = key + TransformationServices.getValueFromXlinkHref("NAME", href);
		}
		return key;
	}

	/**
	 * Types the element root from the one-letter abapType code under definition. T and D set a
	 * type attribute to the prefixed time or date type and record in dt that the matching generic
	 * type must be emitted later, so dt must be non-null for them. F, b, s, I, g and y map
	 * straight to built-in XSD types. Matching is exact and case sensitive, so b and B are
	 * different codes.
	 */
	public static void addAbapTypeMapping(XElement root, XElement definition,
			DateTime dt) throws InvalidDocumentException {

		// Either null returns with nothing added and leaves the element untyped; a non-null
		// definition without an abapType child throws instead.
		if (root == null || definition == null)
			return;

		String abapType = getSubElementTextTrim(definition, "abapType",
				TransformationConstants.ifrns);

		if (abapType.compareTo("T") == 0) {
			root.add(f.newXAttribute("type", rfcnsPrefix + ":time"));
			dt.setTimeExists();
		} else if (abapType.compareTo("D") == 0) {
			root.add(f.newXAttribute("type", rfcnsPrefix + ":date"));
			dt.setDateExists();
		} else if (abapType.compareTo("F") == 0)
			root.add(f.newXAttribute("type", "xsd:double"));
		else if (abapType.compareTo("b") == 0)
			root.add(f.newXAttribute("type", "xsd:unsignedByte"));
		else if (abapType.compareTo("s") == 0)
			root.add(f.newXAttribute("type", "xsd:short"));
		else if (abapType.compareTo("I") == 0)
			root.add(f.newXAttribute("type", "xsd:int"));
		else if (abapType.compareTo("g") == 0)
			root.add(f.newXAttribute("type", "xsd:string"));
		else if (abapType.compareTo("y") == 0)
			root.add(f.newXAttribute("type", "xsd:base64Binary"));
		else {
			// Every remaining code gets an anonymous simpleType child instead of a type attribute.
			// X, C, P and N fill its restriction with a base and with facets read from the
			// definition's length and decimals, and each of these must be present or
			// InvalidDocumentException follows.
			XElement simpleType = f.newXElement("simpleType",
					TransformationConstants.xsdns);
			XElement elem = f.newXElement("restriction",
					TransformationConstants.xsdns);
			simpleType.add(elem);
			if (abapType.compareTo("X") == 0) {
				elem.add(f.newXAttribute("base", "xsd:base64Binary"));
				elem.add(TransformationServices.getFacetXElement("length", getSubElementTextTrim(definition,
						"length", TransformationConstants.ifrns)));
			} else if (abapType.compareTo("C") == 0) {
				elem.add(f.newXAttribute("base", "xsd:string"));
				elem.add(TransformationServices.getFacetXElement("maxLength", getSubElementTextTrim(
						definition, "length", TransformationConstants.ifrns)));
			} else if (abapType.compareTo("P") == 0) {
				// Packed numbers: length becomes totalDigits and decimals becomes fractionDigits,
				// so length 5 with decimals 2 admits values such as 123.45.
				elem.add(f.newXAttribute("base", "xsd:decimal"));
				elem.add(TransformationServices.getFacetXElement("totalDigits",
						getSubElementTextTrim(definition, "length",
								TransformationConstants.ifrns)));
				elem.add(TransformationServices.getFacetXElement("fractionDigits",
						getSubElementTextTrim(definition, "decimals",
								TransformationConstants.ifrns)));
			} else if (abapType.compareTo("N") == 0) {
				// Numeric text stays a string, but the \d+ pattern admits only digits, and length
				// caps how many of them there may be.
				elem.add(f.newXAttribute("base", "xsd:string"));
				elem.add(TransformationServices.getFacetXElement("pattern", "\\d+"));
				elem.add(TransformationServices.getFacetXElement("maxLength", getSubElementTextTrim(
						definition, "length", TransformationConstants.ifrns)));
			}
			root.add(simpleType);
		}
	}

	/**
	 * Named simpleType that restricts xsd:string by a single pattern. addDateTimeTypes passes dot
	 * patterns, and each dot matches any one character, so ....-..-.. accepts any ten-character
	 * value with dashes in the fifth and eighth places.
	 */
	public static XElement getGenericDateTimeType(String name, String pattern) {
		XElement simpleType = TransformationServices.getSimpleType(name);
		XElement restriction = TransformationServices.getRestriction("xsd:string");
		simpleType.add(restriction);
		XElement pat = TransformationServices.getPattern();
		pat.add(f.newXAttribute("value", pattern));
		restriction.add(pat);
		return simpleType;
	}

	/**
	 * Named union of the built-in XSD type called name and the generic pattern type sapname, so a
	 * value valid for either one is accepted. With name date, sapname genericDate and prefix s0,
	 * memberTypes becomes xsd:date s0:genericDate; a null prefix leaves genericDate unqualified.
	 */
	public static XElement getSimpleTypeDateTime(String name, String sapname,
			String prefix) {
		XElement simpleType = TransformationServices.getSimpleType(name);
		XElement union = TransformationServices.getUnion();
		union.add(f.newXAttribute("memberTypes", "xsd:" + name + " "
				+ ((prefix != null) ? prefix + ":" : "") + sapname));
		simpleType.add(union);
		return simpleType;
	}

	// =============================================================================================
	// complex type creation

	public static XElement getElementForType(XElement parent, String category,
                                      Hashtable tableTypes, DateTime dt, String language)
			throws InvalidDocumentException {
		// Builds the xsd:element for one field, parameter or table line. Category tableType gives
		// an element named item that may repeat from zero to unbounded and has no documentation;
		// other categories take parent's escaped name attribute and its documentation. The type
		// comes from parent's definition, checked for scalarType, abapType and complexType in that
		// order. If none is present, InvalidDocumentException with code 1 lists all three expected
		// tags after the path.
		XElement elem = TransformationServices.getElement(null);
		// Set only for parameters whose class is tables; such a structure is then wrapped as a
		// list of item rows instead of being referenced directly.
		boolean isTablesParamDefByStructure = false;
		if (category.compareTo("tableType") == 0) {
			elem.add(f.newXAttribute("name", "item"));
			elem.add(f.newXAttribute("minOccurs", "0"));
			elem.add(f.newXAttribute("maxOccurs", "unbounded"));

		} else {
			elem.add(f.newXAttribute("name", TransformationServices.escapeName(parent.getAttributeValue("name"))));
			if (category.compareTo("parameter") == 0) {
				XElement properties = getSubElement(parent, "properties",
						TransformationConstants.ifrns);
				String optional = getSubElementTextTrim(properties, "optional",
						TransformationConstants.ifrns);
				// A parameter is required unless optional reads exactly true; the else branch
				// below gives every other category minOccurs 0 unconditionally.
				if (optional.compareTo("true") == 0)
					elem.add(f.newXAttribute("minOccurs", "0"));

				String classV = getSubElementTextTrim(properties, "class",
						TransformationConstants.ifrns);
				if (classV.compareTo("tables") == 0) {
					isTablesParamDefByStructure = true;
				}
			} else {
				elem.add(f.newXAttribute("minOccurs", "0"));
			}
			elem.add(TransformationServices.getXSDAnnotationDocu(TransformationServices.getMetaDocumentation(
					parent, language), language));
		}

		XElement definition = getSubElement(parent, "definition",
				TransformationConstants.ifrns);
		// scalarType and abapType both lead to a nested definition that addAbapTypeMapping types
		// from its abapType code.
		if (definition
				.getSubElement("scalarType", "urn:sap-com:ifr:v2:metamodel") != null) {

			XElement def = definition.getSubElement("scalarType",
					"urn:sap-com:ifr:v2:metamodel");
			XElement deeperDef = getSubElement(def, "definition",
					TransformationConstants.ifrns);
			addAbapTypeMapping(elem, deeperDef, dt);

		} else if (definition.getSubElement("abapType",
				"urn:sap-com:ifr:v2:metamodel") != null) {
			XElement def = definition.getSubElement("abapType",
					"urn:sap-com:ifr:v2:metamodel");
			XElement deeperDef = getSubElement(def, "definition",
					TransformationConstants.ifrns);
			addAbapTypeMapping(elem, deeperDef, dt);

		} else if (definition.getSubElement("complexType",
				"urn:sap-com:ifr:v2:metamodel") != null) {
			XElement complexType = definition.getSubElement("complexType",
					"urn:sap-com:ifr:v2:metamodel");
			String type = getAttributeValue(complexType, "type");

			// A structure is referenced by name with the s0 prefix; addDDICStructureTypes emits
			// complex types under names escaped the same way.
			if (type.compareTo("structure") == 0) {
				if (!isTablesParamDefByStructure) {
					elem.add(f.newXAttribute("type", rfcnsPrefix
							+ ":"
							+ TransformationServices.escapeName(complexType.getAttributeValue("name"))));
				} else {
					// Tables parameter defined by a structure: an inline complexType whose
					// sequence holds item elements of the structure type, occurring from zero to
					// unbounded.
					XElement tabComplexType = f.newXElement("complexType",
							TransformationConstants.xsdns);
					XElement tabSequence = f.newXElement("sequence",
							TransformationConstants.xsdns);
					tabComplexType.add(tabSequence);

					XElement tabElem = TransformationServices.getElement("item");
					tabElem.add(f.newXAttribute("minOccurs", "0"));
					tabElem.add(f.newXAttribute("maxOccurs", "unbounded"));
					String ctName = getAttributeValue(complexType, "name");
					tabElem.add(f.newXAttribute("type", rfcnsPrefix + ":"
									+ TransformationServices.escapeName(ctName)));
					tabSequence.add(tabElem);
					elem.add(tabComplexType);
				}
			} else {
				// Any non-structure complex type is resolved through its xlink:href key in
				// tableTypes and expanded inline, so tableTypes must hold an entry for that key.
				// getComplexTableTypeInPlace calls back into this method, so a table of tables
				// nests item elements one level per table type.
				String href = getAttributeValue(complexType, f.newXName("href",
						"http://www.w3.org/1999/xlink"));
				String key = getXlinkHrefKey(href);
				XElement storedData = (XElement) tableTypes.get(key);
				elem.add(getComplexTableTypeInPlace(storedData, tableTypes, dt,
						language));
			}
		} else
			throw new InvalidDocumentException(getPath(parent)
					+ "<ifr:complexType/abapType/scalarType>", 1);

		return elem;
	}

	/**
	 * Anonymous complexType for a stored table type. Its data/container element is passed to
	 * getElementForType with category tableType, so the only child of the sequence is the repeated
	 * item element, typed by the table's line definition.
	 */
	public static XElement getComplexTableTypeInPlace(XElement storedData,
                                               Hashtable tableTypes, DateTime dt, String language)
			throws InvalidDocumentException {

		XElement complexType = TransformationServices.getComplexType(null);
		XElement sequence = TransformationServices.getSequence();
		complexType.add(sequence);

		XElement data = getSubElement(storedData, "data",
				TransformationConstants.cpns);
		XElement container = getSubElement(data, "container",
				TransformationConstants.ifrns);
		XElement element = getElementForType(container, "tableType", tableTypes,
				dt, language);
		sequence.add(element);
		return complexType;
	}

	public static void addDDICStructureTypes(XElement parent,
                                      List structureTypes, Hashtable tableTypes, DateTime dt, String language)
			throws InvalidDocumentException {

		// Each stored structure becomes one named complexType appended to parent in list order.
		// Its fields, found under data/container/definition/fields, become optional elements
		// (category field) in a sequence, and any missing step on that path throws
		// InvalidDocumentException.
		for (int i = 0; i < structureTypes.size(); i++) {
			XElement storedData = (XElement) structureTypes.get(i);
			XElement data = getSubElement(storedData, "data",
					TransformationConstants.cpns);
			XElement container = getSubElement(data, "container",
					TransformationConstants.ifrns);
			XElement definition = getSubElement(container, "definition",
					TransformationConstants.ifrns);
			XElement fields = getSubElement(definition, "fields",
					TransformationConstants.ifrns);
			XElement fieldList[] = fields.getSubElements("field",
					"urn:sap-com:ifr:v2:metamodel");

			XElement sequence = TransformationServices.getSequence();
			for (int j = 0; j < fieldList.length; j++) {
				sequence.add(getElementForType(fieldList[j], "field",
						tableTypes, dt, language));
			}

			// The type name comes from the stored object's id/name and is escaped as
			// getElementForType escapes its references to the structure.
			XElement cpId = getSubElement(storedData, "id",
					TransformationConstants.cpns);
			String name = getSubElementTextTrim(cpId, "name",
					TransformationConstants.cpns);
			XElement complexType = TransformationServices
					.getComplexType(TransformationServices.escapeName(name));
			complexType.add(sequence);

			parent.add(complexType);
		}
	}

	/**
	 * Builds an anonymous complexType holding an xsd:all of the parameters at index pos of
	 * commonParamList. That list holds one list per part, filled by handleRFCPart with parameters
	 * whose class is neither import nor export. xsd:all lets the elements appear in any order,
	 * each at most once.
	 */
	public static XElement getCommonComplexTypeParameterList(int pos,
			List commonParamList, Hashtable tableTypes, DateTime dt, String language)
			throws InvalidDocumentException {

		XElement all = f.newXElement("all", TransformationConstants.xsdns);
		List commonParam = (List) commonParamList.get(pos);
		for (int i = 0; i < commonParam.size(); i++) {
			XElement param = (XElement) commonParam.get(i);
			all.add(getElementForType(param, "parameter", tableTypes, dt, language));
		}
		XElement complexType = TransformationServices.getComplexType(null);
		complexType.add(all);
		return complexType;
	}

	public static void addParameters(XElement parent, List parameterList)
			throws InvalidDocumentException {
		// Emits one parameter element in the rfc namespace per source parameter, with the escaped
		// name and the class text, for example import or export, copied unchanged as direction.
		// The name attribute, properties and class must all be present.
		for (int i = 0; i < parameterList.size(); i++) {
			XElement sourceParameter = (XElement) parameterList.get(i);
			String name = getAttributeValue(sourceParameter, "name");
			XElement properties = getSubElement(sourceParameter, "properties",
					TransformationConstants.ifrns);
			String direction = getSubElementTextTrim(properties, "class",
					TransformationConstants.ifrns);
			XElement parameter = f.newXElement("parameter", rfcns);
			parameter.add(f.newXAttribute("name",
					TransformationServices.escapeName(name)));
			parameter.add(f.newXAttribute("direction", direction));
			parent.add(parameter);

		}
	}

	// =============================================================================================
	// idoc
	@SuppressWarnings("unchecked")
	public static void handleSegment(XElement anchor, XElement segments,
                              Map segmentTypeMap, DateTime dt, String language)
			throws InvalidDocumentException {
		// Appends one element per segment under anchor and recurses into child segments, so the
		// segment nesting in the metamodel is reproduced in the schema. A null segments argument
		// returns at once and ends the recursion.
		if (segments == null)
			return;

		XElement segmentList[] = segments.getSubElements("segment",
				"urn:sap-com:ifr:v2:metamodel");

		for (int i = 0; i < segmentList.length; i++) {
			XElement properties = getSubElement(segmentList[i], "properties",
					TransformationConstants.ifrns);
			String par = getSubElementTextTrim(properties, "isParent",
					TransformationConstants.ifrns);
			// new Boolean yields true only for the text true in any letter case; every other
			// value, including an empty one, treats the segment as a leaf.
			boolean isParent = (new Boolean(par)).booleanValue();

			XElement definition = getSubElement(segmentList[i], "definition",
					TransformationConstants.ifrns);
			XElement segmentType = getSubElement(definition, "segmentType",
					TransformationConstants.ifrns);
			String segmentTypeName = getAttributeValue(segmentType, "name");

			// The segment type container is looked up in segmentTypeMap by segment type name; it
			// supplies both the documentation and the field list for this segment.
			XElement linkedSegmentTypeContainer = (XElement) segmentTypeMap
					.get(segmentTypeName);
			XElement segmentElem = TransformationServices.getElement(TransformationServices.escapeName(
					getAttributeValue(segmentList[i], "name")));
			// Parent segments take their bounds from the group occurrence properties, leaves from
			// the plain ones.
			addOccurence(segmentElem, properties, isParent);
			anchor.add(segmentElem);
			segmentElem.add(TransformationServices.getXSDAnnotationDocu(TransformationServices.getMetaDocumentation(
					linkedSegmentTypeContainer, language), language));

			XElement complexType = TransformationServices.getComplexType(null);
			segmentElem.add(complexType);
			XElement sequenceElem = TransformationServices.getSequence();
			complexType.add(sequenceElem);
			// Fields fill the sequence first, so the child segment elements of a parent segment
			// follow all of its fields.
			handleSegmentType(sequenceElem,
					linkedSegmentTypeContainer, dt, language);

			// add SEGMENT attribute
			complexType.add(TServices.getIDOCAttributeDeclaration("SEGMENT"));

			// The SEGMENT attribute declaration is added to the complexType after the sequence,
			// because XML Schema requires attribute declarations to follow the content model. Only
			// parent segments need a segments child under definition, and getSubElement throws if
			// it is absent.
			if (isParent) {
				XElement seg = getSubElement(definition, "segments",
						TransformationConstants.ifrns);
				handleSegment(sequenceElem, seg, segmentTypeMap, dt, language);
			}
		}
	}

	// =============================================================================================
	// idoc

	public static void handleSegmentType(XElement anchor,
                                  XElement segmentTypeContainer, DateTime dt, String language) throws InvalidDocumentException {
		// Adds one element per field of a segment type to anchor in field order, each with its
		// documentation and a type from addTypeMapping. definition/fields, and for each field
		// definition/scalarType/definition, must exist; otherwise InvalidDocumentException names
		// the missing tag.
		XElement definition = getSubElement(segmentTypeContainer,
				"definition", TransformationConstants.ifrns);
		XElement fields = getSubElement(definition, "fields",
				TransformationConstants.ifrns);
		XElement fieldList[] = fields.getSubElements("field",
				"urn:sap-com:ifr:v2:metamodel");

		for (int i = 0; i < fieldList.length; i++) {
			String fname = getAttributeValue(fieldList[i], "name");
			String fieldName = TransformationServices.escapeName(fname);
			XElement fieldElem = TransformationServices.getElement(fieldName, "0", null);
			anchor.add(fieldElem);
			fieldElem.add(TransformationServices.getXSDAnnotationDocu(TransformationServices.getMetaDocumentation(
				            fieldList[i], language), language));
			XElement fieldDef = getSubElement(fieldList[i], "definition",
					TransformationConstants.ifrns);
			XElement fieldType = getSubElement(fieldDef, "scalarType",
					TransformationConstants.ifrns);
			XElement typeDef = getSubElement(fieldType, "definition",
					TransformationConstants.ifrns);
			addTypeMapping(fieldElem, typeDef, dt);
		}
	}

	/**
	 * Counterpart of addAbapTypeMapping for the four-letter dictionary type codes of segment
	 * fields. TIMS and DATS write the unprefixed type names time and date, not the s0-prefixed
	 * ones, and flag dt. The integer, float, string and raw-string codes map to built-in XSD
	 * types. A null root or definition adds nothing.
	 */
	public static void addTypeMapping(XElement root, XElement definition, DateTime dt)
			throws InvalidDocumentException {

		if (root == null || definition == null)
			return;

		String type = getSubElementTextTrim(definition, "type",
				TransformationConstants.ifrns);

		if (type.compareTo("TIMS") == 0) {
			root.add(f.newXAttribute("type", "time"));
			dt.setTimeExists();
		} else if (type.compareTo("DATS") == 0) {
			root.add(f.newXAttribute("type", "date"));
			dt.setDateExists();
		} else if (type.compareTo("FLTP") == 0)
			root.add(f.newXAttribute("type", "xsd:double"));
		else if (type.compareTo("INT1") == 0)
			root.add(f.newXAttribute("type", "xsd:unsignedByte"));
		else if (type.compareTo("INT2") == 0 || type.compareTo("PREC") == 0)
			root.add(f.newXAttribute("type", "xsd:short"));
		else if (type.compareTo("INT4") == 0)
			root.add(f.newXAttribute("type", "xsd:int"));
		else if (type.compareTo("STRG") == 0 || type.compareTo("SSTR") == 0)
			root.add(f.newXAttribute("type", "xsd:string"));
		else if (type.compareTo("SRST") == 0)
			root.add(f.newXAttribute("type", "xsd:base64Binary"));
		else {
			// The remaining codes get an anonymous simpleType: RAW and LRAW a fixed length, the
			// character-like codes a maxLength, and NUMC a digit pattern plus a maxLength.
			XElement simpleType = TransformationServices.getSimpleType(null);
			XElement elem = TransformationServices.getRestriction(null);
			simpleType.add(elem);

			if (type.compareTo("RAW") == 0 || type.compareTo("LRAW") == 0) {
				elem.add(f.newXAttribute("base", "xsd:base64Binary"));
				elem.add(TransformationServices.getFacetXElement("length",
						getSubElementTextTrim(definition, "length",
								TransformationConstants.ifrns)));

			} else if (type.compareTo("CUKY") == 0
					|| type.compareTo("CLNT") == 0
					|| type.compareTo("CHAR") == 0
					|| type.compareTo("LCHR") == 0
					|| type.compareTo("VARC") == 0
					|| type.compareTo("UNIT") == 0) {
				elem.add(f.newXAttribute("base", "xsd:string"));
				elem.add(TransformationServices.getFacetXElement("maxLength",
						getSubElementTextTrim(definition, "length",
								TransformationConstants.ifrns)));

			} else if (type.compareTo("CURR") == 0
					|| type.compareTo("DEC") == 0
					|| type.compareTo("QUAN") == 0) {
				// CURR, DEC and QUAN take only totalDigits from length; unlike the packed case in
				// addAbapTypeMapping, no decimals value is read.
				elem.add(f.newXAttribute("base", "xsd:decimal"));
				elem.add(TransformationServices.getFacetXElement("totalDigits",
						getSubElementTextTrim(definition, "length",
								TransformationConstants.ifrns)));

			} else if (type.compareTo("NUMC") == 0) {
				elem.add(f.newXAttribute("base", "xsd:string"));
				elem.add(TransformationServices.getFacetXElement("pattern", "\\d+"));
				elem.add(TransformationServices.getFacetXElement("maxLength", getSubElementTextTrim(
						definition, "length", TransformationConstants.ifrns)));

			}
			root.add(simpleType);
		}
	}

	/**
	 * Writes minOccurs and maxOccurs onto the segment element. Parent segments read
	 * groupMaxOccurs, groupMandatory and groupMinOccurs; leaves read the same names without the
	 * group prefix. When the mandatory flag is not true, the minimum is 0 whatever minOccurs says.
	 */
	public static void addOccurence(XElement segmentRes, XElement properties,
			boolean isParent) throws InvalidDocumentException {
		String occmin, occmax;
		if (!isParent) {
			occmax = getSubElementTextTrim(properties, "maxOccurs",
					TransformationConstants.ifrns);
			boolean mandatory = (new Boolean(getSubElementTextTrim(properties,
					"mandatory", TransformationConstants.ifrns)))
					.booleanValue();
			if (!mandatory)
				occmin = "0";
			else
				occmin = getSubElementTextTrim(properties, "minOccurs",
						TransformationConstants.ifrns);
		} else {
			occmax = getSubElementTextTrim(properties, "groupMaxOccurs",
					TransformationConstants.ifrns);
			boolean mandatory = (new Boolean(getSubElementTextTrim(properties,
					"groupMandatory", TransformationConstants.ifrns)))
					.booleanValue();
			if (!mandatory)
				occmin = "0";
			else
				occmin = getSubElementTextTrim(properties, "groupMinOccurs",
						TransformationConstants.ifrns);
		}
		// maxOccurs must parse as a number, or new Double throws NumberFormatException. Values
		// above 999999 are capped, so 2000000 becomes 999999, while 500 stays as written;
		// minOccurs is never capped.
		if ((new Double(occmax)).doubleValue() > 999999)
			occmax = "999999";
		segmentRes.add(f.newXAttribute("minOccurs", occmin));
		segmentRes.add(f.newXAttribute("maxOccurs", occmax));
	}

	// =============================================================================================
	// dealt with exceptions

	public static XElement getExceptionsXElement(List exceptionListLocal,
                                          String rfcName) throws InvalidDocumentException {

		// create the list of possible values for the element "Name"
		XElement restriction = TransformationServices.getRestriction("xsd:string");
		// Builds the element rfcName.Exception, whose content is Name, Text, Message and
		// Attributes in that order. Name is a string restricted to the escaped names of the listed
		// exceptions. With an empty list the restriction carries no enumeration, so it admits any
		// string.
		for (int i = 0; i < exceptionListLocal.size(); i++) {
			XElement e = (XElement) exceptionListLocal.get(i);
			XElement enumer = TransformationServices.getEnumeration();
			enumer.add(f.newXAttribute("value", TransformationServices.escapeName(getAttributeValue(e, "name"))));
			restriction.add(enumer);
		}
		// create internal structure of the exception
		XElement simpleType = TransformationServices.getSimpleType(null);
		simpleType.add(restriction);
		XElement elemName = TransformationServices.getElement("Name");
		elemName.add(simpleType);
		// Text and the two groups below are optional, so only Name must appear in an instance.
		XElement elemText = TransformationServices.getElement("Text");
		elemText.add(f.newXAttribute("minOccurs", "0"));
		elemText.add(f.newXAttribute("type", "xsd:string"));

		// Message holds an ID of at most 20 characters, followed by a Number limited to digits
		// with a maxLength of 3.
		XElement elemIN1 = TransformationServices.getElement("ID");
		elemIN1.add(TransformationServices.getSimpleType(null).add(
				TransformationServices.getRestriction("xsd:string").add(TransformationServices.getFacetXElement(
						"maxLength", "20"))));
		XElement restrictionIN = TransformationServices.getRestriction("xsd:string")
				.add(TransformationServices.getFacetXElement("pattern", "\\d+"));
		restrictionIN.add(TransformationServices.getFacetXElement("maxLength", "3"));

		XElement elemIN2 = TransformationServices.getElement("Number");
		elemIN2.add(TransformationServices.getSimpleType(null).add(restrictionIN));
		XElement sequenceIN = TransformationServices.getSequence();
		sequenceIN.add(elemIN1);
		sequenceIN.add(elemIN2);

		XElement complexTypeIN = TransformationServices.getComplexType(null);
		complexTypeIN.add(sequenceIN);
		XElement elemMessage = TransformationServices.getElement("Message");
		elemMessage.add(f.newXAttribute("minOccurs", "0"));
		elemMessage.add(complexTypeIN);

		// Attributes carries four optional strings, V1 to V4, each limited to 50 characters by
		// getExceptionAttributeTypes.
		XElement sequenceIN2 = TransformationServices.getSequence();
		sequenceIN2.add(getExceptionAttributeTypes("V1"));
		sequenceIN2.add(getExceptionAttributeTypes("V2"));
		sequenceIN2.add(getExceptionAttributeTypes("V3"));
		sequenceIN2.add(getExceptionAttributeTypes("V4"));
		XElement complexTypeIN2 = TransformationServices.getComplexType(null);
		complexTypeIN2.add(sequenceIN2);
		XElement elemAttributes = TransformationServices.getElement("Attributes");
		elemAttributes.add(f.newXAttribute("minOccurs", "0"));
		elemAttributes.add(complexTypeIN2);

		// create the sequence
		XElement sequence = TransformationServices.getSequence();
		sequence.add(elemName);
		sequence.add(elemText);
		sequence.add(elemMessage);
		sequence.add(elemAttributes);

		XElement complexType = TransformationServices.getComplexType(null);
		complexType.add(sequence);

		// exception element
		XElement elem = TransformationServices.getElement(rfcName + ".Exception");
		elem.add(complexType);
		return elem;
	}

	/**
	 * Reads one stored RFC part and adds at most one entry per part to each result list. Calls
	 * made with the same parts value therefore keep those lists index-aligned by part.
	 * rfcContainerList, rfcnameList and parameterList grow on every call; the exception lists and
	 * the import/export/common lists grow only when parts selects them.
	 */
	public static void handleRFCPart(XElement cpStoredData, List rfcContainerList,
                              List rfcnameList, List parameterList, List exceptionList,
                              List requestParamList, List responseParamList,
                              List commonParamList, List exceptionExistList, int parts)
			throws InvalidDocumentException {
		XElement data = getSubElement(cpStoredData, "data",
				TransformationConstants.cpns);
		XElement rfcContainer = getSubElement(data, "container",
				TransformationConstants.ifrns);
		rfcContainerList.add(rfcContainer);
		XElement rfcDefinition = getSubElement(rfcContainer, "definition",
				TransformationConstants.ifrns);
		XElement id = getSubElement(cpStoredData, "id",
				TransformationConstants.cpns);
		String name = getSubElementTextTrim(id, "name",
				TransformationConstants.cpns);
		rfcnameList.add(TransformationServices.escapeName(name));
		XElement parameters = getSubElement(rfcDefinition, "parameters",
				TransformationConstants.ifrns);
		XElement[] parameterListLocal = parameters.getSubElements("parameter",
				"urn:sap-com:ifr:v2:metamodel");
		// Arrays.asList gives a fixed-size list view of the parameter array, one entry per call.
		parameterList.add(Arrays.asList(parameterListLocal));

		if (parts == ALL || parts == EXCEPTIONS) {
			XElement exceptions = rfcDefinition.getSubElement("exceptions",
					"urn:sap-com:ifr:v2:metamodel");
			// A part without an exceptions element records an empty list and FALSE, so both
			// exception lists still advance by one entry.
			List exceptionListLocal = new Vector();
			if (exceptions != null) {
				XElement[] exceptionsArray = exceptions.getSubElements(
                        "exception", "urn:sap-com:ifr:v2:metamodel");
				exceptionListLocal = Arrays.asList(exceptionsArray);
			}
			if (exceptionListLocal.size() > 0)
				exceptionExistList.add(Boolean.TRUE);
			else
				exceptionExistList.add(Boolean.FALSE);
			exceptionList.add(exceptionListLocal);
		}

		if (parts == ALL || parts == NO_EXCEPTIONS) {
			List requestParamListLocal = new Vector();
			List responseParamListLocal = new Vector();
			List commonParamListLocal = new Vector();
			for (int i = 0; i < parameterListLocal.length; i++) {
				XElement parameter = parameterListLocal[i];
				XElement property = getSubElement(parameter, "properties",
						TransformationConstants.ifrns);
				String classValue = getSubElementTextTrim(property, "class",
						TransformationConstants.ifrns);
				// Parameters are split by class: import goes to the request list, export to the
				// response list, and any other class value to the common list read by
				// getCommonComplexTypeParameterList.
				if (classValue.compareTo("import") == 0) {
					requestParamListLocal.add(parameter);
				} else if (classValue.compareTo("export") == 0) {
					responseParamListLocal.add(parameter);
				} else {
					commonParamListLocal.add(parameter);
				}
			}
			requestParamList.add(requestParamListLocal);
			responseParamList.add(responseParamListLocal);
			commonParamList.add(commonParamListLocal);
		}
	}

	/**
	 * For each flag set, emits the union type named date or time together with its generic pattern
	 * type. prefix qualifies the union's reference to genericDate or genericTime, and null leaves
	 * that reference unqualified.
	 */
	public static void addDateTimeTypes(XElement schema, boolean date, boolean time,
                                 String prefix) {
		if (date) {
			schema.add(getSimpleTypeDateTime("date", "genericDate", prefix));
			schema.add(getGenericDateTimeType("genericDate", "....-..-.."));
		}
		if (time) {
			schema.add(getSimpleTypeDateTime("time", "genericTime", prefix));
			schema.add(getGenericDateTimeType("genericTime", "..:..:.."));
		}
	}

	/**
	 * @return xsd:element for Exception attribute
	 */
	private static XElement getExceptionAttributeTypes(String name) {

		XElement simpleType = TransformationServices.getSimpleType(null);
		simpleType.add((TransformationServices.getRestriction("xsd:string")).add(TransformationServices.getFacetXElement(
				"maxLength", "50")));
		XElement elem = TransformationServices.getElement(name);
		elem.add(f.newXAttribute("minOccurs", "0"));
		elem.add(simpleType);
		return elem;
	}

	/**
	 * Get the path from the top element to the given element
	 *
	 * @param e
	 *            Element for which the path is requested
	 * @return element tags with attributes from the root node down to the element
	 */
	private static String getPath(XElement e) {
		// Walks from e up through getParent to the root, prepending each element's start tag, so
		// the result reads from the root down. Each tag carries its prefix when non-empty and its
		// attributes as name=value without quotes; an element b with attribute name=x under a root
		// a gives <a><b name=x>.
		StringBuffer res = new StringBuffer();
		for (XElement p = e; p != null; p = p.getParent()) {
			StringBuffer buf = new StringBuffer();

			// add element name
			XName name = p.getName();
			buf.append("<");
			String prefix = name.getNamespace().getPrefix();
			if (!"".equals(prefix))
				buf.append(prefix + ":");
			buf.append(name.getLocalName());

			// add attribute
			List attList = p.getAttributes();
			for (int i = 0; i < attList.size(); i++) {
				XAttribute att = (XAttribute) attList.get(i);
				buf.append(" " + att.getQualifiedName() + "="
						+ att.getValue());
			}
			buf.append(">");

			res.insert(0, buf.toString());
		}

		return res.toString();
	}

	public static String getSubElementTextTrim(XElement parent, String name,
			XNamespace nsp) throws InvalidDocumentException {
		// A null result throws InvalidDocumentException with code 1. Its text is the parent's path
		// followed by the expected tag: <p:length> when nsp has prefix p, or <length> when the
		// prefix is empty.
		String text = parent.getSubElementTextTrim(name, nsp.getURI());

		if (text == null) {
			String act = "<";
			if (!"".equals(nsp.getPrefix()))
				act += nsp.getPrefix() + ":";
			act += name + ">";
			throw new InvalidDocumentException(getPath(parent) + act, 1);
		}

		return text;
	}

	public static XElement getSubElement(XElement parent, String name,
			XNamespace nsp) throws InvalidDocumentException {
		// Same null check and message shape as getSubElementTextTrim, applied to the child element
		// itself.
		XElement child = parent.getSubElement(name, nsp.getURI());

		if (child == null) {
			String act = "<";
			if (!"".equals(nsp.getPrefix()))
				act += nsp.getPrefix() + ":";
			act += name + ">";
			throw new InvalidDocumentException(getPath(parent) + act, 1);
		}
		return child;
	}

	public static String getAttributeValue(XElement parent, XName name)
			throws InvalidDocumentException {
		String val = parent.getAttributeValue(name);

		if (val == null) {
			StringBuffer act = new StringBuffer(getPath(parent));
			// Inserts the attribute before the final > of the path, which closes parent's own tag,
			// so path <a><b> with attribute name becomes <a><b name=...>. Code 2 marks a missing
			// attribute, as code 1 marks a missing element.
			act.insert(act.length() - 1, " " + name.getQualifiedName() + "=...");
			throw new InvalidDocumentException(act.toString(), 2);
		}

		return val;
	}

	public static String getAttributeValue(XElement parent, String name)
			throws InvalidDocumentException {
		String val = parent.getAttributeValue(name);

		if (val == null) {
			StringBuffer act = new StringBuffer(getPath(parent));
			// Same message as the XName overload, built from the plain attribute name.
			act.insert(act.length() - 1, " " + name + "=...");
			throw new InvalidDocumentException(act.toString(), 2);
		}

		return val;
	}

}
