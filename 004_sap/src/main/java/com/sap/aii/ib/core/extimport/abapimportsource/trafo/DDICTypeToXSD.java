/*
 * Builds XsdSchema objects in the RFC functions namespace from DDIC type descriptions held as
 * XElement trees in the ifr:v2 metamodel namespace. Fixed factory methods return schemas for the
 * date, time, decfloat16 and decfloat34 simple types. convertToXsd turns a type document into one
 * complexType whose sequence holds an element per structure field, or a single element for a table
 * type. Every schema starts from initXsdSchema, so generated types land in the RFC namespace under
 * the empty prefix. Field types that are global RFC-namespace types come back from
 * getGlobalTypeDefsInTargetNamespace and become xsd:include entries, one per distinct qualified
 * name, located through ClassicXMLToXSDTransformationServices and the caller's VersionContext.
 */
package com.sap.aii.ib.core.extimport.abapimportsource.trafo;

import com.sap.aii.ib.bom.gen.TypeService;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XMLObject;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.utilxi.core.collections.WorkQueue;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.xml.api.TransformationServices;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.XNamespace;
import com.sap.aii.utilxi.xsd.api.XsdAnnotation;
import com.sap.aii.utilxi.xsd.api.XsdComplexType;
import com.sap.aii.utilxi.xsd.api.XsdElement;
import com.sap.aii.utilxi.xsd.api.XsdException;
import com.sap.aii.utilxi.xsd.api.XsdFacet;
import com.sap.aii.utilxi.xsd.api.XsdInclude;
import com.sap.aii.utilxi.xsd.api.XsdSchema;
import com.sap.aii.utilxi.xsd.api.XsdSequence;
import com.sap.aii.utilxi.xsd.api.XsdSimpleType;
import com.sap.aii.utilxi.xsd.api.XsdUnion;

import java.util.HashSet;
import java.util.Vector;

/**
 * Converts DDIC type definitions into XSD schemas.
 * 
 */
public class DDICTypeToXSD {

    /**
     * These serve both as local names of the generated date and time simple types and as local
     * names of the xsd:date and xsd:time union members. convertToXsd writes no include for a
     * referenced type with either local name.
     */
    static public final String DATETYPE = "date";
    static public final String TIMETYPE = "time";
    /**
     * Local names of the generated decimal-based simple types in the RFC namespace.
     */
    static public final String DECFLOAT16 = "decfloat16";
    static public final String DECFLOAT34 = "decfloat34";
	/**
	 * Namespace of the XSD built-in types used as restriction bases and union members.
	 */
	private static final String XSDNAMESPACEURI = "http://www.w3.org/2001/XMLSchema";

    private final static Logger log = Logger.getLogger(DDICTypeToXSD.class
            .getName());

    /**
     * Only static methods are offered, so instances are never created.
     */
    private DDICTypeToXSD() {
        // nothing to do
    }

    /**
     * Returns a schema with two types: genericDate, a string of fixed shape, and date, a union of
     * xsd:date and genericDate. A value therefore passes if it is a valid XML date or merely has
     * the ten-character shape.
     */
    public static XsdSchema SchemaForDDICTypeDate() {
        XsdSchema returnSchema = initXsdSchema();
        
        // date is modelled by a union schema definition
        XsdSimpleType simpleType = new XsdSimpleType();
        XName xsdStringName = XDOMFactory.getXName(
                "string", XSDNAMESPACEURI);
        simpleType.setName("genericDate");
        simpleType.setRestrictionBaseTypeRef(xsdStringName);
        // add pattern restriction facet
        XsdFacet facet = XsdFacet.createPattern();
        // Each dot matches any single character, so the value must be exactly ten characters with
        // hyphens at positions five and eight. For example "0000-00-00" matches here although
        // xsd:date rejects month 00.
        facet.setFacetValue("....-..-..");
        simpleType.addRestrictionFacet(facet);
        returnSchema.addTypeDef(simpleType);
        
        XsdUnion union = new XsdUnion();
        // add xsd:date to union
        XName xsdDate = XDOMFactory.getXName( DATETYPE, XSDNAMESPACEURI);
        union.addMemberType(xsdDate);
        // add genericDate to union
        XName genericDateName = XDOMFactory.getXName(
                "genericDate",
                "urn:sap-com:document:sap:rfc:functions");
        // genericDate is referenced in the RFC namespace, which initXsdSchema made the target
        // namespace, so this member resolves to the type added above.
        union.addMemberType(genericDateName);
        XsdSimpleType date = new XsdSimpleType();
        // This date type lives in the RFC target namespace, so it does not clash with the xsd:date
        // member of its own union.
        date.setName(DATETYPE);
        date.setUnion(union);
        returnSchema.addTypeDef(date);
        return returnSchema;
    }

