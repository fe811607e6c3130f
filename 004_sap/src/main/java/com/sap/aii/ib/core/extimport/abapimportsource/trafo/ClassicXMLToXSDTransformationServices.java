package com.sap.aii.ib.core.extimport.abapimportsource.trafo;

import com.sap.aii.ib.bom.gen.TypeService;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XMLObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.util.transformation.TransformationUtil;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.xml.api.TransformationServices;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.api.XsdAnnotation;
import com.sap.aii.utilxi.xsd.api.XsdDocumentation;
import com.sap.aii.utilxi.xsd.api.XsdElement;
import com.sap.aii.utilxi.xsd.api.XsdException;
import com.sap.aii.utilxi.xsd.api.XsdFacet;
import com.sap.aii.utilxi.xsd.api.XsdSimpleType;

/**
 * This class implements helper functionality needed to transform a xml structure from the classic repository into 
 * an XML Schema Document.
 *
 */
class ClassicXMLToXSDTransformationServices {
	
	/**
	 * Local names of elements and attributes looked up in the metamodel XML; each lookup in this
	 * class pairs them with the urn:sap-com:ifr:v2:metamodel namespace.
	 */
	public static final String CONTAINER 	  	  = "container";
	public static final String PROPERTIES 		  = "properties";
	public static final String CATEGORY    		  = "category";
	public static final String DEFINITION 		  = "definition";
	public static final String FIELDS 		      = "fields";
	public static final String FIELD 		      = "field";
	public static final String NAME 		      = "name";
	public static final String SIMPLE 			  = "simple";
	public static final String COMPLEX 			  = "complex";
	public static final String ABAPTYPE 		  = "abapType";
	public static final String LENGTH       	  = "length";
	public static final String OUTPUTLENGTH 	  = "outputLength";
	public static final String DECIMALS 		  = "decimals";
	/**
	 * Element read for ABAP type X instead of LENGTH, so binary types take their maxLength from
	 * this element.
	 */
	public static final String INTERNALLENGTH 	  = "internalLength1";
	public static final String SCALARTYPE 		  = "scalarType";
	public static final String COMPLEXTYPE 		  = "complexType";
	public static final String DATATYPE 		  = "dataType";
	public static final String TABLE 			  = "tableType";
	public static final String SEGMENTS 		  = "segments";
	public static final String SEGMENT 			  = "segment";
	public static final String SEGMENTTYPE 		  = "segmentType";
	public static final String BASICTYPE 		  = "basicType";
	public static final String MINOCCURS 		  = "minOccurs";
	public static final String MAXOCCURS 		  = "maxOccurs";
	public static final String PARAMETERS 		  = "parameters";
	public static final String PARAMETER 		  = "parameter";
	public static final String DIRECTION 		  = "direction";
	public static final String TYPE       		  = "type";
	public static final String OPTIONAL 		  = "optional";
	public static final String EXCEPTIONS 		  = "exceptions";
	public static final String EXCEPTION  		  = "exception";
	public static final String CLASS			  = "class";
		
	public static final String DESCRIPTOR			= "descriptor";
	public static final String DESCRIPTION			= "description";
	public static final String LANGUAGE				= "language";
	
	/**
	 * Namespace for the XSD built-in base types (string, decimal, base64Binary and so on) named by
	 * the mapping methods.
	 */
	public static final String XSDNAMESPACEURI     = "http://www.w3.org/2001/XMLSchema";
	public static final String ESCAPINGSEQUENCE    = "_-";
	
	/**
	 * Local names in the urn:sap-com:document:sap:rfc:functions namespace that
	 * getGlobalTypeForABAPType returns for ABAP types D and T.
	 */
	public static final String DATETYPE = "date";
	public static final String TIMETYPE = "time";

