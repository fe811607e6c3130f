package com.sap.aii.utilxi.dtd.api;

import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.api.XsdAttribute;
import com.sap.aii.utilxi.xsd.api.XsdChoice;
import com.sap.aii.utilxi.xsd.api.XsdComplexType;
import com.sap.aii.utilxi.xsd.api.XsdElement;
import com.sap.aii.utilxi.xsd.api.XsdExtension;
import com.sap.aii.utilxi.xsd.api.XsdFacet;
import com.sap.aii.utilxi.xsd.api.XsdImport;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.aii.utilxi.xsd.api.XsdParticle;
import com.sap.aii.utilxi.xsd.api.XsdRestriction;
import com.sap.aii.utilxi.xsd.api.XsdSchema;
import com.sap.aii.utilxi.xsd.api.XsdSequence;
import com.sap.aii.utilxi.xsd.api.XsdSimpleContent;
import com.sap.aii.utilxi.xsd.api.XsdSimpleType;
import com.sap.aii.utilxi.xsd.api.XsdTypeDef;

import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * This class is not completely thread safe. This class creates the XsdSchema
 * object from the DtdSchema object.
 */
public class DtdConverter {
	private static final String MSG_WRONG_ATTRIBUTE_TYPE = "MSG_WRONG_ATTRIBUTE_TYPE";
	private static final String NAME_STARTS_WITH_XML = "NAME_STARTS_WITH_XML";
	private static final String NAME_CONTAINS_COLON = "NAME_CONTAINS_COLON";

	private Properties properties = new Properties();
	// If true, DTD elements are translated to named xsd types instead of
	// xsd elements.
	private boolean createTypes = false;

	// Flag that the root element is created explicitly or not (only if the
	// source DTD doesn't name a root element)
	private boolean alwaysCreateRootElement = false;

	private static final Logger logger = Logger.getLogger(DtdConverter.class);

	// If this flag is true, the following definition will be inserted to the
	// result schema:
	// <xs:import namespace="http://www.w3.org/XML/1998/namespace"
	// schemaLocation="http://www.w3.org/2001/xml.xsd"/>
	private boolean importXmlNamespace = false;

	public DtdConverter() {
		// if it is true then the xs:import element of http://www.w3.org/XML/1998/namespace
		// will be inserted into the result XSD schema.
		importXmlNamespace = false;

		// These values are used if the user doesn't set these properties.
		properties.setProperty("CreateTypesInsteadOfElements", "true");
		properties.setProperty("AlwaysCreateRootElement", "false");
		properties.setProperty("DoNotStopAtTheFirstError", "false");
	}

	/**
	 * Creates the XsdSchema object from the DtdSchema object.
	 * 
	 * @param dtdSchema DtdSchema object that will be converted to XsdSchema object.
	 * @return XsdSchema object that is the result of the converting, or null if dtdSchema is null.
	 * @throws DtdException when the convertion can't be done.
	 */

	public XsdSchema convertToXsd(DtdSchema dtdSchema) throws DtdException {
		if (dtdSchema == null) {
			return null;
		}
		// the properties can be changed between two converting so they must be
		// read in all calls.
		readProperties();

		XsdSchema xsdSchema = createXsdSchema(dtdSchema);
		if (xsdSchema != null) {
			xsdSchema.getParserErrors().addAll(dtdSchema.getParserErrors());
		}
		return xsdSchema;
	}

