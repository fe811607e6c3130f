package com.sap.aii.ib.core.extimport.abapimportsource.trafo;

import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XMLObject;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.core.util.transformation.TransformationUtil;
import com.sap.aii.utilxi.core.collections.WorkQueue;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.core.strings.StringConversion;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.xml.api.TransformationServices;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.api.XsdAnnotation;
import com.sap.aii.utilxi.xsd.api.XsdAttribute;
import com.sap.aii.utilxi.xsd.api.XsdComplexType;
import com.sap.aii.utilxi.xsd.api.XsdElement;
import com.sap.aii.utilxi.xsd.api.XsdException;
import com.sap.aii.utilxi.xsd.api.XsdFacet;
import com.sap.aii.utilxi.xsd.api.XsdInclude;
import com.sap.aii.utilxi.xsd.api.XsdSchema;
import com.sap.aii.utilxi.xsd.api.XsdSequence;
import com.sap.aii.utilxi.xsd.api.XsdSimpleType;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.WeakHashMap;

/**
 * <p>
 * Provides services to transform classic SCI idoc/segment artifacts
 * to an equivalent XML Schema definition.
 * </p>
 */
public class IDOCToXSD {
	private static String IDOCCONTROLRECORDNAME;

	private static String IDOCPREFIX;

	private static String RB;

	private static String SEPARATOR;

	private static WeakHashMap IDOCTypeCache;

	static {
		IDOCCONTROLRECORDNAME = "EDI_DC40";
		IDOCPREFIX = "IDOC.";
		RB = "com.sap.aii.ibrep.bom.classic.rb_idoccontrolrecordfielddescr.";
		SEPARATOR = ".";
		IDOCTypeCache = new WeakHashMap();
	}

	private static final Logger log = Logger.getLogger(IDOCToXSD.class.getName());

	/**
	 * Transforms an XSD for IDOCTypes
	 * 
	 * @param IDOCType
	 *            classic (PRECLASS) IDOC Type
	 * @param MessageTypeName
	 *            name of the message type
	 * @param IDOCTypeName
	 *            name of the IDOC Type
	 * @param ExtensionTypeName
	 *            name of the extension type
	 * @param readTexts
	 *            decide whether to render the texts
	 * @param readLang
	 *            language for the texts
	 * @param Version
	 *            Version Context
	 * @return the corresponding definition of an XML Schema for this IDOC Type
	 */
	public static XsdSchema convertIDOCToXsd(XElement IDOCType, String MessageTypeName, String IDOCTypeName, String ExtensionTypeName, boolean readTexts, Language readLang, VersionContext Version) {
		XsdSchema LReturnSchema = null;
		LReturnSchema = initXsdSchema();
		XElement LContainer = IDOCType;
		if (readTexts) {
			XsdAnnotation lannotation = ClassicXMLToXSDTransformationServices.createAnnotationFromDescription(LContainer, readLang);
			if (lannotation != null) {
				LReturnSchema.setAnnotation(lannotation);
			}
		}
		XElement LDefinition = XDOMHelper.findSubElement(LContainer, "definition", "urn:sap-com:ifr:v2:metamodel");
		XElement LSegments = XDOMHelper.findSubElement(LDefinition, "segments", "urn:sap-com:ifr:v2:metamodel");
		XElement[] LSegment = XDOMHelper.selectSubElements(LSegments, "segment", "urn:sap-com:ifr:v2:metamodel");
		// Slot 0 holds the control record and slots 1..n the root segments, so the array is one
		// longer than the segment list and the control record always comes first in the sequence.
		XsdElement[] LRootSegments = new XsdElement[LSegment.length + 1];
		XsdElement LControlRecordElement = new XsdElement();
		LControlRecordElement.setName(IDOCCONTROLRECORDNAME);
		// The control record type name carries message, IDoc and extension names, e.g.
		// "EDI_DC40.ORDERS.ORDERS05", so each IDoc interface gets its own control record type;
		// getControlRecordType and getElementsForRootSegments build the same name and must stay in
		// step.
		String LTName = determineUniqueName(IDOCCONTROLRECORDNAME, MessageTypeName, IDOCTypeName, ExtensionTypeName);
		LTName = escapeCharacters(LTName);
		XName LQName = XDOMFactory.getXName(LTName, "");
		LControlRecordElement.setGlobalTypeName(LQName);
		LRootSegments[0] = LControlRecordElement;
		XsdInclude LInclude = new XsdInclude();
		// The include location is built from the escaped type name plus the version, so the
		// referenced control record schema can be resolved in the same version context.
		LInclude.setSchemaLocation(determineSchemaLocation(LTName, null, Version));
		LReturnSchema.addInclude(LInclude);
		for (int i = 0; i < LSegment.length; i++) {
			XsdElement LCurrentElement = new XsdElement();
			String LName = null;
			LName = LSegment[i].getAttributeValue("name");
			LCurrentElement.setName(escapeCharacters(LName));
			String LTypeName = null;
			// With an extension, root segment types are qualified by the extension name; otherwise
			// by the IDoc name. The include below is always built from IDOCTypeName.
			if (ExtensionTypeName != null) {
				LTypeName = determineSegmentTypeName(ExtensionTypeName, LName);
			} else {
				LTypeName = determineSegmentTypeName(IDOCTypeName, LName);
			}
			LTypeName = escapeCharacters(LTypeName);
			XName LType = XDOMFactory.getXName(LTypeName, "");
			LCurrentElement.setGlobalTypeName(LType);
			// setOccurences throws a checked XsdException, which is rethrown unchecked so this
			// public method has no throws clause.
			try {
				setOccurences(LCurrentElement, LSegment[i]);
			} catch (XsdException e) {
				throw new BaseRuntimeException(e);
			}
			LRootSegments[i + 1] = LCurrentElement;
			LInclude = new XsdInclude();
			// Each root segment's schema is addressed by IDoc name and segment name, matching the
			// type name used by convertSegmentToXsd.
			LInclude.setSchemaLocation(determineSchemaLocation(IDOCTypeName, LName, Version));
			LReturnSchema.addInclude(LInclude);
		}
		XsdComplexType LReturnType = addElementsToComplexType(LRootSegments, readTexts, readLang, IDOCType);
		// Worked example: message "ORDERS", IDoc "ORDERS05", no extension gives "ORDERS.ORDERS05";
		// with extension "ZEXT" it gives "ORDERS.ORDERS05.ZEXT".
		String LTypeName = determineCompleteIDOCName(IDOCTypeName, MessageTypeName, ExtensionTypeName);
		// The "IDOC." prefix is added only when there is no extension, message and IDoc names are
		// equal, and some nested segment has that same name; it keeps the IDoc type name apart
		// from that segment's type name.
		if (needsIdocPrefix(IDOCTypeName, ExtensionTypeName, MessageTypeName, IDOCType)) {
			LTypeName = IDOCPREFIX.concat(LTypeName);
		}
		LTypeName = escapeCharacters(LTypeName);
		LReturnType.setName(LTypeName);
		// Every IDoc root type gets a required attribute BEGIN fixed to "1"; segment types use
		// SEGMENT instead.
		XsdAttribute LTaggingAttribute = new XsdAttribute();
		LTaggingAttribute.setName("BEGIN");
		try {
			LTaggingAttribute.setUse("required");
		} catch (XsdException e) {
			throw new UnexpectedException(e);
		}
		LTaggingAttribute.setFixed("1");
		XName lxsdString = XDOMFactory.getXName("string", "http://www.w3.org/2001/XMLSchema");
		LTaggingAttribute.setGlobalTypeName(lxsdString);
		LReturnType.addAttribute(LTaggingAttribute);
		LReturnSchema.addTypeDef(LReturnType);
		return LReturnSchema;
	}