    /**
     * Same construction as the date schema: a genericTime string type plus a union of xsd:time and
     * genericTime named time.
     */
    public static XsdSchema SchemaForDDICTypeTime() {
        XsdSchema returnSchema = initXsdSchema();
        
        // time is modelled by a union schema definition
        XsdSimpleType simpleType = new XsdSimpleType();
        XName qName = XDOMFactory.getXName(
                "string", XSDNAMESPACEURI);
        simpleType.setName("genericTime");
        simpleType.setRestrictionBaseTypeRef(qName);
        // add pattern restriction facet
        XsdFacet facet = XsdFacet.createPattern();
        // Requires exactly eight characters with colons at positions three and six; "99:99:99"
        // matches here although xsd:time rejects it.
        facet.setFacetValue("..:..:..");
        simpleType.addRestrictionFacet(facet);
        returnSchema.addTypeDef(simpleType);
        
        XsdUnion union = new XsdUnion();
        // add xsd:time to union
        XName xsdTime = XDOMFactory.getXName( TIMETYPE, XSDNAMESPACEURI);
        union.addMemberType(xsdTime);
        // add genericTime to union
        XName genericTimeName = XDOMFactory.getXName(
                "genericTime",
                "urn:sap-com:document:sap:rfc:functions");
        union.addMemberType(genericTimeName);
        XsdSimpleType time = new XsdSimpleType();
        time.setName(TIMETYPE);
        time.setUnion(union);
        returnSchema.addTypeDef(time);
        return returnSchema;
    }
    
    /**
     * Returns a schema holding one type named decfloat16, a restriction of xsd:decimal bounded by
     * sixteen total digits and an inclusive range.
     */
    public static XsdSchema schemaForDdicTypeDF16x() {
    	 
        XsdSchema returnSchema = initXsdSchema();
        
        	XsdSimpleType decfloat16 = new XsdSimpleType();
        	decfloat16.setName(DECFLOAT16);
        	XName restrictionBase = XDOMFactory.getXName("decimal", XSDNAMESPACEURI);
        	decfloat16.setRestrictionBaseTypeRef(restrictionBase);
        	// add total digits restriction facet
        	XsdFacet totalDigits = XsdFacet.createTotalDigits();
        	// totalDigits counts all significant digits of the value, so 1234567890123456 passes
        	// and a seventeen-digit number is rejected. The maxInclusive value below also has
        	// sixteen significant digits.
        	totalDigits.setFacetValue("16");
        	decfloat16.addRestrictionFacet(totalDigits);
        	// add minInclusive restriction facet
        	XsdFacet minInclusive = XsdFacet.createMinInclusive();
        	minInclusive.setFacetValue("1E-383");
        	decfloat16.addRestrictionFacet(minInclusive);
        	// add maxInclusive restriction facet
        	XsdFacet maxInclusive = XsdFacet.createMaxInclusive();
        	maxInclusive.setFacetValue("9.999999999999999E+384");
        	decfloat16.addRestrictionFacet(maxInclusive);
        	
        	returnSchema.addTypeDef(decfloat16);
        		
			return returnSchema;
			}
    
