/*
 * Builds a WSDL for one or more RFC/BAPI function modules from a repository export. init fills a
 * set of lists that are read at the same position as rfcnameList. A single RFC stored directly
 * under the root comes first, followed by every rfc entry in links, and linked data types are
 * split into structures and other types. transform2001 then emits the schema types, per-RFC Input,
 * Output and optional Exception messages, and one port type. On request it also adds an SAP RFC
 * binding, and a SOAP binding with a service. exceptionExistList decides, RFC by RFC, whether
 * fault messages, elements and binding entries are produced.
 */
package com.sap.aii.upload.transformation;

import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xml.api.TransformationConstants;
import com.sap.aii.util.xml.api.TransformationServices;
import com.sap.aii.util.xml.xdom.XDOMFactory;
import com.sap.aii.util.xml.xdom.XDocument;
import com.sap.aii.util.xml.xdom.XElement;
import lombok.SneakyThrows;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * This class converts a given RFC or BAPI metametamodel to a WSDL description which
 * can be used later for specifying the source-structure of a message-mapping.
 * The WSDL file contains one port type with an operation for each RFC/BAPI.
 */
public class RFC2WSDL extends ClassicTransformationWSDL {
	private static final Logger log = Logger.getLogger( RFC2WSDL.class.getName() );

	/**
	 * The lists below are filled by Common.handleRFCPart and indexed in step with rfcnameList;
	 * entries of the parameter and exception lists are themselves lists, and exceptionExistList
	 * holds Booleans.
	 */
	private List rfcContainerList = new Vector(); // needed for addSAPBinding
	private List rfcnameList = new Vector(); // used for WSDL creation order.
	private List parameterList = new Vector();
	private List exceptionList = new Vector();
	private List requestParamList = new Vector();	// list of importing (importing or changing param) without index
	private List responseParamList = new Vector();	// list of changing and exporting params
	private List commonParamList = new Vector();	// list of importing, changing and exporting params
	/**
	 * Filled only when addSAPBinding is set, always pairwise, so index i of both lists describes
	 * one linked type, whether a structure or not.
	 */
	private List linkedTypesContainer = new Vector(); // containers of linked types
	private List linkedTypesName = new Vector(); // names of linked types
	/**
	 * Keyed by link type plus type name; only entries of type "type" reach it, so a table type
	 * named ZTAB is stored under "typeZTAB".
	 */
	private Hashtable tableTypes = new Hashtable(); // contains repository-elements of non-structure types
	private List structureTypes = new Vector(); // contains repository-elements of structures
	/**
	 * Shared by all schema building; it records whether any date or time type was met, so
	 * addDateTimeTypes must run last in getTypes.
	 */
	private DateTime dt = new DateTime();	// for dateTime-like data types
	private List exceptionExistList = new Vector();

	/** if currently multi RFC */
	private boolean multiRFC = false;


	private void init() throws InvalidDocumentException {
		XElement list = inputdoc.getRoot(); // list
		if (list == null) throw new InvalidDocumentException("<list>",InvalidDocumentException.MISSING_ELEMENT);

		// A storedData directly under the root means the document describes one RFC at position 0;
		// without it only the links supply RFCs, and porttypeName then gets no default.
		XElement std = list.getSubElement( "storedData", "urn:sap-com:ifr:cp" );
		if (std != null) { // single RFC
			multiRFC = false;
			Common.handleRFCPart( std,rfcContainerList,rfcnameList,parameterList,exceptionList,requestParamList,responseParamList,commonParamList,exceptionExistList,0 );
		} else { // multi RFC
			multiRFC = true;
		}

		// LNKS
		XElement links = Common.getSubElement( list,"links", XDOMFactory.NO_NAMESPACE );
		XElement[] cpStoredDataList = links.getSubElements( "storedData", "urn:sap-com:ifr:cp" ); // (container, id) pairs
		for (int i=0; i<cpStoredDataList.length; i++) {
			XElement cpStoredData = cpStoredDataList[i];
			XElement cpId = Common.getSubElement( cpStoredData,"id", TransformationConstants.cpns );
			String type = Common.getSubElementTextTrim(cpId, "type", TransformationConstants.cpns);
			if (type.equals( "rfc" ))
				Common.handleRFCPart( cpStoredData,rfcContainerList,rfcnameList,parameterList,exceptionList,requestParamList,responseParamList,commonParamList,exceptionExistList,0 );
			else if (type.equals( "type" )) {
				XElement data = Common.getSubElement( cpStoredData,"data", TransformationConstants.cpns );
				XElement container = Common.getSubElement( data,"container", TransformationConstants.ifrns );
				XElement properties = Common.getSubElement( container,"properties", TransformationConstants.ifrns );
				String category = Common.getSubElementTextTrim(properties, "category", TransformationConstants.ifrns);
				// Structures are kept as whole stored data for addDDICStructureTypes; every other
				// category goes into tableTypes for lookup while building parameter elements.
				if (category.compareTo("structure") == 0)
					structureTypes.add(cpStoredData);
				else {
					// add complete element definition to tableTypes to use it later
					String name = Common.getSubElementTextTrim(cpId, "name", TransformationConstants.cpns);
					String key = type + name;
					tableTypes.put(key, cpStoredData);
				}
				if (addSAPBinding) {
					String name = Common.getSubElementTextTrim(cpId, "name", TransformationConstants.cpns);
					linkedTypesName.add(name);
					linkedTypesContainer.add(container);
				}
			}
		}

		// if porttype not set, take the name of the single RFC.
		if (!multiRFC && porttypeName == null) porttypeName = (String) rfcnameList.get(0);
	}