	/**
	 * Transforms an SCI descriptor to an equivalent XML schema.
	 * 
	 * @param IDOCType
	 *            the root idoc to consider
	 * @param SegmentType
	 *            the SCI descriptor to transform
	 * @param SegmentTypeName
	 *            name of SCI descriptor
	 * @param IDOCTypeName
	 *            name of the corresponding Idoc type
	 * @param readTexts
	 *            decide whether to render texts
	 * @param readLang
	 *            language for the texts
	 * @param noElementTypes
	 *            decide whether to render element types
	 * @param Version
	 *            Version Context
	 * @return xml schema definition
	 */
	public static XsdSchema convertSegmentToXsd(XElement IDOCType, XElement SegmentType, String SegmentTypeName, String IDOCTypeName, boolean readTexts, Language readLang, boolean noElementTypes,
			VersionContext Version) {
		XsdSchema LReturnSchema = null;
		LReturnSchema = initXsdSchema();
		if (readTexts) {
			XsdAnnotation lannotation = ClassicXMLToXSDTransformationServices.createAnnotationFromDescription(SegmentType, readLang);
			if (lannotation != null) {
				LReturnSchema.setAnnotation(lannotation);
			}
		}
		XsdElement[] LChildSegments = null;
		try {
			// Child segments must be determined before the complex type is built, because they are
			// appended after the segment's own fields in the sequence.
			LChildSegments = determineChildSegments(IDOCType, SegmentType, IDOCTypeName, SegmentTypeName);
		} catch (XsdException e) {
			throw new UnexpectedException(e);
		}
		XElement LContainer = SegmentType;
		XElement LDefinition = XDOMHelper.findSubElement(LContainer, "definition", "urn:sap-com:ifr:v2:metamodel");
		XsdElement[] LElements;
		try {
			LElements = createElementsForSegmentType(LDefinition, readTexts, readLang, noElementTypes);
		} catch (XsdException e) {
			throw new UnexpectedException(e);
		}
		XsdInclude LInclude = new XsdInclude();
		// Null child segments means a leaf segment, so no includes are added.
		if (LChildSegments != null) {
			for (int i = 0; i < LChildSegments.length; i++) {
				LInclude = new XsdInclude();
				// The include location uses IDOCTypeName and the child segment's name, unescaped
				// because determineSchemaLocation escapes it again.
				LInclude.setSchemaLocation(determineSchemaLocation(IDOCTypeName, TransformationServices.unescapeName(LChildSegments[i].getName()), Version));
				LReturnSchema.addInclude(LInclude);
			}
		}
		XsdComplexType LResultType;
		try {
			LResultType = createComplexTypeForSegment(LElements, LChildSegments, readTexts, readLang, SegmentType);
		} catch (XsdException e) {
			throw new UnexpectedException(e);
		}
		// The segment type name follows determineSegmentTypeName, e.g. "ORDERS05.E1EDK01", so
		// references made from the IDoc schema and from parent segments resolve to it.
		String LResultTypeName = determineSegmentTypeName(IDOCTypeName, SegmentTypeName);
		LResultTypeName = escapeCharacters(LResultTypeName);
		LResultType.setName(LResultTypeName);
		LReturnSchema.addTypeDef(LResultType);
		return LReturnSchema;
	}

	/**
	 * Transforms an SCI Segment type (PRECLASS) to corr. XSD schema
	 * 
	 * @param SegmentType
	 *            the SCI segment type to transform
	 * @param SegmentTypeName
	 *            name of the SCI segment type
	 * @param readTexts
	 *            decide whether to render texts
	 * @param lReadLanguage
	 *            language to consider for the texts
	 * @param noElementTypes
	 *            decide whether to render element types
	 * @return transformed xml schema definition
	 */
	public static XsdSchema convertSegmentTypeToXsd(XElement SegmentType, String SegmentTypeName, boolean readTexts, Language lReadLanguage, boolean noElementTypes) {
		XsdSchema LReturnSchema = null;
		LReturnSchema = initXsdSchema();
		XElement LContainer = SegmentType;
		XElement LDefinition = XDOMHelper.findSubElement(LContainer, "definition", "urn:sap-com:ifr:v2:metamodel");
		XsdElement[] LElements;
		try {
			LElements = createElementsForSegmentType(LDefinition, readTexts, lReadLanguage, noElementTypes);
		} catch (XsdException e) {
			throw new UnexpectedException(e);
		}
		XsdComplexType LComplexType = addElementsToComplexType(LElements, readTexts, lReadLanguage, SegmentType);
		// Here the segment type name is used as given, without any IDoc qualifier.
		String LTypeName = SegmentTypeName;
		LComplexType.setName(escapeCharacters(LTypeName));
		LReturnSchema.addTypeDef(LComplexType);
		return LReturnSchema;
	}

	/**
	 * Returns the name for the IDoc ControlRecord used by SCI
	 * 
	 * @return the name of the IDoc control record
	 */
	public static String getControlRecordName() {
		return IDOCCONTROLRECORDNAME;
	}

