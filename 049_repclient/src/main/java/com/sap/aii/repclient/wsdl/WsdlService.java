package com.sap.aii.repclient.wsdl;

import com.sap.aii.repclient.api.obj.IWsdlService;
import com.sap.aii.repclient.api.obj.RepNotAvailableException;
import com.sap.aii.repclient.api.obj.RepObjectKey;
import com.sap.aii.repclient.api.obj.WsdlGenerationControl;
import com.sap.aii.repclient.api.obj.WsdlGenerationControl3_0;
import com.sap.aii.repclient.api.obj.WsdlGenerationControl7_0;
import com.sap.aii.repclient.api.obj.WsdlServiceException;
import com.sap.aii.repclient.api.obj.XsdGenerationControl;
import com.sap.aii.repclient.connection.HmiClFactory;
import com.sap.aii.repclient.connection.RepConnectionSettings;
import com.sap.aii.repclient.misc.SerialUtils;
import com.sap.aii.util.applcomp.ApplCompLevel;
import com.sap.aii.util.hmi.api.HmiClient;
import com.sap.aii.util.hmi.api.HmiCoreException;
import com.sap.aii.util.hmi.api.HmiMethodFault;
import com.sap.aii.util.hmi.api.HmiMethodInput;
import com.sap.aii.util.hmi.api.HmiMethodOutput;
import com.sap.aii.util.hmi.api.UriElement;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.BaseException;
import com.sap.aii.util.misc.api.Language;
import com.sap.aii.util.misc.api.StringUtil;
import com.sap.aii.util.misc.api.UnexpectedException;
import com.sap.aii.util.misc.api.UnreachableException;
import com.sap.aii.util.xml.api.XMLException;
import com.sap.aii.util.xml.api.XMLMemoryStream;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Clientside stub implementation of IWsdlService
 */
public class WsdlService implements IWsdlService
{

	// HMICL handles
	private HmiClient readClient;
	
	// Xml Constants		
	private static final String READ_ENCODING = "UTF-8";
	private static final String LIST_TAG =  "list";
	private static final String TYPE_TAG =  "type";
	private static final String LINK_TAG =  "ref";
	private static final String KEY_TAG =  "key";
	private static final String ELEM_TAG =  "elem";
	private static final String VC_TAG =  "vc";
	private static final String ID_ATTRIBUTE =  "id";
		
	// WSDL R3
	private static final String WSDL_VERSION_ATTRIBUTE =  "WSDL_VERSION";
	private static final String XSD_VERSION_ATTRIBUTE =  "XSD_VERSION";
	private static final String RELEASE_ATTRIBUTE =  "RELEASE";
	private static final String DOCU_LANG_ATTRIBUTE =  "DOCU_LANG";
	private static final String ADD_ENHANCEMENTS_ATTRIBUTE =  "ADD_ENHANCEMENTS";
	
	
	//R7
	private static final String WITH_ORIG_LANG_INFO_ATTRIBUTE =  "WITH_ORIG_LANG_INFO";
	private static final String WITH_UI_TEXTS = "WITH_UI_TEXTS";
	private static final String DESCRIBE_SERVER_FOR_OUTBOUND = "WSDL_SOAP_SERVER_FOR_OUTBOUND";
	private static final String WITH_CORE_DATATYPE_INFO = "WITH_CORE_DATATYPE_INFO";
	private static final String WITH_SAM_INFO = "WITH_SAM_INFO";
	private static final String CHECK_BO = "CHECK_BO";
	private static final String WSDL_XSD_GEN_MODE = "WSDL_XSD_GEN_MODE";
	private static final String WSDL_SOAP_LOCATION = "WSDL_SOAP_LOCATION";
	
	// used tags, attributes and values
	private static final String VC_TYPE_ATTRIBUTE =  "vcType";
	private static final String VC_MODE_ATTRIBUTE =  "vcQMode";
	private static final String SWC_GUID_ATTRIBUTE =  "swcGuid";
	private static final String SP_ATTRIBUTE =  "sp";
	private static final String SP_ATTRIBUTE_VALUE =  "-1";
	private static final String TYPE_ATTRIBUTE =  "typeID";
	
	// logging
	private static final Logger logger = Logger.getLogger(WsdlService.class.getName());
	