	private XElement getBindingSOAP() {
		String[] operations = new String[rfcnameList.size()];
		int[] inputOutputFault = new int[rfcnameList.size()];
		// One fault-name slot per operation. It stays null for RFCs without exceptions, which are
		// bound as plain input and output. An RFC named Z_READ with exceptions gets the fault name
		// Z_READ.Exception.
		String[][] faultNames = new String[rfcnameList.size()][1];
		for (int i=0; i<rfcnameList.size(); i++) {
			operations[i] = (String) rfcnameList.get(i);
			if (((Boolean) exceptionExistList.get(i)).booleanValue()){
				faultNames[i][0] = operations[i] + ".Exception";
				inputOutputFault[i] = TransformationServices.INPUT_OUTPUT_FAULT;
			}
			else
				inputOutputFault[i] = TransformationServices.INPUT_AND_OUTPUT;
		}
		return TransformationServices.getWSDLBindingPart( porttypeName, "s0", porttypeName +"."+"PortType", operations, inputOutputFault, faultNames );
	}

	@Override
	void transform2001(XDocument doc) throws InvalidDocumentException {
		inputdoc = doc;
		init();

		XElement resultRoot = TransformationServices.getWSDLDefinitions("urn:sap-com:document:sap:rfc:functions");

		resultRoot.add( Common.rfcns );

		resultRoot.add( getTypes() );

		// Messages follow rfcnameList order, and their parts point at the request and .Response
		// elements that getTypes created for the same RFC.
		for (int i=0; i<rfcnameList.size(); i++) {
			String name = (String) rfcnameList.get(i);
			resultRoot.add( getMessageXElement( name,"Input","" ) );
			resultRoot.add( getMessageXElement( name,"Output",".Response" ) );
			if (((Boolean) exceptionExistList.get(i)).booleanValue()) // only generate Exception if RFC has exception.
				resultRoot.add( getMessageXElement( name,"Exception",".Exception" ) );
		}

		resultRoot.add( getPortType() );

		// The SAP binding relies on the linked type containers, which init records only when
		// addSAPBinding is set.
		if (addSAPBinding) resultRoot.add( getBindingRFC() );

		// A SOAP binding and service are added only when a SOAP location is given; both refer to
		// the s0 prefix.
		if (soapLocation != null) {
			resultRoot.add( getBindingSOAP() );
			resultRoot.add( TransformationServices.getServicePart( bsname, soapLocation, fnamespace, fname, porttypeName, "", "s0" ) );
		}
		
		resultdoc = f.newXDocument().setRoot( resultRoot );
	}