	/**
	 * Generates the corresponding XML schema to be used for the control record of
	 * an IDOC
	 * 
	 * @param ifName
	 *            Idoc key
	 * @param readTexts
	 *            decide whether to render texts
	 * @param noElementTypes
	 *            decide whether to render element types
	 * @return xml schema definition describing the idoc control record
	 */
	public static XsdSchema getControlRecordSchema(IDocIfKey ifName, boolean readTexts, boolean noElementTypes) {
		XsdSchema LReturnSchema = null;
		LReturnSchema = initXsdSchema();
		LReturnSchema.addTypeDef(getControlRecordType(ifName, readTexts, noElementTypes));
		return LReturnSchema;
	}

	/**
	 * Generates the corresponding XSD types to be used for the control record of
	 * an Idoc
	 * 
	 * @param ifName
	 *            Idoc key
	 * @param readTexts
	 *            decide whether to render texts
	 * @param noElementTypes
	 *            decide whether to render element types
	 * @return xml schema definition describing the control record
	 */
	public static XsdComplexType getControlRecordType(IDocIfKey ifName, boolean readTexts, boolean noElementTypes) {
		String ExtensionTypeName = ifName.getExtension();
		String MessageTypeName = ifName.getMessage();
		String IDOCTypeName = ifName.getIdoc();
		// Elements needed for the control record
		XsdElement[] LControlRecordElements = new XsdElement[36];
		LControlRecordElements[0] = new XsdElement();
		LControlRecordElements[0].setName("TABNAM");
		if (readTexts) {
			LControlRecordElements[0].setAnnotation(ClassicXMLToXSDTransformationServices.createDocuAnnotation(BabelMessage.createString(RB + "TABNAM")));
		}
		// TABNAM is fixed to the control record name "EDI_DC40".
		LControlRecordElements[0].setFixed(IDOCCONTROLRECORDNAME);
		// Some specials ...
		XName LXsdStringName = XDOMFactory.getXName("string", "http://www.w3.org/2001/XMLSchema");
		// The noElementTypes flag suppresses all type information, leaving untyped elements.
		if (!noElementTypes) {
			LControlRecordElements[0].setGlobalTypeName(LXsdStringName);
		}
		LControlRecordElements[1] = createControlRecordElement("MANDT", "0", BabelMessage.createString(RB + "MANDT"), "3", readTexts, noElementTypes);
		LControlRecordElements[2] = createControlRecordElement("DOCNUM", "0", BabelMessage.createString(RB + "DOCNUM"), "16", readTexts, noElementTypes);
		LControlRecordElements[3] = createControlRecordElement("DOCREL", "0", BabelMessage.createString(RB + "DOCREL"), "4", readTexts, noElementTypes);
		LControlRecordElements[4] = createControlRecordElement("STATUS", "0", BabelMessage.createString(RB + "STATUS"), "2", readTexts, noElementTypes);
		// Get DIRECT right
		// DirectEnum
		LControlRecordElements[5] = new XsdElement();
		LControlRecordElements[5].setName("DIRECT");
		if (readTexts) {
			LControlRecordElements[5].setAnnotation(ClassicXMLToXSDTransformationServices.createDocuAnnotation(BabelMessage.createString(RB + "DIRECT")));
		}
		// DIRECT is restricted to the enumeration "1" (outbound) and "2" (inbound) instead of a
		// plain length limit.
		if (!noElementTypes) {
			// Add the inline enum
			XsdSimpleType LSimpleType = new XsdSimpleType();
			LSimpleType.setRestrictionBaseTypeRef(LXsdStringName);
			XsdFacet LEnumeration1 = XsdFacet.createEnumeration();
			LEnumeration1.setFacetValue("1");
			LEnumeration1.setAnnotation(ClassicXMLToXSDTransformationServices.createDocuAnnotation("Outbound"));
			LSimpleType.addRestrictionFacet(LEnumeration1);
			XsdFacet LEnumeration2 = XsdFacet.createEnumeration();
			LEnumeration2.setFacetValue("2");
			LEnumeration2.setAnnotation(ClassicXMLToXSDTransformationServices.createDocuAnnotation("Inbound"));
			LSimpleType.addRestrictionFacet(LEnumeration2);
			LControlRecordElements[5].setLocalTypeDef(LSimpleType);
		}
		LControlRecordElements[6] = createControlRecordElement("OUTMOD", "0", BabelMessage.createString(RB + "OUTMOD"), "1", readTexts, noElementTypes);
		LControlRecordElements[7] = createControlRecordElement("EXPRSS", "0", BabelMessage.createString(RB + "EXPRSS"), "1", readTexts, noElementTypes);
		LControlRecordElements[8] = createControlRecordElement("TEST", "0", BabelMessage.createString(RB + "TEST"), "1", readTexts, noElementTypes);
		LControlRecordElements[9] = new XsdElement();
		LControlRecordElements[9].setName("IDOCTYP");
		if (readTexts) {
			LControlRecordElements[9].setAnnotation(ClassicXMLToXSDTransformationServices.createDocuAnnotation(BabelMessage.createString(RB + "IDOCTYP")));
		}
		if (!noElementTypes) {
			LControlRecordElements[9].setGlobalTypeName(LXsdStringName);
		}
		// IDOCTYP, MESTYP and, when an extension exists, CIMTYP are fixed values, so an instance
		// document must carry exactly the names of this interface.
		LControlRecordElements[9].setFixed(IDOCTypeName);
		// Fix element CIMTYP
		if (ExtensionTypeName == null) {
			LControlRecordElements[10] = createControlRecordElement("CIMTYP", "0", BabelMessage.createString(RB + "CIMTYP"), "30", readTexts, noElementTypes);
		} else {
			LControlRecordElements[10] = new XsdElement();
			LControlRecordElements[10].setName("CIMTYP");
			if (readTexts) {
				LControlRecordElements[10].setAnnotation(ClassicXMLToXSDTransformationServices.createDocuAnnotation(BabelMessage.createString(RB + "CIMTYP")));
			}
			if (!noElementTypes) {
				LControlRecordElements[10].setGlobalTypeName(LXsdStringName);
			}
			LControlRecordElements[10].setFixed(ExtensionTypeName);
		}
		LControlRecordElements[11] = new XsdElement();
		LControlRecordElements[11].setName("MESTYP");
		if (readTexts) {
			LControlRecordElements[11].setAnnotation(ClassicXMLToXSDTransformationServices.createDocuAnnotation(BabelMessage.createString(RB + "MESTYP")));
		}
		if (!noElementTypes) {
			LControlRecordElements[11].setGlobalTypeName(LXsdStringName);
		}
		LControlRecordElements[11].setFixed(MessageTypeName);
		LControlRecordElements[12] = createControlRecordElement("MESCOD", "0", BabelMessage.createString(RB + "MESCOD"), "3", readTexts, noElementTypes);
		LControlRecordElements[13] = createControlRecordElement("MESFCT", "0", BabelMessage.createString(RB + "MESFCT"), "3", readTexts, noElementTypes);
		LControlRecordElements[14] = createControlRecordElement("STD", "0", BabelMessage.createString(RB + "STD"), "1", readTexts, noElementTypes);
		LControlRecordElements[15] = createControlRecordElement("STDVRS", "0", BabelMessage.createString(RB + "STDVRS"), "6", readTexts, noElementTypes);
		LControlRecordElements[16] = createControlRecordElement("STDMES", "0", BabelMessage.createString(RB + "STDMES"), "6", readTexts, noElementTypes);
		// A null minOccurs leaves the attribute unset, which makes SNDPOR, SNDPRT, SNDPRN, RCVPOR
		// and RCVPRN mandatory with XSD's default of one occurrence; the other fields have
		// minOccurs "0".
		LControlRecordElements[17] = createControlRecordElement("SNDPOR", null, BabelMessage.createString(RB + "SNDPOR"), "10", readTexts, noElementTypes);
		LControlRecordElements[18] = createControlRecordElement("SNDPRT", null, BabelMessage.createString(RB + "SNDPRT"), "2", readTexts, noElementTypes);
		LControlRecordElements[19] = createControlRecordElement("SNDPFC", "0", BabelMessage.createString(RB + "SNDPFC"), "2", readTexts, noElementTypes);
		LControlRecordElements[20] = createControlRecordElement("SNDPRN", null, BabelMessage.createString(RB + "SNDPRN"), "10", readTexts, noElementTypes);
		LControlRecordElements[21] = createControlRecordElement("SNDSAD", "0", BabelMessage.createString(RB + "SNDSAD"), "21", readTexts, noElementTypes);
		LControlRecordElements[22] = createControlRecordElement("SNDLAD", "0", BabelMessage.createString(RB + "SNDLAD"), "70", readTexts, noElementTypes);
		LControlRecordElements[23] = createControlRecordElement("RCVPOR", null, BabelMessage.createString(RB + "RCVPOR"), "10", readTexts, noElementTypes);
		LControlRecordElements[24] = createControlRecordElement("RCVPRT", "0", BabelMessage.createString(RB + "RCVPRT"), "2", readTexts, noElementTypes);
		LControlRecordElements[25] = createControlRecordElement("RCVPFC", "0", BabelMessage.createString(RB + "RCVPFC"), "2", readTexts, noElementTypes);
		LControlRecordElements[26] = createControlRecordElement("RCVPRN", null, BabelMessage.createString(RB + "RCVPRN"), "10", readTexts, noElementTypes);
		LControlRecordElements[27] = createControlRecordElement("RCVSAD", "0", BabelMessage.createString(RB + "RCVSAD"), "21", readTexts, noElementTypes);
		LControlRecordElements[28] = createControlRecordElement("RCVLAD", "0", BabelMessage.createString(RB + "RCVLAD"), "70", readTexts, noElementTypes);
		LControlRecordElements[29] = createControlRecordElement("CREDAT", "0", BabelMessage.createString(RB + "CREDAT"), "8", readTexts, noElementTypes);
		LControlRecordElements[30] = createControlRecordElement("CRETIM", "0", BabelMessage.createString(RB + "CRETIM"), "6", readTexts, noElementTypes);
		LControlRecordElements[31] = createControlRecordElement("REFINT", "0", BabelMessage.createString(RB + "REFINT"), "14", readTexts, noElementTypes);
		LControlRecordElements[32] = createControlRecordElement("REFGRP", "0", BabelMessage.createString(RB + "REFGRP"), "14", readTexts, noElementTypes);
		LControlRecordElements[33] = createControlRecordElement("REFMES", "0", BabelMessage.createString(RB + "REFMES"), "14", readTexts, noElementTypes);
		LControlRecordElements[34] = createControlRecordElement("ARCKEY", "0", BabelMessage.createString(RB + "ARCKEY"), "70", readTexts, noElementTypes);
		LControlRecordElements[35] = createControlRecordElement("SERIAL", "0", BabelMessage.createString(RB + "SERIAL"), "20", readTexts, noElementTypes);
		// Texts are passed as false here because the field annotations were already added
		// individually above.
		XsdComplexType LControlRecordType = addElementsToComplexType(LControlRecordElements, false, null, null);
		// The name must match the one used in convertIDOCToXsd for the control record element's
		// type, or the reference does not resolve.
		LControlRecordType.setName(ClassicXMLToXSDTransformationServices.escapeCharacters(determineUniqueName(IDOCCONTROLRECORDNAME, MessageTypeName, IDOCTypeName, ExtensionTypeName)));
		XsdAttribute LTaggingAttribute = new XsdAttribute();
		// The control record is tagged with a required SEGMENT attribute fixed to "1", the same as
		// ordinary segments.
		LTaggingAttribute.setName("SEGMENT");
		try {
			LTaggingAttribute.setUse("required");
		} catch (XsdException e) {
			throw new UnexpectedException(e);
		}
		LTaggingAttribute.setFixed("1");
		if (!noElementTypes) {
			XName lxsdString = XDOMFactory.getXName("string", "http://www.w3.org/2001/XMLSchema");
			LTaggingAttribute.setGlobalTypeName(lxsdString);
		}
		LControlRecordType.addAttribute(LTaggingAttribute);
		return LControlRecordType;
	}