	// connection settings
	private final RepConnectionSettings repconnectionSettings;
	
	
	/**
	 * Construct a WSDL service instance using the passed connection settings
	 * @param repconnectionSettings connection description for the repository
	 * @throws MalformedURLException HMICL connection parameter failure
	 * @throws BaseException Unexpected exception occurred.
	 */
	public WsdlService(RepConnectionSettings repconnectionSettings)
	throws MalformedURLException, BaseException
	{
		this.repconnectionSettings = repconnectionSettings;
		// The read client is obtained once here and reused for every request made by this
		// instance.
		readClient = HmiClFactory.getReadClient(this.repconnectionSettings);
	}
	
	
	/**
	 * Get the WSDL as a string for a given Repository object and 
	 * WSDL generation control
	 * @param key Repository key of the object to be generated
	 * @param control specifies how WSDL should be generated
	 * @return the generated WSDL
	 * @throws WsdlServiceException Generation exception occurred.
	 * @throws RepNotAvailableException The server could not be accessed.
	 */
	public String getWsdl(RepObjectKey key, WsdlGenerationControl control)
	throws RepNotAvailableException, WsdlServiceException
	{
		WsdlGenerationControl7_0 wsdlControl;
		
		if (control == null)
		{
			wsdlControl = new WsdlGenerationControl7_0();
		}
		else 
		{
			// A non-null control must be a WsdlGenerationControl7_0, or this cast throws
			// ClassCastException. The cast happens even on a 3.0 server, where
			// getWsdlRequestInput3_0 then casts the same object to WsdlGenerationControl3_0.
			wsdlControl = (WsdlGenerationControl7_0)control;
		}
		
		
		String requestInput = getWsdlRequestInput(key, wsdlControl);
		return executeRemoteRead(requestInput);
	}

	/**
	 * Returns the xml schema for a given global data type 
	 * @param key Repository key of the global data type
	 * @param control specifies how the xml schema should be generated
	 * @return the generated xml schema for the global data type
	 * @throws WsdlServiceException
	 * @throws RepNotAvailableException
	 */
	public String getXsd(RepObjectKey key, XsdGenerationControl control)
			throws RepNotAvailableException, WsdlServiceException {
		String requestInput = getXsdRequestInput(key, control);
		return executeRemoteXsdRead(requestInput);
	}

	/**
	 * Method that creates the request string according to the control
	 * parameters for the xsd
	 * 
	 * @param key
	 * @param control
	 * @return xsd request input
	 */
	private String getXsdRequestInput(RepObjectKey key, XsdGenerationControl control) {

		ApplCompLevel serverRelease = repconnectionSettings.getServerRelease();
		XMLMemoryStream xml = createWsdlRequestDocument(key.getType());
		Language docuLang = control.getDocuLanguage();
		
		if (docuLang == null) {
			// If no documentation language was set, the connection's language is written back into
			// the caller's control object. The change therefore persists after this call.
			control.setDocuLanguage(repconnectionSettings.getLanguage());
		}

		try {
			HashMap<String, String> typedProperties = new HashMap<String, String>(
					10);
			
			// Only XI 3.0 and 7.0 servers are handled. Any other server release is logged and ends
			// in UnreachableException.
			if (serverRelease.equals(ApplCompLevel.Constants.XI_30_N)) {
				typedProperties.put(XSD_VERSION_ATTRIBUTE, control
						.getXsdVersion_30());
			} else if (serverRelease.equals(ApplCompLevel.Constants.XI_70_N)) {
				typedProperties.put(XSD_VERSION_ATTRIBUTE, control
						.getXsdVersion_70());
			} else {
				logger.error("IBF.aiibapi.001551",
						"Error at getWsdRequestInput: ", (Throwable) null);
				throw new UnreachableException();
			}
			
			typedProperties.put(RELEASE_ATTRIBUTE, repconnectionSettings.getClientRelease().getRelease());
			typedProperties.put(DOCU_LANG_ATTRIBUTE, control.getDocuLanguage().toString());
			typedProperties.put(ADD_ENHANCEMENTS_ATTRIBUTE, Boolean.toString(control.isEnhancementAdded()));
			typedProperties.put(WITH_UI_TEXTS, Boolean.toString(control.isWithUITexts()));
			// The generation mode is sent only when it is non-empty, so the server sees no
			// attribute at all rather than an empty value.
			if (!StringUtil.isStringEmpty(control.getXsdGenerationMode())) {
				typedProperties.put(WSDL_XSD_GEN_MODE, control.getXsdGenerationMode());
			}
			
			Map<String,String> genericProperties = control.getProperties();
			// Generic properties are merged after the typed ones, so a generic entry with the same
			// key replaces the typed value. For example, a "RELEASE" entry in getProperties()
			// overrides the client release.
			typedProperties.putAll(genericProperties);

			// HashMap order is unspecified, so the attributes are written to the type tag in no
			// fixed order. Entries with an empty key are skipped.
			for (Iterator<Map.Entry<String, String>> i = typedProperties.entrySet().iterator(); i.hasNext();) {
				Map.Entry<String,String> entry = i.next();
				String property_key = entry.getKey();
				String propertyValue = entry.getValue();
				if (!StringUtil.isStringEmpty(property_key)) {
					xml.addAttr(property_key, propertyValue);
				}
			}


			// The ref element must be added only after all attributes have been written to the
			// open type tag. Once a child tag is opened, further attributes can no longer go on
			// type.
			addObjectKey(key, xml); // Add object

			closeRequestDocument(xml);

			return xml.toString();
		} catch (XMLException e) {
			logger.error("IBF.aiibapi.001551",
					"Error at getWsdRequestInput: ", (Throwable) null);
			throw new UnexpectedException(e);
		}

	}