	/**
	 * SneakyThrows lets checked exceptions from the body propagate without wrapping.
	 */
	@SneakyThrows
	private XElement getTypes() throws InvalidDocumentException {
		XElement types = TransformationServices.getWSDLTypes();

		XElement schema = TransformationServices.getSchema("urn:sap-com:document:sap:rfc:functions");

		schema.add( Common.rfcns );

		types.add( schema );

		for (int pos=0; pos<rfcnameList.size(); pos++) {
			String rfcname = (String) rfcnameList.get(pos);
			// The common parameters form the base type for both request and response. The request
			// gets a clone, so request parameters added to it never appear in the response, which
			// extends the original.
			XElement commonComplexType = Common.getCommonComplexTypeParameterList(pos,commonParamList,tableTypes,dt,language);

			XElement requestElem = TransformationServices.getElement( rfcname );
			XElement requestComplexType = (XElement) commonComplexType.clone();
			XElement requestAll = requestComplexType.getSubElement("all", "http://www.w3.org/2001/XMLSchema");
			List requestParam = (List) requestParamList.get(pos);
			for (int i=0; i<requestParam.size(); i++) {
				XElement param = (XElement) requestParam.get(i);
				requestAll.add( Common.getElementForType(param,"parameter",tableTypes,dt,language) );
			}
			requestElem.add( requestComplexType );
			
			XElement responseElem = TransformationServices.getElement( rfcname + ".Response" );
			// This must follow the clone above; otherwise the request type would also carry the
			// response parameters.
			XElement responseAll = commonComplexType.getSubElement("all", "http://www.w3.org/2001/XMLSchema");
			List responseParam = (List) responseParamList.get(pos);
			for (int i=0; i<responseParam.size(); i++) {
				XElement param = (XElement) responseParam.get(i);
				responseAll.add( Common.getElementForType(param,"parameter",tableTypes,dt,language) );
			}
			responseElem.add( commonComplexType );

			schema.add( requestElem );
			schema.add( responseElem );
			if (((Boolean) exceptionExistList.get(pos)).booleanValue()) // only generate Exceptions if RFC has Exceptions.
				schema.add( Common.getExceptionsXElement((List) exceptionList.get(pos),(String) rfcnameList.get(pos)) );
		}
		// Date and time types come last because every earlier step may record their use in dt.
		Common.addDDICStructureTypes(schema,structureTypes,tableTypes,dt,language);
	
		Common.addDateTimeTypes(schema, dt.dateTypeExists(), dt.timeTypeExists(), "s0");
		return types;
	}

	/**
	 * Builds message rfcname.messageExt with one part named parameters that refers to element
	 * s0:rfcname plus paramExt, for example Z_READ.Output referring to s0:Z_READ.Response.
	 */
	private XElement getMessageXElement(String rfcname, String messageExt, String paramExt) {
		XElement message = TransformationServices.getWSDLMessageElement(  rfcname+"."+messageExt );
		XElement part = TransformationServices.getWSDLMessagePart( "parameters", "s0:"+ rfcname+paramExt );
		message.add( part );
		return message;
	}

	/**
	 * Each operation references its messages through the s0 prefix and gets a fault only when its
	 * RFC has exceptions.
	 */
	private XElement getPortType() {
		XElement portType = TransformationServices.getWSDLPortType( porttypeName +"."+"PortType" );
		for (int i=0; i<rfcnameList.size(); i++) {
			String name = (String) rfcnameList.get(i);
			XElement operation = TransformationServices.getWSDLPorttypeOperation( name );
			XElement input = TransformationServices.getWSDLInputMessage( "s0:"+name +"."+"Input" );
			operation.add( input );
			XElement output = TransformationServices.getWSDLOutputMessage( "s0:"+name +"."+"Output" );
			operation.add( output );
			// only generate Exception if RFC has exceptions.
			if (((Boolean) exceptionExistList.get(i)).booleanValue()) {
				String exname = name +"."+"Exception";
				XElement fault = TransformationServices.getWSDLFaultMessage( "s0:"+ exname, exname);
				operation.add( fault );
			}
			portType.add( operation );
		}
		return portType;
	}

	@SneakyThrows
	private XElement getBindingRFC() {
		// The binding carries the rfc style marker and a copy of each linked type's container
		// under its name. For each RFC, in rfcnameList order, it holds an operation containing a
		// copy of that RFC's container.
		XElement sapBinding = f.newXElement("binding", Common.rfcns );
		sapBinding.add( f.newXAttribute("style","rfc") );

		XElement binding = TransformationServices.getWSDLBinding( porttypeName+".SAPBinding", "s0:"+porttypeName+".PortType" );
		binding.add( sapBinding );

		// add a copy of the container of each linked type
		for (int i=0; i<linkedTypesContainer.size(); i++) {
			XElement sapType = f.newXElement("type", Common.rfcns );
			sapType.add( f.newXAttribute("name",(String) linkedTypesName.get(i)) );
			sapType.add( (XElement) ((XElement) linkedTypesContainer.get(i)).clone() );
			binding.add( sapType );
		}
			
		for (int i=0; i<rfcnameList.size(); i++) {
			String name = (String) rfcnameList.get(i);

			XElement rfcContainer = (XElement) rfcContainerList.get(i);

			XElement operation = f.newXElement("operation", "http://schemas.xmlsoap.org/wsdl/");
			operation.add( f.newXAttribute("name",name) );
			operation.add( (XElement) rfcContainer.clone() );
			binding.add( operation );
		}
		return binding;
	}

}