	/**
	 * Determines the segment type names for the root elements
	 * 
	 * @param SegmentContainer
	 *            the type of the segment (can be MT, IDOCType and Extension)
	 * @param ifName
	 *            containing message type, idoc type and ext. type name
	 * @return xsd elements that are contained in the given segment container
	 */
	public static XsdElement[] getElementsForRootSegments(XMLObject SegmentContainer, IDocIfKey ifName) {
		String ExtensionTypeName = ifName.getExtension();
		String MessageTypeName = ifName.getMessage();
		String IDOCTypeName = ifName.getIdoc();
		// Get the definition of the segment (IDOC)
		XElement LIDOCTypeDoc = null;
		try {
			LIDOCTypeDoc = XMLServices.getXDOM(SegmentContainer.getXML());
		} catch (Exception e) {
			log.error("IBF.corelib.004350","Error while parsing IDOCType document", e);
			throw new UnexpectedException(e);
		}
		XName LQName = null;
		// The container name may be a message type, IDoc type or extension; the root segment types
		// are qualified by it.
		String LSegmentContainerName = ClassicXMLToXSDTransformationServices.getXMLObjectName(SegmentContainer);
		XElement LContainer = LIDOCTypeDoc;
		XElement LDefinition = XDOMHelper.findSubElement(LContainer, "definition", "urn:sap-com:ifr:v2:metamodel");
		XElement LSegments = XDOMHelper.findSubElement(LDefinition, "segments", "urn:sap-com:ifr:v2:metamodel");
		XElement[] LSegment = XDOMHelper.selectSubElements(LSegments, "segment", "urn:sap-com:ifr:v2:metamodel");
		// Same layout as in convertIDOCToXsd: slot 0 is the control record, slots 1..n the root
		// segments.
		XsdElement[] LReturnElements = new XsdElement[LSegment.length + 1];
		LReturnElements[0] = new XsdElement();
		LReturnElements[0].setName(IDOCCONTROLRECORDNAME);
		LQName = XDOMFactory.getXName(escapeCharacters(determineUniqueName(IDOCCONTROLRECORDNAME, MessageTypeName, IDOCTypeName, ExtensionTypeName)), "");
		LReturnElements[0].setGlobalTypeName(LQName);
		for (int i = 0; i < LSegment.length; i++) {
			LReturnElements[i + 1] = new XsdElement();
			String LName = LSegment[i].getAttributeValue("name");
			LReturnElements[i + 1].setName(escapeCharacters(LName));
			LName = determineSegmentTypeName(LSegmentContainerName, LName);
			LName = escapeCharacters(LName);
			LQName = XDOMFactory.getXName(LName, "");
			LReturnElements[i + 1].setGlobalTypeName(LQName);
		}
		return LReturnElements;
	}