	private XsdSchema createXsdSchema(DtdSchema dtdSchema) throws DtdException {
		String rootElementName = dtdSchema.getName();
		if (rootElementName == null) {
			// The placeholder marks a DTD without a root name; the createTypes block compares
			// against this exact string, so both literals must stay identical.
			rootElementName = "ItIsDummyRootelementName12345678901234567890";
		}
		XsdSchema schema = new XsdSchema();

		// Used flags are reset on every call because the same DtdSchema may be converted more than
		// once; createAttribute sets the attribute list flags again as it converts.
		for (int i = 0; i < dtdSchema.getElements().size(); i++) {
			dtdSchema.getElements().get(i).setUsed(false);
		}

		List attributes = dtdSchema.getAttLists();
		for (int i = 0; i < attributes.size(); i++) {
			((DtdAttributeList) attributes.get(i)).setUsed(false);
		}

		for (int i = 0; i < dtdSchema.getElements().size(); i++) {
			DtdElement dtdElement = dtdSchema.getElements().get(i);
			// Skipped elements keep used == false, so callers can tell which elements produced no
			// xsd node.
			if (dtdElement.isWrong() || !dtdElement.isCompletelyParsed()) {
				// wrong or not completely parsed dtd elements are not converted.
				continue;
			}
			XsdNode node = createElement(dtdSchema, dtdElement, attributes);
			// A null node is a normal result: ANY content with createTypes, or #PCDATA without
			// attributes when the schema has two or more elements. It is not an error.
			if (node != null) {
				dtdElement.setUsed(true);
				if (node instanceof XsdElement) {
					schema.addElement((XsdElement) node);
				} else if (node instanceof XsdTypeDef) {
					schema.addTypeDef((XsdTypeDef) node);
				}
			}
		}

		// create the root element if types are created instead of elements.
		if (createTypes) {
			boolean createRoot = false;
			// A real root name gets a root element whenever the schema has any element, even if
			// that element was skipped as wrong.
			if (!rootElementName.equals("ItIsDummyRootelementName12345678901234567890")) {
				// the root element is known:
				if (dtdSchema.getElements().size() > 0) {
					// it is created only if there is at least one element.
					createRoot = true;
				}
			} else if (alwaysCreateRootElement && dtdSchema.getElements().size() > 0) {
				// if the root is not known and at least one element exists
				// in the schema, a virtual root element will be created
				// if it is requested explicitly by properties.
				rootElementName = getRootName(dtdSchema.getElements());
				if (rootElementName != null) {
					createRoot = true;
				}
			}
			if (createRoot) {
				XsdElement root = new XsdElement();
				root.setName(rootElementName);
				// Elements with ANY content, and plain #PCDATA ones in a schema of two or more
				// elements, get no named type, so the root uses the built-in type; otherwise the empty
				// namespace makes the root refer to the named type of the same name, which works only
				// because createTypes is true here and the types carry the element names.
				if (dtdSchema.isANY(rootElementName)) {
					DtdHelper.setType(root, "anyType", "http://www.w3.org/2001/XMLSchema");
				} else if (dtdSchema.getElements().size() > 1 && dtdSchema.isPCDATAWithoutAttributes(rootElementName)) {
					DtdHelper.setType(root, "string", "http://www.w3.org/2001/XMLSchema");
				} else {
					DtdHelper.setType(root, rootElementName, "");
				}
				// the virtual root is inserted at the begining of the element list.
				schema.insertElement(0, root);
			}
		}

		// This flag is set during conversion by createAttribute, so the import has to be added
		// after every element has been converted.
		if (importXmlNamespace) {
			XsdImport imp = new XsdImport();
			imp.setNamespaceUri("http://www.w3.org/XML/1998/namespace");
			imp.setSchemaLocation("http://www.w3.org/2001/xml.xsd");
			schema.addImport(imp);
		}

		return schema;
	}

	/**
	 * Creates the xsd element or type for the content kind of the dtd element. A name that cannot
	 * be converted to xsd causes a DtdException; null is returned if no node is created.
	 */
	private XsdNode createElement(DtdSchema schema, DtdElement dtdElement, List allAttributes) throws DtdException {
		String name = dtdElement.getName();

		// DTD names follow the Name production, which allows ':'; xsd names are NCNames, which do
		// not. The whole conversion stops at the first such name.
		if (name.indexOf(":") != -1) {
			String errortext = "IBF.lib_cor.002403";
			logger
			        .log(
			                Level.ERROR,
			                (Category) null,
			                errortext,
			                "Element or attribute name \"{0}\" contains the character ':' and cannot be converted to xsd. A dtd name has the Name type and an xsd name belongs to the NCName type that does not allow this character.",
			                (Throwable) null, name);
			throw new DtdException(new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion.NAME_CONTAINS_COLON",
			        name));
		}