    /**
     * Same pattern as decfloat16, with thirty-four total digits and a wider exponent range.
     */
    public static XsdSchema schemaForDdicTypeDF34x() {
   	 
        XsdSchema returnSchema = initXsdSchema();
        
        	XsdSimpleType decfloat34 = new XsdSimpleType();
        	decfloat34.setName(DECFLOAT34);
        	XName restrictionBase = XDOMFactory.getXName("decimal", XSDNAMESPACEURI);
        	decfloat34.setRestrictionBaseTypeRef(restrictionBase);
        	// add total digits restriction facet
        	XsdFacet totalDigits = XsdFacet.createTotalDigits();
        	totalDigits.setFacetValue("34");
        	decfloat34.addRestrictionFacet(totalDigits);
        	// add minInclusive restriction facet
        	XsdFacet minInclusive = XsdFacet.createMinInclusive();
        	minInclusive.setFacetValue("1E-6143");
        	decfloat34.addRestrictionFacet(minInclusive);
        	// add maxInclusive restriction facet
        	XsdFacet maxInclusive = XsdFacet.createMaxInclusive();
        	maxInclusive.setFacetValue("9.999999999999999999999999999999999E+6144");
        	decfloat34.addRestrictionFacet(maxInclusive);

        	returnSchema.addTypeDef(decfloat34);
        		
			return returnSchema;
			}

    /**
     * Converts one DDIC type document into a schema whose complexType is named after the escaped
     * ddicTypeName. readTexts and readLang control whether description annotations are added for
     * the type and for its fields.
     */
    public static XsdSchema convertToXsd(XElement ddicTypeDoc,
            VersionContext context, boolean readTexts, String ddicTypeName, Language readLang) {
        XsdSchema returnSchema = null;

        // type names for which an include has already been generated
        HashSet schemaLocationsAlreadyAdded = new HashSet();

        returnSchema = initXsdSchema();

        WorkQueue typesToConvert = new WorkQueue(false);
        // Only ddicTypeDoc is pushed and the loop pushes nothing more, so the body runs once for
        // the given document.
        typesToConvert.push(ddicTypeDoc);
        XElement typeDoc = null;
        while (!typesToConvert.isEmpty()) {
            typeDoc = (XElement) typesToConvert.pop();

            // create elements from the given type-Doc
            XsdElement[] elements;
            try {
                elements = createElementsForComplexType(typeDoc, readTexts, readLang);
            } catch (XsdException e) {
                // The checked XsdException is wrapped in the unchecked UnexpectedException, so
                // convertToXsd declares no checked exception.
                throw new UnexpectedException(e);
            }

            // get all complexTypes which have to be referenced via include
            XName[] qNames = getGlobalTypeDefsInTargetNamespace(elements);

            // add for every corresponding type an include statement
            if (qNames != null) {

                for (int i = 0; i < qNames.length; i++) {
                    // The date and time check uses the local name only, so any referenced
                    // RFC-namespace type called date or time never gets an include. Names in the
                    // XSD namespace and names already included are skipped too.
                    if (!(qNames[i].getName()
                            .equals(TIMETYPE) || qNames[i].getName()
                            .equals(DATETYPE))
                            && !qNames[i].getUri()
                                    .equals(XSDNAMESPACEURI)
                                        && !schemaLocationsAlreadyAdded
                                                .contains(qNames[i].toString())) {
                        XsdInclude include = new XsdInclude();
                        include.setSchemaLocation(determineSchemaLocation(
                                context, qNames[i]));
                        returnSchema.addInclude(include);
                        // Recording XName.toString() after adding the include means a type used by
                        // several fields gets one include; for example, two fields of type ZADDR
                        // produce a single entry.
                        schemaLocationsAlreadyAdded.add(qNames[i].toString());
                    }
                }
            }

            // wrap the created elements into a complexType
            XsdComplexType complexType = addElementsToComplexType(elements,
                    readTexts, readLang, typeDoc);

            // set the name of the type
            complexType.setName(ClassicXMLToXSDTransformationServices.escapeCharacters(ddicTypeName));
            // The type name comes from the ddicTypeName argument, not from the type document
            // itself.
            returnSchema.addTypeDef(complexType);
        }

        return returnSchema;
    }

    /**
     * Wraps the elements in a sequence in array order, so field order in the document becomes
     * element order in the schema. The type annotation is taken from descriptionContainer and is
     * set only when readTexts is true and a description exists.
     */
    private static XsdComplexType addElementsToComplexType(XsdElement[] elements, boolean readTexts, Language readLang, XElement descriptionContainer) {

        XsdSequence sequence = new XsdSequence();
        for (int i = 0; i < elements.length; i++) {
            sequence.addElement(elements[i]);
        }
        XsdComplexType returnComplexType = new XsdComplexType();
        returnComplexType.setParticle(sequence);
        // add the annotation from the description text only if available
        if(readTexts) {
		        XsdAnnotation typeDescription = ClassicXMLToXSDTransformationServices.createAnnotationFromDescription(descriptionContainer, readLang);
		        if (typeDescription != null){
		            returnComplexType.setAnnotation(typeDescription);
		        }
        }
        return returnComplexType;
    }