  /**
   * Creates an XSD simple type for the input ABAP simple type definition from the classic repository.
   */
	public static XsdSimpleType XsdSimpleTypeForABAPType(XElement ScalarType) {
	
		// Stays null for any ABAP type code other than C, N, P or X; those codes are left to
		// getGlobalTypeForABAPType.
		XsdSimpleType LReturnType = null;
		
		// The scalar type must contain definition/abapType, because the text of the abapType
		// element is read without a null check.
		XElement LDefinition = XDOMHelper.findSubElement(ScalarType, DEFINITION, "urn:sap-com:ifr:v2:metamodel");
	
		XElement LABAPType   = XDOMHelper.findSubElement(LDefinition, ABAPTYPE, "urn:sap-com:ifr:v2:metamodel");
		// C maps to xs:string, with maxLength taken verbatim from the length text, e.g. length 10
		// gives maxLength 10; if length is absent the type has no facet.
		if (LABAPType.getText().equals("C")){
			XElement LLength     = XDOMHelper.findSubElement(LDefinition, LENGTH, "urn:sap-com:ifr:v2:metamodel");
			XsdFacet LFacet = null;
			if (LLength != null){
				LFacet = XsdFacet.createMaxLength();
				LFacet.setFacetValue (LLength.getText());
			}
			LReturnType = new XsdSimpleType();
			XName LQName  = XDOMFactory.getXName("string",XSDNAMESPACEURI);
			LReturnType.setRestrictionBaseTypeRef (LQName);
			if (LFacet != null)LReturnType.addRestrictionFacet(LFacet);
			return LReturnType;
		} else if (LABAPType.getText().equals("N")){
			XElement LLength     = XDOMHelper.findSubElement(LDefinition, LENGTH, "urn:sap-com:ifr:v2:metamodel");
			XsdFacet LFacet = null;
			if (LLength != null){
				LFacet = XsdFacet.createMaxLength();
				LFacet.setFacetValue (LLength.getText());
			}
			LReturnType = new XsdSimpleType();
			XName LQName  = XDOMFactory.getXName("string",XSDNAMESPACEURI);
			LReturnType.setRestrictionBaseTypeRef (LQName);
			if (LFacet != null)LReturnType.addRestrictionFacet(LFacet);
			// The pattern facet is added even when no length element exists.
			XsdFacet LPatternFacet = XsdFacet.createPattern();
			LPatternFacet.setFacetValue("\\d+");
			LReturnType.addRestrictionFacet(LPatternFacet);
			return LReturnType;
		} else if (LABAPType.getText().equals("P")){
			XElement LLength     = XDOMHelper.findSubElement(LDefinition, LENGTH, "urn:sap-com:ifr:v2:metamodel");
			XsdFacet LFacet = null;
			if (LLength != null){
				LFacet = XsdFacet.createTotalDigits();
				LFacet.setFacetValue (LLength.getText());
			}
		
			LReturnType = new XsdSimpleType();
			
			//create type
			XName LQName  = XDOMFactory.getXName("decimal",XSDNAMESPACEURI);
			LReturnType.setRestrictionBaseTypeRef (LQName);
			if (LFacet != null)LReturnType.addRestrictionFacet(LFacet);
				
			// get digits
			
			XElement LDecimals = XDOMHelper.findSubElement(LDefinition, DECIMALS, "urn:sap-com:ifr:v2:metamodel");
			XsdFacet LDecimalFacet = null;
			if (LDecimals != null){
				LDecimalFacet = XsdFacet.createFractionDigits();
				LDecimalFacet.setFacetValue(LDecimals.getText());
				LReturnType.addRestrictionFacet(LDecimalFacet);
			}
			return LReturnType;
		} else if (LABAPType.getText().equals("X")){
			// X maps to xs:base64Binary, with maxLength taken from internalLength1 rather than
			// from length.
			XElement LLength     = XDOMHelper.findSubElement(LDefinition, INTERNALLENGTH, "urn:sap-com:ifr:v2:metamodel");
			XsdFacet LFacet = null;
			if (LLength != null){
				LFacet = XsdFacet.createMaxLength();
				LFacet.setFacetValue (LLength.getText());
			}
			LReturnType = new XsdSimpleType();
			XName LQName  = XDOMFactory.getXName("base64Binary",XSDNAMESPACEURI);
			LReturnType.setRestrictionBaseTypeRef (LQName);
			if (LFacet != null)LReturnType.addRestrictionFacet(LFacet);
			return LReturnType;
		}
		// Reached only when no branch matched, so the result is null.
		return LReturnType;
	} 
	