	/**
	 * Retrieves the technical type of a segment (SCI). e.g. returns SEGTYP for the
	 * name of the segment SEGGRP.SEGTYP
	 * 
	 * @param SegmentName
	 *            name of the segment in SCI format
	 * @return segment type name
	 */
	public static String getSegmentTypeName(String SegmentName) {
		// Returns the last token, e.g. "SEGGRP.SEGTYP" gives "SEGTYP" and a name without dots is
		// returned unchanged; a null return results when the name holds only separators or is
		// empty.
		String LReturnString = null;
		StringTokenizer LTokenizer = new StringTokenizer(SegmentName, SEPARATOR);
		while (LTokenizer.hasMoreTokens()) {
			LReturnString = LTokenizer.nextToken();
		}
		return LReturnString;
	}

	/**
	 * Transforms a field description in a segment type into a simple type
	 * 
	 * @param Definition
	 *            XDOM element that contains the definition for the field.
	 * 
	 */
	private static XsdSimpleType SimpleTypeForSegmentField(XElement Definition) throws XsdException {
		// The field's maximum length comes from outputLength and the base type is always
		// xsd:string, regardless of the field's data type.
		XElement LLength = XDOMHelper.findSubElement(Definition, "outputLength", "urn:sap-com:ifr:v2:metamodel");
		XsdFacet LFacet = XsdFacet.createMaxLength();
		LFacet.setFacetValue(LLength.getText());
		XsdSimpleType LReturnType = new XsdSimpleType();
		XName LQName = XDOMFactory.getXName("string", "http://www.w3.org/2001/XMLSchema");
		LReturnType.setRestrictionBaseTypeRef(LQName);
		LReturnType.addRestrictionFacet(LFacet);
		return LReturnType;
	}

	/**
	 * Adds elements to a complex type
	 * 
	 * @param Elements
	 *            the given xsd elements
	 * @param readTexts
	 *            decide whether to render texts
	 * @param readLang
	 *            language for the texts
	 * @param TypeDefinition
	 *            definition for idoc type
	 * @return complex xsd type obtained by adding all given xsd elements
	 */
	private static XsdComplexType addElementsToComplexType(XsdElement[] Elements, boolean readTexts, Language readLang, XElement TypeDefinition) {
		// Elements are added in array order, which fixes the element order of the sequence.
		XsdSequence LSequence = new XsdSequence();
		for (int i = 0; i < Elements.length; i++) {
			LSequence.addElement(Elements[i]);
		}
		XsdComplexType LReturnComplexType = new XsdComplexType();
		LReturnComplexType.setParticle(LSequence);
		if (readTexts) {
			XsdAnnotation lIdocDescription = ClassicXMLToXSDTransformationServices.createAnnotationFromDescription(TypeDefinition, readLang);
			if (lIdocDescription != null) {
				LReturnComplexType.setAnnotation(lIdocDescription);
			}
		}
		return LReturnComplexType;
	}

	/**
	 * Creates a complextype for a segment.
	 * 
	 * @param Segmentelements
	 *            elements for the fields of the segment
	 * @param Childsegments
	 *            elements for the child segments if any
	 * @param readTexts
	 *            decide whether to render texts
	 * @param readLang
	 *            language for the texts
	 * @param SegmentType
	 *            definition for the segment
	 * @return complextype for a segment
	 */
	private static XsdComplexType createComplexTypeForSegment(XsdElement[] Segmentelements, XsdElement[] Childsegments, boolean readTexts, Language readLang, XElement SegmentType)
			throws XsdException {
		// Field elements come first, then the child segments, in this order.
		XsdSequence LSequence = new XsdSequence();
		for (int i = 0; i < Segmentelements.length; i++) {
			LSequence.addElement(Segmentelements[i]);
		}
		if (Childsegments != null) {
			for (int i = 0; i < Childsegments.length; i++) {
				LSequence.addElement(Childsegments[i]);
			}
		}
		XsdComplexType LReturnComplexType = new XsdComplexType();
		LReturnComplexType.setParticle(LSequence);
		// Every segment type carries a required attribute SEGMENT fixed to "1".
		XsdAttribute LTaggingAttribute = new XsdAttribute();
		LTaggingAttribute.setName("SEGMENT");
		LTaggingAttribute.setUse("required");
		LTaggingAttribute.setFixed("1");
		XName lxsdString = XDOMFactory.getXName("string", "http://www.w3.org/2001/XMLSchema");
		LTaggingAttribute.setGlobalTypeName(lxsdString);
		LReturnComplexType.addAttribute(LTaggingAttribute);
		if (readTexts) {
			XsdAnnotation lSegmentDescription = ClassicXMLToXSDTransformationServices.createAnnotationFromDescription(SegmentType, readLang);
			if (lSegmentDescription != null) {
				LReturnComplexType.setAnnotation(lSegmentDescription);
			}
		}
		return LReturnComplexType;
	}