    /**
     * Reads the category through determineDDICType. The text tableType yields one element built
     * from the definition by createElementForTableType; any other text is treated as a structure
     * whose fields each become an element.
     */
    private static XsdElement[] createElementsForComplexType(XElement type, boolean readTexts, Language readLang)
            throws XsdException {

        // first determine the category of the DDIC type
        // if it is a structure create elements for the inner elements,
        // if it is a table only create one element with the corresponding rowtype
        boolean isTable = false;
        if (determineDDICType(type).equals("tableType")) {
            isTable = true;
        }

        XsdElement[] returnElements = null;
        XElement container = type;
        XElement definition = XDOMHelper.findSubElement(container, "definition",
                "urn:sap-com:ifr:v2:metamodel");

        if (!isTable) {
            returnElements = createElementsForStructure(definition, readTexts, readLang);
        } else if (isTable) {
            returnElements = new XsdElement[1];
            returnElements[0] = ClassicXMLToXSDTransformationServices
                    .createElementForTableType(definition);
        }

        return returnElements;
    }

    /**
     * Returns one element per field element under definition/fields, in the same order. Each
     * element gets the escaped field name, minOccurs 0 and, when readTexts is set, an optional
     * description annotation.
     */
    private static XsdElement[] createElementsForStructure(XElement definition, boolean readTexts,
            Language readLang) throws XsdException {

        XElement fieldsElement = XDOMHelper.findSubElement(definition,
                "fields", "urn:sap-com:ifr:v2:metamodel");
        XElement[] fieldList = XDOMHelper.selectSubElements(fieldsElement,
                "field", "urn:sap-com:ifr:v2:metamodel");

        XsdElement[] returnElements = new XsdElement[fieldList.length];
        
        // for every field create an element
        for (int i = 0; i < fieldList.length; i++) {
            XsdElement currentElement = new XsdElement();
            // the element name is the escaped field name
            currentElement.setName(escapeCharacters(fieldList[i].getAttributeValue("name")));
            // every field is optional
            currentElement.setMinOccurs("0");
            if(readTexts) {
            	    // add the annotation from the description text only if available
            		XsdAnnotation elementAnnotation = ClassicXMLToXSDTransformationServices
                        .createAnnotationFromDescription(fieldList[i], readLang);
            		if (elementAnnotation != null) {
            			currentElement.setAnnotation(elementAnnotation);
            		}
            }
            // Category complex gives a reference to a global RFC-namespace type named after the
            // field's complexType, which later produces an include. Category simple takes a local
            // simple type and a global type name from the scalar type, each only if returned. Any
            // other category leaves the element without a type.
            String category = fieldList[i].getAttributeValue("category");
            if (category.equals("complex")) {
                XElement fieldDefinition = XDOMHelper.findSubElement(fieldList[i],
                        "definition",
                        "urn:sap-com:ifr:v2:metamodel");
                XElement complexTypeElement = XDOMHelper
                        .findSubElement(
                                fieldDefinition,
                                "complexType",
                                "urn:sap-com:ifr:v2:metamodel");
                String typeName = escapeCharacters(complexTypeElement.getAttributeValue("name"));
                XName complexTypeName = XDOMFactory.getXName(typeName,
                        "urn:sap-com:document:sap:rfc:functions");
                currentElement.setGlobalTypeName(complexTypeName);
            } else if (category.equals("simple")) {
                XElement fieldDefinition = XDOMHelper.findSubElement(fieldList[i],
                        "definition",
                        "urn:sap-com:ifr:v2:metamodel");
                XElement scalarType = XDOMHelper
                        .findSubElement(
                                fieldDefinition,
                                "scalarType",
                                "urn:sap-com:ifr:v2:metamodel");

                XsdSimpleType simpleType = ClassicXMLToXSDTransformationServices
                        .XsdSimpleTypeForABAPType(scalarType);
                // Both a local type and a global type name may be set on the same element; the
                // code does not choose between them.
                if (simpleType != null) {
                    currentElement.setLocalTypeDef(simpleType);
                }
                XName qName = ClassicXMLToXSDTransformationServices
                        .getGlobalTypeForABAPType(scalarType);
                if (qName != null) {
                    currentElement.setGlobalTypeName(qName);
                }
            }
            returnElements[i] = currentElement;
        }
        return returnElements;
    }