	/**
	 * Method that reads the xsd according to the request string
	 * 
	 * @param input
	 * @return resultant xsd
	 */
	private String executeRemoteXsdRead(String input) {
		Map<String,String> inputParam = new HashMap<String,String>(1);
		// The request XML travels as the single "body" parameter of the HMI method. Here the
		// method name "XSD" selects schema generation.
		inputParam.put("body", input);

		HmiMethodInput methodInput;
		try {
			methodInput = new HmiMethodInput(inputParam);

			UriElement queryMethod = UriElement.getInstanceFromUriString("XSD");
			SerialUtils.logHMIRequest(logger, "READ", input);
			HmiMethodOutput methodOutput = readClient.invokeMethod(queryMethod,
					methodInput);
			String returnString = methodOutput.getReturnString();
			SerialUtils.logHMIResponse(logger, "READ", returnString);
			return returnString;
		} catch (HmiCoreException e) {
			logger.error("IBF.aiibapi.001552",
					"Error while executing remote query: ", e);
			return null;
		} catch (HmiMethodFault e) {
			logger.error("IBF.aiibapi.001552",
					"Error while executing remote query: ", e);
			throw new UnexpectedException(e);
		}
	}
	
	
	/* generate the request input for WSDL
	 * 
	 * @param key repository key of the object for which the WSDL is requested
	 * @param WSDL generation control 
	 * @return the string request for XI
	 *
	 */
	 private String getWsdlRequestInput(
	 	RepObjectKey key,
	 	WsdlGenerationControl control
	 	)
	 {
	 	ApplCompLevel serverRelease = repconnectionSettings.getServerRelease();
	 	
	 	 // The server release picks the request layout. A 3.0 request omits the 7.0-only flags
	 	 // such as WITH_UI_TEXTS and CHECK_BO. Any other release fails with UnreachableException.
	 	 if (serverRelease.equals(ApplCompLevel.Constants.XI_30_N))
	 	 {
	 	 	return getWsdlRequestInput3_0(key, control);
	 	 }
	 	 else if (serverRelease.equals(ApplCompLevel.Constants.XI_70_N))
	 	 {
	 	 	return getWsdlRequestInput7_0(key, control);
	 	 }
	 	 else
	 	 {
			logger.error("IBF.aiibapi.001551",
										"Error at getWsdRequestInput: ",
										(Throwable)null);
			throw new UnreachableException();
	 	 }
		
	 }
	 