	/**
	 * Transforms a field in the DC40 control record to an XSD element.
	 * 
	 * @param Name
	 *            name of the field
	 * @param minOccurs
	 *            min number of occurence
	 * @param Docu
	 *            documentation for the generated xsd element
	 * @param maxLength
	 *            max length of the field
	 * @param withTexts
	 *            decide whether to render texts
	 * @param noElementTypes
	 *            decide whether to render element types
	 * @return xsd element corresponding to the given control record element
	 */
	private static XsdElement createControlRecordElement(String Name, String minOccurs, String Docu, String maxLength, boolean withTexts, boolean noElementTypes) {
		XsdElement LReturnElement = new XsdElement();
		LReturnElement.setName(Name);
		// A null minOccurs is left unset so the XSD default of one applies.
		if (minOccurs != null) {
			try {
				LReturnElement.setMinOccurs(minOccurs);
			} catch (XsdException e) {
				throw new UnexpectedException(e);
			}
		}
		if (!noElementTypes) {
			XsdFacet LmaxLengthFacet = XsdFacet.createMaxLength();
			LmaxLengthFacet.setFacetValue(maxLength);
			XsdSimpleType LRestrictionType = new XsdSimpleType();
			XName LRestrictionBase = XDOMFactory.getXName("string", "http://www.w3.org/2001/XMLSchema");
			LRestrictionType.setRestrictionBaseTypeRef(LRestrictionBase);
			LRestrictionType.addRestrictionFacet(LmaxLengthFacet);
			LReturnElement.setLocalTypeDef(LRestrictionType);
		}
		// Annotations need both a non-null text and texts switched on.
		if (Docu != null && withTexts) {
			LReturnElement.setAnnotation(ClassicXMLToXSDTransformationServices.createDocuAnnotation(Docu));
		}
		return LReturnElement;
	}

	/**
	 * Create elements for the fields in a SCI segment type
	 * 
	 * @param Definition
	 *            the type definition for the segment type element to consider
	 * @param readTexts
	 *            decide whether to render texts
	 * @param readLang
	 *            language for the texts
	 * @param noElementTypes
	 *            decide whether to render element types
	 * @return an array of corresponding xsd elements
	 */
	private static XsdElement[] createElementsForSegmentType(XElement Definition, boolean readTexts, Language readLang, boolean noElementTypes) throws XsdException {
		XElement LFields = XDOMHelper.findSubElement(Definition, "fields", "urn:sap-com:ifr:v2:metamodel");
		XElement[] LField = XDOMHelper.selectSubElements(LFields, "field", "urn:sap-com:ifr:v2:metamodel");
		XsdElement[] LReturnElements = new XsdElement[LField.length];
		for (int i = 0; i < LField.length; i++) {
			XsdElement LCurrentElement = new XsdElement();
			LCurrentElement.setName(escapeCharacters(LField[i].getAttributeValue("name")));
			// All segment fields are optional.
			LCurrentElement.setMinOccurs("0");
			if (readTexts) {
				XsdAnnotation lElementAnnotation = ClassicXMLToXSDTransformationServices.createAnnotationFromDescription(LField[i], readLang);
				if (lElementAnnotation != null) {
					LCurrentElement.setAnnotation(lElementAnnotation);
				}
			}
			if (!noElementTypes) {
				// The length is read from definition/scalarType/definition/outputLength of each
				// field.
				XElement LDef = XDOMHelper.findSubElement(LField[i], "definition", "urn:sap-com:ifr:v2:metamodel");
				XElement LScalarType = XDOMHelper.findSubElement(LDef, "scalarType", "urn:sap-com:ifr:v2:metamodel");
				LDef = XDOMHelper.findSubElement(LScalarType, "definition", "urn:sap-com:ifr:v2:metamodel");
				XsdSimpleType LSimpleType = SimpleTypeForSegmentField(LDef);
				LCurrentElement.setLocalTypeDef(LSimpleType);
			}
			LReturnElements[i] = LCurrentElement;
		}
		return LReturnElements;
	}

	/**
	 * Collects the names of all segments contained in the given idoc type
	 * 
	 * @param IDOCType
	 *            contains all segments and field types
	 * @return the names of the direct or indirectly contained segments
	 */
	private static Set determineContainedSegmentnames(XElement IDOCType) {
		Set lretSet = new HashSet();
		XElement LCurrentSegment = null;
		XElement LSegments = null;
		XElement[] LSegment = null;
		XElement LContainer = IDOCType;
		XElement LDefinition = XDOMHelper.findSubElement(LContainer, "definition", "urn:sap-com:ifr:v2:metamodel");
		// Traverses every segment at every nesting level; names are collected into a set, so
		// duplicates collapse.
		WorkQueue LQueue = new WorkQueue(false);
		LSegments = XDOMHelper.findSubElement(LDefinition, "segments", "urn:sap-com:ifr:v2:metamodel");
		LSegment = XDOMHelper.selectSubElements(LSegments, "segment", "urn:sap-com:ifr:v2:metamodel");
		for (int i = 0; i < LSegment.length; i++) {
			LQueue.push(LSegment[i]);
		}
		while (!LQueue.isEmpty()) {
			XElement lcurrentSegment = (XElement) LQueue.pop();
			lretSet.add(lcurrentSegment.getAttributeValue("name"));
			LDefinition = XDOMHelper.findSubElement(lcurrentSegment, "definition", "urn:sap-com:ifr:v2:metamodel");
			LSegments = XDOMHelper.findSubElement(LDefinition, "segments", "urn:sap-com:ifr:v2:metamodel");
			if (LSegments != null) {
				LSegment = XDOMHelper.selectSubElements(LSegments, "segment", "urn:sap-com:ifr:v2:metamodel");
				for (int i = 0; i < LSegment.length; i++) {
					LQueue.push(LSegment[i]);
				}
			}
		}
		return lretSet;
	}