    /**
     * Returns the text of properties/category in the metamodel namespace, which
     * createElementsForComplexType compares with tableType.
     */
    private static String determineDDICType(XElement type) {

        XElement container = type;

        XElement properties = XDOMHelper.findSubElement(container,
                "properties", "urn:sap-com:ifr:v2:metamodel");
        XElement category = XDOMHelper
                .findSubElement(properties, "category",
                        "urn:sap-com:ifr:v2:metamodel");

        return category.getText();
    }

    /**
     * Splits the qualified name into URI and local name and hands both, with the version context,
     * to ClassicXMLToXSDTransformationServices.determineSchemaLocation.
     */
    private static String determineSchemaLocation(VersionContext context,
            XName name) {

        String[] namespaceAndName = new String[2];
        namespaceAndName[0] = name.getUri();
        namespaceAndName[1] = name.getName();
        VersionContext version = context;

        return ClassicXMLToXSDTransformationServices.determineSchemaLocation(
                namespaceAndName[0], namespaceAndName[1], version);
    }

    /**
     * Field names and complex type names go through TransformationServices.escapeName.
     * convertToXsd escapes the top-level type name with
     * ClassicXMLToXSDTransformationServices.escapeCharacters instead.
     */
    private static String escapeCharacters(String name) {
        return TransformationServices.escapeName(name);
    }

    /**
     * Collects the global type names of the elements that lie in the RFC namespace, keeping order
     * and duplicates. It returns null, not an empty array, when none match, which is why
     * convertToXsd tests for null. For fields typed ZADDR, then without a global type, then ZADDR
     * again, the result is [ZADDR, ZADDR].
     */
    private static XName[] getGlobalTypeDefsInTargetNamespace(
            XsdElement[] elements) {
        XName[] returnNames = null;

        XName qName;

        Vector auxVector = new Vector();
        for (int i = 0; i < elements.length; i++) {
            qName = elements[i].getGlobalTypeName();
            if (qName != null) {
                if (qName.getUri().equals(
                        "urn:sap-com:document:sap:rfc:functions")) {
                    auxVector.addElement(qName);
                }
            }
        }
        if (!auxVector.isEmpty()) {
            Object[] auxObject = auxVector.toArray();
            returnNames = new XName[auxObject.length];
            for (int i = 0; i < auxObject.length; i++) {
                returnNames[i] = (XName) auxObject[i];
            }
        }
        return returnNames;
    }

    /**
     * Looks up the position of the NAME key element in the type information for CLASSIC_TYPEDEF
     * and returns the element at that position from the object's reference key.
     */
    private static String getTypeName(XMLObject ddicType) {
        TypeService typeService = TypeServiceProvider.getTypeService();
        XiTypeInformation info = typeService
                .getTypeInformation(XiTypeId.CLASSIC_TYPEDEF);
        int nameIndex = info.getKeyElementIndex("NAME");

        String[] keyElements = ddicType.getObjectReference().getKey()
                .getKeyElements();
        return keyElements[nameIndex];
    }

	/**
	 * Binds the empty prefix to the RFC namespace and makes it the target namespace, so unprefixed
	 * names and the genericDate and genericTime references resolve to types defined in the same
	 * schema.
	 */
	private static XsdSchema initXsdSchema() {
		XsdSchema returnSchema = new XsdSchema();
		// add rfc namespace with empty prefix
		XNamespace namespace = XDOMFactory.getXNamespace("", "urn:sap-com:document:sap:rfc:functions");
		returnSchema.addNamespace(namespace);
        returnSchema.setTargetNamespaceUri("urn:sap-com:document:sap:rfc:functions");
		return returnSchema;
	}

}