	 /* generate the request input for WSDL
	 * 
	 * @param key repository key of the object for which the WSDL is requested
	 * @param WSDL generation control 
	 * @return the string request for XI
	 *
	 */
	 private String getWsdlRequestInput3_0(
	 	RepObjectKey key,
	 	WsdlGenerationControl control
	 	)
	 {
		XMLMemoryStream xml = createWsdlRequestDocument(key.getType());
		WsdlGenerationControl3_0 control3_0 = (WsdlGenerationControl3_0) control;
		Language docuLang = control3_0.getDocuLanguage();
		
		// This fills in the connection language on the caller's control, so the control is changed
		// as a side effect.
		if (docuLang == null) 
		{
			control3_0.setDocuLanguage(repconnectionSettings.getLanguage());
		}
		
		try
		{
			// put params and values into tuples
			xml.addAttr(WSDL_VERSION_ATTRIBUTE, control3_0.getWsdlVersion());
			xml.addAttr(XSD_VERSION_ATTRIBUTE, control3_0.getXsdVersion());
			xml.addAttr(RELEASE_ATTRIBUTE, repconnectionSettings.getClientRelease().getRelease());
			xml.addAttr(DOCU_LANG_ATTRIBUTE, control3_0.getDocuLanguage().toString());
			xml.addAttr(ADD_ENHANCEMENTS_ATTRIBUTE, Boolean.toString(control3_0.isEnhancementAdded()));
			xml.addAttr(DESCRIBE_SERVER_FOR_OUTBOUND, Boolean.toString(control3_0.serverForOutboundDescribed()));
			
			// add the repository key
			addObjectKey(key, xml);
			
			closeRequestDocument(xml);
			return xml.toString();		
			
		}
		catch(XMLException e)
		{
			logger.error("IBF.aiibapi.001551",
						"Error at getWsdRequestInput: ",
						 (Throwable)null);
			throw new UnexpectedException(e);
		}
		
	 }

	 
	/* creates an empty WSDL request XML document with the repository object type
	 * 
	 * @return the XML input for query
	 * 
	 */
	 private XMLMemoryStream createWsdlRequestDocument(String objType)
	 {
	 		
	 	// begin assemble input document
	 	try 
	 	{
	 		// The returned stream is left with the list and type tags open. Callers add attributes
	 		// and the object key, then call closeRequestDocument.
	 		XMLMemoryStream	xml = new XMLMemoryStream(XMLMemoryStream.DOCUMENT, READ_ENCODING);
	 		// open the list with multiple reference tags
	 		xml.openTag(LIST_TAG);
	 		// open type tag for RepObjectKey.Type
	 		xml.openTag(TYPE_TAG);		
			// the id attribute
			xml.addAttr(ID_ATTRIBUTE,	objType );		
			return xml;
	 	}
	 	catch(UnsupportedEncodingException e)
	 	{
	 		throw new UnexpectedException(e);
	 	}
	 	catch(XMLException e)
	 	{
	 		throw new UnexpectedException(e);
	 	}
	 }
	
	/* adds the object key
	 * 
	 * @param key to be added
	 * @param the request xml to which to be added
	 * 
	 */
	 private void addObjectKey(RepObjectKey key, XMLMemoryStream xml)
	 {
	 	try
	 	{
			// reference tag
			xml.openTag(LINK_TAG);
	
			// the vc tag
			xml.openTag(VC_TAG);
									
			// overwrite version selection so that developer version will always be selected
			xml.addAttr(VC_TYPE_ATTRIBUTE,	"S" );
			xml.addAttr(VC_MODE_ATTRIBUTE,	"D" );
			xml.addAttr(SWC_GUID_ATTRIBUTE,	key.getSwcvGuid()); // swcVGUID
			xml.addAttr(SP_ATTRIBUTE, SP_ATTRIBUTE_VALUE  );   // sp
			xml.closeTag();          // vc
			// end of vc tag
	
			// begin repository object key
			xml.openTag(KEY_TAG);
			xml.addAttr(TYPE_ATTRIBUTE,	key.getType());	// repository key type
				// Name must come before namespace. Both are plain "elem" text tags, so only their
				// position tells them apart.
				xml.addTextTag(ELEM_TAG, key.getName());               // name
				xml.addTextTag(ELEM_TAG, key.getNamespace());                // namespace
				xml.closeTag();          // key
	
				xml.closeTag();          // ref
		}
		catch(XMLException e)
		{
			throw new UnexpectedException(e);
		}
	 }
	 
	 
	/* closes the open tags
	 * 
	 * @param the request xml to be closed
	 * 
	 */
	private void closeRequestDocument(XMLMemoryStream xml) 
	{
		try
		{
			// This closes the type and list tags opened in createWsdlRequestDocument. It must run
			// after addObjectKey has closed its own ref, so that every tag closes in nesting
			// order.
			xml.closeTag();          // type
			xml.closeTag();          // list
		}
		catch (XMLException e)
		{
			throw new UnexpectedException(e);
		}
	}
	 