	/**
	 * Determines whether to add a prefix for a given idoc
	 * 
	 * @param idoctypeName
	 *            name of the idoctype to consider
	 * @param extensiontypeName
	 *            name of the ext type to consider
	 * @param messagetypeName
	 *            name of the message type to consider
	 * @param idoctype
	 *            definition of idoc
	 * @return true if a prefix is needed
	 */
	private static boolean needsIdocPrefix(String idoctypeName, String extensiontypeName, String messagetypeName, XElement idoctype) {
		// We check if the extension typename is empty
		if (!StringUtil.isStringEmpty(extensiontypeName)) {
			return false;
		}
		// check if the message and idoc name are equal
		if (!messagetypeName.equals(idoctypeName)) {
			return false;
		}
		// we check if a contained segment has the same name
		Set lsegmentNames = determineContainedSegmentnames(idoctype);
		if (!lsegmentNames.contains(messagetypeName)) {
			return false;
		}
		return true;
	}

	/*
	 * compute the child XsdElements for this Segment
	 */
	private static XsdElement[] determineChildSegments(XElement IDOCType, XElement SegmentType, String IDOCTypeName, String SegmentTypeName) throws XsdException {
		XsdElement[] LChildSegments = null;
		XElement LCurrentSegment = null;
		XElement LSegments = null;
		XElement[] LSegment = null;
		XElement LContainer = IDOCType;
		XElement LDefinition = XDOMHelper.findSubElement(LContainer, "definition", "urn:sap-com:ifr:v2:metamodel");
		WorkQueue LQueue = new WorkQueue(false);
		LSegments = XDOMHelper.findSubElement(LDefinition, "segments", "urn:sap-com:ifr:v2:metamodel");
		LSegment = XDOMHelper.selectSubElements(LSegments, "segment", "urn:sap-com:ifr:v2:metamodel");
		for (int i = 0; i < LSegment.length; i++) {
			LQueue.push(LSegment[i]);
		}
		// Breadth-first search through the nested segment tree until a segment whose name equals
		// SegmentTypeName is found; the loop has no other exit, so the caller must pass the name
		// of a segment that exists somewhere in IDOCType.
		while (LCurrentSegment == null) {
			XElement LCheckedSegment = (XElement) LQueue.pop();
			if (LCheckedSegment.getAttributeValue("name").equals(SegmentTypeName)) {
				LCurrentSegment = LCheckedSegment;
			} else {
				LDefinition = XDOMHelper.findSubElement(LCheckedSegment, "definition", "urn:sap-com:ifr:v2:metamodel");
				LSegments = XDOMHelper.findSubElement(LDefinition, "segments", "urn:sap-com:ifr:v2:metamodel");
				if (LSegments != null) {
					LSegment = XDOMHelper.selectSubElements(LSegments, "segment", "urn:sap-com:ifr:v2:metamodel");
					for (int i = 0; i < LSegment.length; i++) {
						LQueue.push(LSegment[i]);
					}
				}
			}
		}
		// Only the direct children of the found segment become child elements; grandchildren are
		// emitted by their own segment schema, which references them in turn.
		LDefinition = XDOMHelper.findSubElement(LCurrentSegment, "definition", "urn:sap-com:ifr:v2:metamodel");
		LSegments = XDOMHelper.findSubElement(LDefinition, "segments", "urn:sap-com:ifr:v2:metamodel");
		// A segment without a "segments" sub-element is a leaf and yields null rather than an
		// empty array; callers test for null before iterating.
		if (LSegments == null) {
			return LChildSegments;
		}
		LSegment = XDOMHelper.selectSubElements(LSegments, "segment", "urn:sap-com:ifr:v2:metamodel");
		LChildSegments = new XsdElement[LSegment.length];
		for (int i = 0; i < LSegment.length; i++) {
			XsdElement LCurrentElement = new XsdElement();
			String LCurrentElementName = LSegment[i].getAttributeValue("name");
			LCurrentElement.setName(escapeCharacters(LCurrentElementName));
			setOccurences(LCurrentElement, LSegment[i]);
			// Child types are always qualified by IDOCTypeName, e.g. IDoc "ORDERS05" and child
			// "E1EDK01" give the type name "ORDERS05.E1EDK01".
			String LCurrentTypeName = determineSegmentTypeName(IDOCTypeName, LCurrentElementName);
			LCurrentTypeName = escapeCharacters(LCurrentTypeName);
			XName LQCurrentTypeName = XDOMFactory.getXName(LCurrentTypeName, "");
			LCurrentElement.setGlobalTypeName(LQCurrentTypeName);
			LChildSegments[i] = LCurrentElement;
		}
		return LChildSegments;
	}

	/*
	 * Determine the complete IDOC name out of the given data
	 */
	private static String determineCompleteIDOCName(String IDOCTypeName, String MessageTypeName, String ExtensionTypeName) {
		String LIDOCName = MessageTypeName;
		LIDOCName = LIDOCName.concat(SEPARATOR);
		LIDOCName = LIDOCName.concat(IDOCTypeName);
		if (ExtensionTypeName != null) {
			LIDOCName = LIDOCName.concat(SEPARATOR);
			LIDOCName = LIDOCName.concat(ExtensionTypeName);
		}
		return LIDOCName;
	}

	/**
	 * Parent segments read their limit from groupMaxOccurs, others from maxOccurs; a missing limit
	 * gives "unbounded".
	 */
	private static String determineMaxOccurs(XElement Segment) {
		XElement LProperties = XDOMHelper.findSubElement(Segment, "properties", "urn:sap-com:ifr:v2:metamodel");
		boolean isParent = isParent(LProperties);
		String maxOccTag = getMaxOccTag(isParent);
		XElement LMaxOccurs = XDOMHelper.findSubElement(LProperties, maxOccTag, "urn:sap-com:ifr:v2:metamodel");
		if (LMaxOccurs == null) {
			return "unbounded";
		}
		return LMaxOccurs.getText();
	}

