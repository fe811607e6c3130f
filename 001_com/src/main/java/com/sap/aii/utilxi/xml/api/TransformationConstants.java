package com.sap.aii.utilxi.xml.api;

import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XNamespace;

/**
 * Constants used for transformations (namespaces and configuration names).
 */
public class TransformationConstants {

	// Namespace Prefixes
	/** XSD namespace prefix */
	public static final String xsdnsPrefix = "xsd";
	/** IFR namespace prefix */
	public static final String ifrnsPrefix = "ifr";
	/** xlink namespace prefix */
	public static final String xlinknsPrefix = "xlink";
	/** cp namespace prefix */
	public static final String cpnsPrefix = "cp";
	/** WSDL namespace prefix */
	public static final String wsdlnsPrefix = "wsdl";
	/** SOAP namespace prefix */
	public static final String soapnsPrefix = "soap";
	// Namespace String Constants
	/** XSD namespace uri */
	public static final String xsdnsUri = "http://www.w3.org/2001/XMLSchema";
	/**IFR namespace uri for metamodels */
	public static final String ifrnsUri = "urn:sap-com:ifr:v2:metamodel";
	/**IFR namespace uri for WSDLs */
	public static final String ifrnsWsdlUri = "urn:com-sap:ifr:v2:wsdl";
	/** xlink namespace uri */
	public static final String xlinknsUri = "http://www.w3.org/1999/xlink";


	/**CP namespace uri*/
	public static final String cpnsUri = "urn:sap-com:ifr:cp";
	/**WSDL namespace uri*/
	public static final String wsdlnsUri = "http://schemas.xmlsoap.org/wsdl/";
	/** WSDL SOAP namespace uri*/
	public static final String soapWSDLUri = "http://schemas.xmlsoap.org/wsdl/soap/";

	/** WSDL SOAP transport name uri*/
	public static final String soapTransportUri = "http://schemas.xmlsoap.org/soap/http";
	/**SOAP action */
	public static final String SOAP_ACTION = "http://sap.com/xi/WebService/soap1.1";

	/**WSDL NOTE-2001 */
	public static final String WSDL_SPEC_2001 = "http://www.w3.org/TR/2001/NOTE-wsdl-20010315";

	/**XML Schema 2001 */
	public static final String XSD_SPEC_2001 = "http://www.w3.org/TR/2001/REC-xmlschema-1-20010502/";

	/**XSD namespace */
	public static final XNamespace	xsdns	= XDOMFactory.getXNamespace(xsdnsPrefix, xsdnsUri);
	/**CP namespace */
	public static final XNamespace	cpns	= XDOMFactory.getXNamespace(cpnsPrefix, cpnsUri);
	/**XLINK namespace */
	public static final XNamespace	xlinkns	= XDOMFactory.getXNamespace(xlinknsPrefix, xlinknsUri);
	/**IFR namespace */
	public static final XNamespace	ifrns	= XDOMFactory.getXNamespace(ifrnsPrefix, ifrnsUri);
	/**IFR namespace for WSDLs */
	public static final XNamespace	ifrnsWsdl	= XDOMFactory.getXNamespace(ifrnsPrefix, ifrnsWsdlUri);
	/**WSDL namespace */
	public static final XNamespace wsdlns = XDOMFactory.getXNamespace(wsdlnsPrefix,wsdlnsUri);
	/**WSDL SOAP namepspace */
	public static final XNamespace	soapns	= XDOMFactory.getXNamespace(soapnsPrefix, soapWSDLUri);

	/** encoding used for transformations */
	public static final String TRANSFORMATION_ENCODING		= "UTF-8";
	/**transformation namespace*/
	public static final String TRANSFORMATION_NSP			= "";

	// config names
	/**documentation language*/
	public static final String DOCUMENTATION_LANGUAGE		= "DOCU_LANG";
	/**add enhancements */
	public static final String ADD_ENHANCEMENTS				= "ADD_ENHANCEMENTS";
	/**import location */
	public static final String IMPORT_LOCATION				= "IMPORT_LOCATION";
	/**include original language information within xsd */
	public static final String WITH_ORIG_LANG_INFO			= "WITH_ORIG_LANG_INFO";
	/** with UI Texts within xsd*/
	public static final String WITH_UI_TEXTS				= "WITH_UI_TEXTS";

	/**include core data type information */
	public static final String WITH_CORE_DATATYPE_INFO		= "WITH_CORE_DATATYPE_INFO";
	/** include SAM information */
	public static final String WITH_SAM_INFO		= "WITH_SAM_INFO";

	/** include SAM design information
	 */
	public static final String WITH_SAM_DESIGN_INFO = "WITH_SAM_DESIGN_INFO";

	/**check BO option */
	public static final String CHECK_BO						= "CHECK_BO";
	/**wsdl generation mode */
	public static final String WSDL_XSD_GEN_MODE					= "WSDL_XSD_GEN_MODE";
	/**throws exception if not existing  */
	public static final String THROW_EXCEPTION_FOR_NOT_EXISTING_OBJECT = "THROW_EXCEPTION_FOR_NOT_EXISTING_OBJECT";

	/** WSDL generation kind */
    public static final String WSDL_KIND                   = "WSDL_KIND";
	/** generation kind */
    public static final String WSDL_KIND_NORMAL                   = "normal";
	/**generation kind */
    public static final String WSDL_KIND_PORTTYPE                 = "portType";
	/**generation kind */
    public static final String WSDL_KIND_BINDING                  = "binding";
	/** generation kind*/
    public static final String WSDL_KIND_SERVICE                  = "service";
	/**generation kind - portTypeBinding */
    public static final String WSDL_KIND_PORTTYPE_BINDING         = "portTypeBinding";
	/** generation kind - portTypeBindingService */
    public static final String WSDL_KIND_PORTTYPE_BINDING_SERVICE = "portTypeBindingService";
	/** Use supplied location to import instead of generated one */
    public static final String WSDL_IMPORT_LOCATION        = "WSDL_IMPORT_LOCATION";
	/**Use supplied service name to generate wsdl instead of generated one */
    public static final String WSDL_SERVICE_NAME           = "WSDL_SERVICE_NAME";
	/**Wsdl WSDL service port location - space separated list */
    public static final String WSDL_PORT_LOCATIONS         = "WSDL_PORT_LOCATIONS" ;
	/** Wsdl WSDL service port names - space separated list */
    public static final String WSDL_PORT_NAMES             = "WSDL_PORT_NAMES";
	/** separator char */
    public static final String WSDL_PORT_SEPARATOR         = " ";
	/** WSDL target namespace*/
    public static final String WSDL_TARGET_NAMESPACE       = "TARGET_NAMESPACE";
	/** Generate WSI Compliant extensions*/
    public static final String WSI_COMPLIANT_EXTENSIONS    = "WSI_COMPLIANT_EXTENSIONS";
	/**Omit the "Faults" message in ports with "one-way" operations. Relevant for an ASYNC exposure*/
    public static final String OMIT_FAULT_MESS_FOR_ASYNC_OPS = "OMIT_FAULT_MESS_FOR_ASYNC_OPS";
	/**Remove unvaluable appinfo from xsd*/
    public static final String XSD_REMOVE_ALL_APP_INFOS = "XSD_REMOVE_ALL_APP_INFOS";
	/**Remove wsp:Policy-Tags from WSDL */
    public static final String WSDL_REMOVE_POLICY_TAGS     = "REMOVE_POLICY_TAGS";
	/**Remove documentation elements if they are empty */
    public static final String XSD_REMOVE_ALL_EMPTY_DOCU     = "XSD_REMOVE_ALL_EMPTY_DOCU";

}