	 /* generate the request input for WSDL
	 * 
	 * @param key repository key of the object for which the WSDL is requested
	 * @param WSDL generation control 
	 * @return the string request for XI
	 *
	 */
	 private String getWsdlRequestInput7_0(
	 	RepObjectKey key,
	 	WsdlGenerationControl control
	 	)
	 {
		
		XMLMemoryStream xml = createWsdlRequestDocument(key.getType());
		WsdlGenerationControl7_0 control7_0 = (WsdlGenerationControl7_0) control;
		Language docuLang = control7_0.getDocuLanguage();
		
		// A missing documentation language is defaulted on the caller's control object itself, not
		// on a copy.
		if (docuLang == null) 
		{
			control7_0.setDocuLanguage(repconnectionSettings.getLanguage());
		}
		
		try
		{
			HashMap<String, String> typedProperties = new HashMap<String, String>(10);
			// put params and values into tuples
			typedProperties.put(WSDL_VERSION_ATTRIBUTE,  control7_0.getWsdlVersion());
			
			typedProperties.put(XSD_VERSION_ATTRIBUTE, control7_0.getXsdVersion());
			
			typedProperties.put(RELEASE_ATTRIBUTE, repconnectionSettings.getClientRelease().getRelease());
			typedProperties.put(DOCU_LANG_ATTRIBUTE, control7_0.getDocuLanguage().toString());
			typedProperties.put(ADD_ENHANCEMENTS_ATTRIBUTE, Boolean.toString(control7_0.isEnhancementAdded()));
			typedProperties.put(DESCRIBE_SERVER_FOR_OUTBOUND, Boolean.toString(control7_0.serverForOutboundDescribed()));
			typedProperties.put(WITH_ORIG_LANG_INFO_ATTRIBUTE, Boolean.toString(control7_0.containsOrigLangInfo()));
			typedProperties.put(WITH_UI_TEXTS, Boolean.toString(control7_0.containsUITexts()));
			typedProperties.put(WITH_CORE_DATATYPE_INFO, Boolean.toString(control7_0.withCoreTypeInfo()));
			typedProperties.put(WITH_SAM_INFO, Boolean.toString(control7_0.withSAMInfoForBoWsdl()));
			typedProperties.put(CHECK_BO, Boolean.toString(control7_0.checkBObeforeWsdlGen()));
			// Optional values are added only when non-empty, so the attribute is left out instead
			// of being sent blank.
			if (!StringUtil.isStringEmpty(control7_0.getWsdlGenerationMode())){
				typedProperties.put(WSDL_XSD_GEN_MODE, control7_0.getWsdlGenerationMode());
			}
			if (!StringUtil.isStringEmpty(control7_0.getWSDLSoapLocation())){
				typedProperties.put(WSDL_SOAP_LOCATION, control7_0.getWSDLSoapLocation());
			}
			
			Map<String,String> genericProperties = control7_0.getProperties();
			// Generic properties go in last, so any key that matches a typed attribute (for
			// example "CHECK_BO") replaces the value computed above.
			typedProperties.putAll(genericProperties);
			
			
			// Attributes come out in HashMap order, not in the order they were put. Entries with
			// an empty key are dropped rather than written.
			for (Iterator<Map.Entry<String, String>> i = typedProperties
					.entrySet().iterator(); i.hasNext();) {
				Map.Entry<String, String> entry = i.next();
				String property_key = entry.getKey();
				String propertyValue = entry.getValue();
				if (!StringUtil.isStringEmpty(property_key)){
					xml.addAttr(property_key, propertyValue);
				}
			}
			
			// add the repository key
			addObjectKey(key, xml);
			
			closeRequestDocument(xml);
			return xml.toString();
			
			
		}
		catch(XMLException e)
		{
			logger.error("IBF.aiibapi.001551",
						"Error at getWsdRequestInput: ",
						 (Throwable)null);
			throw new UnexpectedException(e);
		}
		
		
	 }
	
	
	/**
	 * Method that reads the WSDL according to the request string
	 * @param input 
	 * @return resultant WSDL
	 */	
	private String executeRemoteRead(String input) 
	throws RepNotAvailableException, WsdlServiceException
	{
		Map<String,String> inputParam = new HashMap<String,String>(1);
		inputParam.put("body", input);

		HmiMethodInput methodInput;
		try 
		{
			methodInput = new HmiMethodInput(inputParam);
		
			// Same as the XSD read, but the "WSDL" method is called with the request in the "body"
			// parameter.
			UriElement queryMethod = UriElement.getInstanceFromUriString("WSDL");
			SerialUtils.logHMIRequest(logger,"READ",input);
			HmiMethodOutput methodOutput = readClient.invokeMethod(queryMethod, methodInput);
			String returnString = methodOutput.getReturnString();
			SerialUtils.logHMIResponse(logger,"READ",returnString);
			return returnString;		
		} 
		catch (HmiCoreException e) 
		{
			logger.error("IBF.aiibapi.001552", "Error while executing remote query: ", e);
			return null;
		} 
		catch (HmiMethodFault e) 
		{
			logger.error("IBF.aiibapi.001552", "Error while executing remote query: ", e);
			throw new UnexpectedException(e);
		}
	}

}