	/**
	 * Maps ABAP types that need no restriction to a global XSD or SAP RFC type name.
	 * Returns null for all other ABAP types.
	 */
	 public static XName getGlobalTypeForABAPType(XElement ScalarType) {

		// The codes are compared case-sensitively, so "I" maps to xs:integer while "i" falls
		// through to null. The codes handled here do not overlap with C, N, P and X, so for any
		// scalar type at most one of the two mapping methods returns a non-null value.
		XName LReturnName = null;
		
		XElement LDefinition = XDOMHelper.findSubElement(ScalarType, DEFINITION, "urn:sap-com:ifr:v2:metamodel");
		XElement LABAPType   = XDOMHelper.findSubElement(LDefinition, ABAPTYPE, "urn:sap-com:ifr:v2:metamodel");
		
		if (LABAPType.getText().equals("b")){
			LReturnName = XDOMFactory.getXName ("unsignedByte", XSDNAMESPACEURI);
			return LReturnName;
		} else if (LABAPType.getText().equals("F")){
			LReturnName = XDOMFactory.getXName ("double", XSDNAMESPACEURI);
			return LReturnName;
		} else if (LABAPType.getText().equals("g")){
			LReturnName = XDOMFactory.getXName ("string", XSDNAMESPACEURI);
			return LReturnName;
		} else if (LABAPType.getText().equals("I")){
			LReturnName = XDOMFactory.getXName ("integer", XSDNAMESPACEURI);
			return LReturnName;
		} else if (LABAPType.getText().equals("s")){
			LReturnName = XDOMFactory.getXName ("short", XSDNAMESPACEURI);
			return LReturnName;
		} else if (LABAPType.getText().equals("y")){
			LReturnName = XDOMFactory.getXName ("base64Binary", XSDNAMESPACEURI);
			return LReturnName;
		} else if (LABAPType.getText().equals("D")){
			// D, T, a and e map to types in the RFC functions namespace rather than to XSD
			// built-ins.
			LReturnName = XDOMFactory.getXName (DATETYPE, "urn:sap-com:document:sap:rfc:functions");
			return LReturnName;
		} else if (LABAPType.getText().equals("T")){
			LReturnName = XDOMFactory.getXName(TIMETYPE, "urn:sap-com:document:sap:rfc:functions");
			return LReturnName;
		} else if (LABAPType.getText().equals("a")){
			LReturnName = XDOMFactory.getXName ("decfloat16", "urn:sap-com:document:sap:rfc:functions");
			return LReturnName;
		} else if (LABAPType.getText().equals("e")){
			LReturnName = XDOMFactory.getXName ("decfloat34", "urn:sap-com:document:sap:rfc:functions");
			return LReturnName;
		}
		return LReturnName;
	}
	 

  /**
   * Returns the name of the input XMLObject.
   */
	public static String getXMLObjectName(XMLObject Object) {
		// The type id from the object's XiKey gives the position of the NAME element, and that
		// position is then used to index the key elements of the object reference.
		TypeService           	   LTypeService = TypeServiceProvider.getTypeService();
		XiTypeInformation LInfo = LTypeService.getTypeInformation(Object.getXiKey().getTypeId());
		int lNameindex = LInfo.getKeyElementIndex("NAME");
		String[] LKeyElements = Object.getObjectReference().getKey().getKeyElements();
		return LKeyElements[lNameindex];
	}

  /**
   * Determines the namespace and the name of the input referenced object. 
   * @param Object the referenced object
   * @return (Namespace, Name)
   */
	public static String[] getXMLObjectNamespaceAndName(XiReference Object) {
		// Result layout is fixed: index 0 holds the namespace and index 1 holds the name, each
		// taken from the key element positions that the type information reports.
		String[] lReturn = new String[2];

		TypeService 	  		   LTypeService 	   = TypeServiceProvider.getTypeService();
		XiTypeInformation          LInfo 			   = LTypeService.getTypeInformation(Object.getKey().getTypeId());
		int 						lNamespaceIndex = LInfo.getKeyElementIndex("NAMESPACE");
		int 						lNameIndex 		= LInfo.getKeyElementIndex("NAME");
		String[]                   LKeyElements 	   = Object.getKey().getKeyElements();
		lReturn[0] = LKeyElements[lNamespaceIndex];  
		lReturn[1] = LKeyElements[lNameIndex];
     
		return lReturn;
	}

  /**
   * Determines the schema location URI for the input object.
   */
	public static String determineSchemaLocation(XMLObject Object) {
		XiReference LRef = Object.getObjectReference();
		// Delegates to the shared utility, passing null as the second argument and "REPOSITORY" as
		// the third.
		return TransformationUtil.getSchemaLocationForExternal (LRef, null, "REPOSITORY");
	}
	
	/**
	 * Creates an element annotation with the given documentation. 
	 */
	public static XsdAnnotation createDocuAnnotation(String Documentation) {
		// The annotation holds exactly one documentation entry whose text is the given string.
		XsdAnnotation LReturnAnnotation = new XsdAnnotation();
	    XsdDocumentation LDocumentation = new XsdDocumentation();
	    LDocumentation.setText(Documentation);
	    LReturnAnnotation.addDocumentation(LDocumentation);
		return LReturnAnnotation;
	}

	/**
	 * Escape characters in names of outbound XML Schema or WSDL Objects.
	 */
	public static String escapeCharacters(String Name){
		// Delegates entirely to TransformationServices.escapeName, so the escaping rules live
		// there.
		return TransformationServices.escapeName(Name);
	}