	/**
	 * minOccurs is taken from the data only when the mandatory flag (groupMandatory for parents)
	 * is true; otherwise, or when the count is missing, it is "0".
	 */
	private static String determineMinOccurs(XElement Segment) {
		XElement LProperties = XDOMHelper.findSubElement(Segment, "properties", "urn:sap-com:ifr:v2:metamodel");
		boolean isParent = isParent(LProperties);
		String mandTag = getMandTag(isParent);
		XElement mandatory = XDOMHelper.findSubElement(LProperties, mandTag, "urn:sap-com:ifr:v2:metamodel");
		if (mandatory != null && StringConversion.String2boolean(mandatory.getText())) {
			String minOccTag = getMinOccTag(isParent);
			XElement minOcc = XDOMHelper.findSubElement(LProperties, minOccTag, "urn:sap-com:ifr:v2:metamodel");
			if (minOcc == null) {
				return "0";
			}
			return minOcc.getText();
		}
		return "0";
	}

	/*
	 * Create a transformation string for the given components
	 */
	private static String determineSchemaLocation(String ComponentName1, String ComponentName2, VersionContext Context) {
		String LAuxString = null;
		LAuxString = escapeCharacters(ComponentName1);
		if (ComponentName2 != null) {
			LAuxString = LAuxString + "|" + escapeCharacters(ComponentName2);
		}
		if (Context != null) {
			String LVersionString = TransformationUtil.versionContext2Parameter(Context);
			LAuxString = LAuxString + "|" + LVersionString;
		}
		return "ifr://schema?keyelements=" + LAuxString;
	}

	/*
	 * Determine the technical name of the SegmentType according to the rules used
	 * for the XSD
	 */
	private static String determineSegmentTypeName(String IDOCTypeName, String SegmentTypeName) {
		String LReturnString = IDOCTypeName;
		LReturnString = LReturnString.concat(SEPARATOR);
		LReturnString = LReturnString.concat(SegmentTypeName);
		return LReturnString;
	}

	/*
	 * Condition: Same name for the same segment type.
	 */
	private static String determineUniqueName(String SegmentName, String MessageTypeName, String IDOCTypeName, String ExtensionTypeName) {
		String LReturnName = SegmentName;
		LReturnName = LReturnName.concat(SEPARATOR);
		LReturnName = LReturnName.concat(MessageTypeName);
		LReturnName = LReturnName.concat(SEPARATOR);
		LReturnName = LReturnName.concat(IDOCTypeName);
		if (ExtensionTypeName != null) {
			LReturnName = LReturnName.concat(SEPARATOR);
			LReturnName = LReturnName.concat(ExtensionTypeName);
		}
		return LReturnName;
	}

	/*
	 * Escapes the name
	 */
	private static String escapeCharacters(String Name) {
		return TransformationServices.escapeName(Name);
	}

	/*
	 * Returns the basic type name from the properties of an extension type
	 */
	private static String getBasicTypeNameFromExtensionType(XElement ExtType) {
		XElement LContainer = ExtType;
		XElement LProperties = XDOMHelper.findSubElement(LContainer, "properties", "urn:sap-com:ifr:v2:metamodel");
		XElement lbasicType = XDOMHelper.findSubElement(LProperties, "basicType", "urn:sap-com:ifr:v2:metamodel");
		return lbasicType.getText();
	}

	private static String getMandTag(boolean isParent) {
		if (isParent) {
			return "groupMandatory";
		}
		return "mandatory";
	}

	private static String getMaxOccTag(boolean isParent) {
		if (isParent) {
			return "groupMaxOccurs";
		}
		return "maxOccurs";
	}

	private static String getMinOccTag(boolean isParent) {
		if (isParent) {
			return "groupMinOccurs";
		}
		return "minOccurs";
	}

	/**
	 * Get a xdom for the given idoctype
	 */
	private static XElement getXdomForIDOCType(XMLObject IDOCType) {
		Object IDOCDoc = IDOCTypeCache.get(IDOCType);
		if (IDOCDoc != null) {
			return (XElement) IDOCDoc;
		}
		XElement LIDOCTypeDoc = null;
		try {
			LIDOCTypeDoc = XMLServices.getXDOM(IDOCType.getXML());
		} catch (Exception e) {
			log.error("IBF.corelib.004379","Error while parsing the IDOCTYPE document", e);
			throw new UnexpectedException(e);
		}
		IDOCTypeCache.put(IDOCType, LIDOCTypeDoc);
		return LIDOCTypeDoc;
	}

	/**
	 * Util method which takes an idoc basic key as input parameter and returns the
	 * correct rootTagName
	 * 
	 * @return rootTagName
	 */
	public static XName getRootTagNameForIdocMess(XiKey idocKey) {
		// The root tag is the extension name when one is set, otherwise the IDoc type name,
		// escaped like all other names.
		IDocIfKey lidocKey = new IDocIfKey(idocKey.getName());
		if (!StringUtil.isStringEmpty(lidocKey.getExtension())) {
			return XDOMFactory.getXName(escapeCharacters(lidocKey.getExtension()), "");
		}
		return XDOMFactory.getXName(escapeCharacters(lidocKey.getIdoc()), "");
	}

	/**
	 * Generated schemas have no target namespace, so all type references use unqualified names.
	 */
	private static XsdSchema initXsdSchema() {
		XsdSchema LReturnSchema = new XsdSchema();
		LReturnSchema.setDefaultNamespace("");
		LReturnSchema.setTargetNamespaceUri("");
		return LReturnSchema;
	}

	/**
	 * Indicates whether the segment is a parent
	 */
	private static boolean isParent(XElement properties) {
		// A missing isParent element counts as not a parent.
		XElement parElement = XDOMHelper.findSubElement(properties, "isParent", "urn:sap-com:ifr:v2:metamodel");
		if (parElement == null) {
			return false;
		}
		String ret = parElement.getText();
		return StringConversion.String2boolean(ret);
	}

	/**
	 * minOccurs is set before maxOccurs for every segment element.
	 */
	private static void setOccurences(XsdElement element, XElement segment) throws XsdException {
		element.setMinOccurs(determineMinOccurs(segment));
		element.setMaxOccurs(determineMaxOccurs(segment));
	}
}