		// Locale.ENGLISH keeps the lower-casing locale-neutral (for example, the Turkish dotless
		// i), so "XML", "Xml" and "xml" are all rejected the same way.
		if (name.toLowerCase(Locale.ENGLISH).startsWith("xml")) {
			String errortext = "IBF.lib_cor.002404";
			logger.log(Level.ERROR, (Category) null, errortext,
			        "The name \"{0}\" starts with 'xml' and cannot be converted to xsd.", (Throwable) null, name);
			throw new DtdException(new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion.NAME_STARTS_WITH_XML",
			        name));
		}

		XsdNode element = null;

		if (dtdElement.isContentPCDATA()) {
			// The flag is true only when the whole DTD has at most one element, so a lone #PCDATA
			// element still produces a node.
			element = addSimpleTypeAttributes(schema, allAttributes, name, (schema.getElements().size() < 2));
			return element;
		}

		if (dtdElement.isContentEMPTY()) {
			element = addEMPTYAttributes(schema, allAttributes, name);
			return element;
		}

		if (dtdElement.isContentANY()) {
			if (createTypes) {
				// elements with ANY content get no type definition.
				return null;
			}
			element = new XsdElement();
			DtdHelper.setName(element, name);
			DtdHelper.setType(element, "anyType", "http://www.w3.org/2001/XMLSchema");
			return element;
		}

		XsdComplexType complexType = new XsdComplexType();

		// children and mixed content: the content model becomes the particle of a complex type.
		XsdParticle particle = createParticle(schema, dtdElement);
		complexType.setParticle(particle);

		if (dtdElement.isContentMixed()) {
			complexType.setMixed(true);
		}

		addComplexTypeAttributes(schema, complexType, allAttributes, name);

		if (createTypes) {
			DtdHelper.setName(complexType, name);
			return complexType;
		}

		element = new XsdElement();
		DtdHelper.setName(element, name);
		((XsdElement) element).setLocalTypeDef(complexType);
		return element;
	}

	/*
	 * A dtd element with #PCDATA content: without attributes it becomes a string type or element,
	 * with attributes a complex type with simple content extending xs:string that holds one xsd
	 * attribute for every dtd attribute.
	 */
	private XsdNode addSimpleTypeAttributes(DtdSchema schema, List allAttributes, String elementName, boolean onlySchemaElement)
	        throws DtdException {
		XsdNode node = null;
		List elementAttributes = DtdHelper.findElementAttributes(schema, allAttributes, elementName);
		if (elementAttributes.size() < 1) {
			// if there is no any attribute that belongs to this element then the
			// type of the corresponding xsd element is a simple type:
			// <xs:simpleType>
			// <xs:restriction base="xs:string"/>
			// </xs:simpleType>
			// It is created only if the schema has no more than one element.
			if (createTypes) {
				// A #PCDATA element without attributes in a larger schema gets no node of its own;
				// createParticle types its uses directly as xs:string, so nothing refers to it.
				if (!onlySchemaElement) {
					return null;
				}
				node = new XsdSimpleType();
				XsdRestriction restriction = new XsdRestriction();
				DtdHelper.setBase(restriction, "string", "http://www.w3.org/2001/XMLSchema");
				((XsdSimpleType) node).setRestriction(restriction);
			} else {
				// if the type was not created as external type definition then the
				// element is initialized here with the "string" type.
				if (!onlySchemaElement) {
					// if the simple element is not the only element in the schema
					// then it is not created:
					return null;
				}
				node = new XsdElement();
				DtdHelper.setType(node, "string", "http://www.w3.org/2001/XMLSchema");
			}
			if (node != null) {
				DtdHelper.setName(node, elementName);
			}
			return node;
		}

		// if there are some dtd attributes then they must be created.
		XsdComplexType complexType = new XsdComplexType();
		XsdSimpleContent simpleContent = new XsdSimpleContent();
		XsdExtension extension = new XsdExtension();

		DtdHelper.setBase(extension, "string", "http://www.w3.org/2001/XMLSchema");

		for (int i = 0; i < elementAttributes.size(); i++) {
			DtdAttribute attribute = (DtdAttribute) elementAttributes.get(i);
			XsdAttribute xsdAttribute = createAttribute(attribute);
			extension.addAttribute(xsdAttribute);
		}

		simpleContent.setExtension(extension);
		complexType.setContent(simpleContent);

		if (createTypes) {
			DtdHelper.setName(complexType, elementName);
			return complexType;
		}

		// if the type was not created as external type definition then the
		// element is initialized here.
		node = new XsdElement();
		DtdHelper.setName(node, elementName);
		((XsdElement) node).setLocalTypeDef(complexType);
		return node;
	}

	private XsdNode addEMPTYAttributes(DtdSchema schema, List allAttributes, String elementName) throws DtdException {
		/*
		 * A dtd element with EMPTY content becomes a complex type without content that holds one xsd
		 * attribute for every dtd attribute of the element.
		 */
		List elementAttributes = DtdHelper.findElementAttributes(schema, allAttributes, elementName);
		XsdComplexType complexType = new XsdComplexType();
		for (int i = 0; i < elementAttributes.size(); i++) {
			DtdAttribute attribute = (DtdAttribute) elementAttributes.get(i);
			XsdAttribute xsdAttribute = createAttribute(attribute);
			complexType.addAttribute(xsdAttribute);
		}
		if (createTypes) {
			DtdHelper.setName(complexType, elementName);
			return complexType;
		}
		XsdElement element = new XsdElement();
		element.setLocalTypeDef(complexType);
		DtdHelper.setName(element, elementName);
		return element;
	}

	/*
	 * Adds one xsd attribute for every dtd attribute of the element to the complex type built for
	 * its children or mixed content.
	 */
	private void addComplexTypeAttributes(DtdSchema schema, XsdComplexType complexType, List allAttributes,
	        String elementName) throws DtdException {
		List elementAttributes = DtdHelper.findElementAttributes(schema, allAttributes, elementName);
		for (int i = 0; i < elementAttributes.size(); i++) {
			DtdAttribute attribute = (DtdAttribute) elementAttributes.get(i);
			complexType.addAttribute(createAttribute(attribute));
		}
	}

	/**
	 * For complex types, DTD elements have subelements so they must be parsed from the content
	 * string of the dtd elements.
	 * 
	 * A unit of the content is either a sub element name with an optional occurrence symbol or a
	 * nested particle in brackets, which is converted recursively. #PCDATA units are skipped.
	 */
	private XsdParticle createParticle(DtdSchema schema, DtdElement dtdElement) throws DtdException {
		XsdParticle particle = null;
		if (dtdElement.isContentChoice()) {
			particle = new XsdChoice();
		} else {
			particle = new XsdSequence();
		}
		DtdHelper.setOccurences(particle, dtdElement.getParticleOccursSymbol());

		List lexicalUnits = dtdElement.getContent();
		for (int i = 0; i < lexicalUnits.size(); i++) {
			String unit = ((String) lexicalUnits.get(i)).trim();
			String particleOccursSymbol = DtdHelper.getOccurencesSymbol(unit);
			// Strips the trailing occurrence symbol. For example, "(a|b)*" gives the symbol "*"
			// and the unit "(a|b)", which is then parsed again with the symbol appended.
			unit = unit.substring(0, unit.length() - particleOccursSymbol.length()).trim();
			if (unit.startsWith("(") && unit.endsWith(")")) {
				// this unit is a content particle not an element name.
				DtdElement tempElement = new DtdElement();
				tempElement.parseContent(unit + particleOccursSymbol);
				XsdParticle childParticle = createParticle(schema, tempElement);
				particle.addElement(childParticle);
			} else if (!"#PCDATA".equals(DtdHelper.removeOuterBrackets(schema, unit))) {
				String elementName = unit;
				XsdElement element = new XsdElement();
				String occurancesSymbol = particleOccursSymbol;
				DtdHelper.setOccurences(element, occurancesSymbol);
				// The checks use the schema's element declarations, not this particle; element
				// names with no declaration fall through to a type or ref of the same name.
				if (createTypes) {
					// elements are declared locally with a name and a type.
					DtdHelper.setName(element, elementName);
					if (schema.isANY(elementName)) {
						DtdHelper.setType(element, "anyType", "http://www.w3.org/2001/XMLSchema");
					} else if (schema.isPCDATAWithoutAttributes(elementName)) {
						DtdHelper.setType(element, "string", "http://www.w3.org/2001/XMLSchema");
					} else {
						DtdHelper.setType(element, elementName, "");
					}
				} else {
					if (schema.isANY(elementName)) {
						// the xsd element must be of type anyType:
						DtdHelper.setName(element, elementName);
						DtdHelper.setType(element, "anyType", "http://www.w3.org/2001/XMLSchema");
					} else if (schema.isPCDATAWithoutAttributes(elementName)) {
						// the xsd element must be of type string:
						DtdHelper.setName(element, elementName);
						DtdHelper.setType(element, "string", "http://www.w3.org/2001/XMLSchema");
					} else {
						// in all other cases the dtd elements are referenced:
						DtdHelper.setRef(element, elementName, "");
					}
				}
				particle.addElement(element);
			}
		}

		return particle;
	}

	private boolean isXmlName(String name) {
		if (name.equals("xml:lang") || name.equals("xml:base") || name.equals("xml:space")) {
			return true;
		}
		return false;
	}

	/**
	 * Creates the xs:attribute of a dtd attribute definition:<br>
	 * - xml:lang, xml:base and xml:space become references to the XML namespace<br>
	 * - other names containing ':' or starting with 'xml' cause a DtdException<br>
	 * - type: the xsd data type of its value<br>
	 * - fixed attributes get a fixed value, the others a use and a default value<br>
	 */
	private XsdAttribute createAttribute(DtdAttribute dtdAttribute) throws DtdException {
		XsdAttribute attribute = new XsdAttribute();

		// Only these three xml-prefixed names are allowed. They must be checked before the ':' and
		// "xml" checks below, which would otherwise reject them.
		if (isXmlName(dtdAttribute.getName())) {
			DtdHelper.setRef(attribute, XName.getName(dtdAttribute.getName()), "http://www.w3.org/XML/1998/namespace");
			// if such a reference is set then an <xs:import> element will be inserted to the result XSD
			// schema.
			importXmlNamespace = true;
			return attribute;
		}

		if (dtdAttribute.getName().indexOf(":") != -1) {
			String errortext = "IBF.lib_cor.002403";
			logger
			        .log(
			                Level.ERROR,
			                (Category) null,
			                errortext,
			                "Element or attribute name \"{0}\" contains the character ':' and cannot be converted to xsd. A dtd name has the Name type and an xsd name belongs to the NCName type that does not allow this character.",
			                (Throwable) null, dtdAttribute.getName());
			throw new DtdException(new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion.NAME_CONTAINS_COLON",
			        dtdAttribute.getName()));
		}

		if (dtdAttribute.getName().toLowerCase(Locale.ENGLISH).startsWith("xml")) {
			String errortext = "IBF.lib_cor.002404";
			logger.log(Level.ERROR, (Category) null, errortext,
			        "The name \"{0}\" starts with 'xml' and cannot be converted to xsd.", (Throwable) null,
			        dtdAttribute.getName());
			throw new DtdException(new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion.NAME_STARTS_WITH_XML",
			        dtdAttribute.getName()));
		}

		DtdHelper.setName(attribute, dtdAttribute.getName());

		if (dtdAttribute.isFixed()) {
			DtdHelper.setFixed(attribute, dtdAttribute.getUseSpecificator(), dtdAttribute.getValue());
		} else {
			DtdHelper.setUseAttribute(attribute, dtdAttribute.getUseSpecificator());
			DtdHelper.setDefault(attribute, dtdAttribute.getValue());
		}

		String type = "";

		/*
		 * The data type of the attribute is translated to xsd data type from its int constant by
		 * the following case expressions:
		 */
		switch (dtdAttribute.getType()) {
			// The constants go up in steps of 10 (10 to 110). Any value outside this set throws a
			// DtdException, so a new DTD attribute type needs its own case here.
			case 10:
				type = "string";
				break;
			case 20:
				type = "ID";
				break;
			case 30:
				type = "IDREF";
				break;
			case 40:
				type = "IDREFS";
				break;
			case 50:
				type = "NMTOKEN";
				break;
			case 60:
				type = "NMTOKENS";
				break;
			case 70:
				type = "ENTITY";
				break;
			case 80:
				type = "ENTITIES";
				break;
			case 90:
				type = "NOTATION";
				break;
			case 100:
				// enumeration: the base type of the restriction
				type = "string";
				break;
			case 110:
				// user defined type
				type = dtdAttribute.getUserType();
				break;
			default:
				String errortext = "IBF.lib_cor.002405";
				logger.log(Level.ERROR, (Category) null, errortext,
				        "The type of the attribute is wrong. The attribute data: \"{0}\".", (Throwable) null,
				        dtdAttribute.getSource());
				throw new DtdException(new BabelMessage(
				        "com.sap.aii.utilxi.dtd.api.rb_DtdConversion.MSG_WRONG_ATTRIBUTE_TYPE", dtdAttribute.getSource()));
		}

		/*
		 * 1. For an enumeration a local simple type is created with an xsd:restriction of base
		 * xsd:string and one xsd:enumeration facet for every enumeration value.
		 */

		if (dtdAttribute.getType() == 100) {
			XsdSimpleType simpleType = new XsdSimpleType();
			XsdRestriction restriction = new XsdRestriction();
			DtdHelper.setBase(restriction, type, "http://www.w3.org/2001/XMLSchema");

			for (int i = 0; i < dtdAttribute.getEnumeration().size(); i++) {
				XsdFacet enumeration = XsdFacet.createEnumeration();
				String value = (String) dtdAttribute.getEnumeration().get(i);
				DtdHelper.setValue(enumeration, value);
				restriction.addFacet(enumeration);
			}
			simpleType.setRestriction(restriction);
			attribute.setLocalTypeDef(simpleType);

			/*
			 * 2. For a user defined type the type name is set without namespace.
			 */
		} else if (dtdAttribute.getType() == 110) {
			// The empty namespace makes the user type resolve as an unqualified name, the same way
			// element types do.
			DtdHelper.setType(attribute, type, "");

			/*
			 * 3. In the other cases the type is a predefined simple type of the XML schema
			 * namespace.
			 */
		} else {
			DtdHelper.setType(attribute, type, "http://www.w3.org/2001/XMLSchema");
		}
		// The flag is set only after a successful conversion; an exception above leaves it false.
		dtdAttribute.setUsed(true);
		return attribute;
	}

	/**
	 * Gives back the property set.
	 * 
	 * @return the properties in a Properties object.
	 */
	public Properties getProperties() {
		// This returns the live object; changes made through it skip the true/false checks in
		// setProperty, and readProperties treats anything other than "true" as false.
		return properties;
	}

	/**
	 * Gives back a property.
	 * 
	 * @param key the key of the asked property.
	 * @return String the present value of the asked property, or null if the key is null.
	 */
	public String getProperty(String key) {
		if (key == null) {
			return null;
		}
		return properties.getProperty(key);
	}

	/**
	 * Sets the proerty connected to the key.
	 * 
	 * @param key the name of the changed property.
	 * @param property the new value of the changed property.
	 * @return String the old value of the changed property.
	 */
	public String setProperty(String key, String property) throws DtdException {
		/*
		 * Neither the key nor the value can be null. The values of "CreateTypesInsteadOfElements"
		 * and "AlwaysCreateRootElement" must be "true" or "false".
		 */
		if (key == null || property == null) {
			String errortext = "IBF.lib_cor.002401";
			logger.log(Level.ERROR, (Category) null, errortext,
			        "Neither the key (\"{0}\") or the property (\"{1}\") can't be null", (Throwable) null,
			        key != null ? key : "null", property != null ? property : "null");
			throw new DtdException(new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion.MSG_NULL_PROPERTY", key,
			        property));
		}
		if (key.equals("CreateTypesInsteadOfElements")) {
			if (!property.equals("true") && !property.equals("false")) {
				String errortext = "IBF.lib_cor.002402";
				logger
				        .log(Level.ERROR, (Category) null, errortext,
				                "The value of this key must be 'true' or 'false' only. The key: \"{0}\", the value: \"{1}\".",
				                (Throwable) null, key, property);
				throw new DtdException(new BabelMessage(
				        "com.sap.aii.utilxi.dtd.api.rb_DtdConversion.MSG_WRONG_LOGICAL_VALUE", key, property));
			}
		}
		if (key.equals("AlwaysCreateRootElement")) {
			if (!property.equals("true") && !property.equals("false")) {
				String errortext = "IBF.lib_cor.002402";
				logger
				        .log(Level.ERROR, (Category) null, errortext,
				                "The value of this key must be 'true' or 'false' only. The key: \"{0}\", the value: \"{1}\".",
				                (Throwable) null, key, property);
				throw new DtdException(new BabelMessage(
				        "com.sap.aii.utilxi.dtd.api.rb_DtdConversion.MSG_WRONG_LOGICAL_VALUE", key, property));
			}
		}
		// Properties.setProperty returns the previous value, or null if the key was not set
		// before.
		return (String) properties.setProperty(key, property);
	}

	/*
	 * Called in the convertToXsd(DtdSchema) method. The flags are set from the properties.
	 */
	private void readProperties() {
		// Resets the xml-namespace import flag left over from the previous conversion, so it
		// reflects only the current schema.
		importXmlNamespace = false;
		if ("true".equals(properties.getProperty("CreateTypesInsteadOfElements"))) {
			createTypes = true;
		} else {
			createTypes = false;
		}
		if ("true".equals(properties.getProperty("AlwaysCreateRootElement"))) {
			alwaysCreateRootElement = true;
		} else {
			alwaysCreateRootElement = false;
		}
	}

	/*
	 * Returns the name of the first element that is not wrong and is completely parsed, and null
	 * if there is no such element in the list.
	 */
	private String getRootName(List elements) {
		for (int i = 0; i < elements.size(); i++) {
			DtdElement element = (DtdElement) elements.get(i);
			if (element.isWrong() || !element.isCompletelyParsed()) {
				continue;
			}

			return element.getName();
		}
		return null;
	}
}