	/**
	 * Determines a schema location from the given component names and version context. 
	 * 
	 * @param ComponentName1 A component name 
	 * @param ComponentName2 A component name, this parameter can be null
	 * @param Context The version context, this parameter can be null
	 * 
	 * @return String A schema location
	 */
	public static String determineSchemaLocation(String ComponentName1, String ComponentName2, VersionContext Context){
		String LAuxString = null;
		LAuxString = escapeCharacters(ComponentName1);
		if (ComponentName2 != null){
			LAuxString = LAuxString + "|" + escapeCharacters(ComponentName2);
		}
		if (Context != null) {
			String LVersionString = TransformationUtil.versionContext2Parameter(Context);
			LAuxString = LAuxString + "|" + LVersionString;
		}
		return "ifr://schema?keyelements="+ LAuxString;
	}
	
	/**
	 * Creates the repeating "item" element of a table type.
	 */
	
	public static XsdElement createElementForTableType (XElement Definition) throws XsdException {
		XsdElement LReturnElement = new XsdElement();
		
		// A complexType child means the table's line type is a structure, which is referenced as a
		// global type in the RFC functions namespace under its escaped name attribute.
		XElement LComplexType = XDOMHelper.findSubElement(Definition, COMPLEXTYPE, "urn:sap-com:ifr:v2:metamodel");
		if (LComplexType != null){
			String LTypeName = escapeCharacters(LComplexType.getAttributeValue(NAME));
			XName LDDICStructure = XDOMFactory.getXName(LTypeName, "urn:sap-com:document:sap:rfc:functions");
			LReturnElement.setGlobalTypeName(LDDICStructure);
		} else if (LComplexType == null) {
			// Otherwise the line type is scalar: both mappers are tried, and since their ABAP
			// codes do not overlap, at most one of them sets a type; an unknown code leaves the
			// element without a type.
			XElement LScalarType  = XDOMHelper.findSubElement(Definition, SCALARTYPE, "urn:sap-com:ifr:v2:metamodel");
			XsdSimpleType LSimpleType = XsdSimpleTypeForABAPType(LScalarType);
			if (LSimpleType != null) LReturnElement.setLocalTypeDef(LSimpleType);
			XName LQName = getGlobalTypeForABAPType(LScalarType);
			if (LQName != null) LReturnElement.setGlobalTypeName(LQName);
		}
		// minOccurs 0 with maxOccurs unbounded lets the table hold any number of rows, including
		// none.
		LReturnElement.setMinOccurs("0");
		LReturnElement.setMaxOccurs("unbounded");
		LReturnElement.setName("item");
		return LReturnElement;
	}

	/**
	 * Creates an annotation from the function/structure descriptor
	 * 
	 * @param Container the container element holding the descriptor
	 * @param readLang the language of the description to use
	 * @return XsdAnnotation
	 */
	public static XsdAnnotation createAnnotationFromDescription(XElement Container, Language readLang) {
		XsdAnnotation lReturnAnnotation = null; 
		// Reads descriptor/description elements directly under the container.
		XElement lDescriptor = XDOMHelper.findSubElement(Container, DESCRIPTOR, "urn:sap-com:ifr:v2:metamodel");
		XElement[] lDescriptions = XDOMHelper.selectSubElements(lDescriptor, DESCRIPTION, "urn:sap-com:ifr:v2:metamodel");
		// Returns null, meaning no annotation, when no description elements can be selected.
		if (lDescriptions == null){
			return lReturnAnnotation;
		}
		XElement lreadLangDescription = null;
		// The first description whose language attribute equals readLang.toString(), ignoring
		// case, is used; any later description with the same language is ignored.
		for (int i = 0; i < lDescriptions.length; i++){
			String lDescriptionLanguage = lDescriptions[i].getAttributeValue(LANGUAGE);
			if (lDescriptionLanguage.equalsIgnoreCase(readLang.toString())){
				lreadLangDescription = lDescriptions[i];                                                                                    		
				break;
			}
		}
		// If no description is in the requested language, no annotation is produced rather than
		// falling back to another language.
		if (lreadLangDescription == null)return null;
		return createDocuAnnotation(lreadLangDescription.getText());
	}

	/**
	 * A type counts as a table type only when its properties/category text is exactly "tableType";
	 * a missing category element yields false.
	 */
	public static boolean isTableType(XElement Type) {
		XElement LContainer = Type;
		XElement LProperties = XDOMHelper.findSubElement(LContainer, PROPERTIES, "urn:sap-com:ifr:v2:metamodel");
		XElement LCategory = XDOMHelper.findSubElement(LProperties, CATEGORY, "urn:sap-com:ifr:v2:metamodel");
		if (LCategory == null) return false;
		return LCategory.getText().equals("tableType");
	}
}
