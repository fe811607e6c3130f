/*
 * Builds an XML Schema for one or more RFC function modules from an input document and stores it
 * as the result document. init fills parallel lists, with one entry per RFC at the same index. It
 * takes these from the document's own stored data and from each linked stored-data entry, and it
 * sorts linked type entries into structure types and a keyed table of table types. getTypes then
 * reads those lists by index: with part 3 it emits only exception elements, otherwise it emits a
 * request or response element per RFC followed by structure and date/time type definitions.
 * transform2001 must set inputdoc before init runs, because init reads it.
 */
package com.sap.aii.upload.transformation;

import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xml.api.TransformationConstants;
import com.sap.aii.util.xml.api.TransformationServices;
import com.sap.aii.util.xml.xdom.XDOMFactory;
import com.sap.aii.util.xml.xdom.XDocument;
import com.sap.aii.util.xml.xdom.XElement;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import lombok.SneakyThrows;

public class RFC2XSD extends ClassicTransformationXSD {

	private static final Logger log = Logger
			.getLogger(RFC2XSD.class.getName());

    /**
     * Parallel lists filled by Common.handleRFCPart; getTypes reads entry pos of each together, so
     * they must stay in step with rfcnameList.
     */
    private List rfcContainerList = new Vector();
    private List rfcnameList = new Vector();
    private List parameterList = new Vector();
    private List exceptionList = new Vector();

	private List requestParamList = new Vector();
	private List responseParamList = new Vector();
	
	private List commonParamList = new Vector();


	private List linkedTypesContainer= new Vector(); 
	private List linkedTypesName= new Vector(); 
	
	
	/**
	 * Linked table types keyed by the id type text followed by the id name, e.g. type "type" and
	 * name "ZTAB" give the key "typeZTAB".
	 */
	private Hashtable tableTypes = new Hashtable();
	private List structureTypes = new Vector();
	
	/**
	 * Passed to every element-building call and queried at the end to decide whether date and time
	 * types must be added.
	 */
	private DateTime dt = new DateTime();
	/**
	 * Boolean per RFC, at the same index as rfcnameList, telling getTypes whether exception
	 * elements are emitted for that RFC.
	 */
	private List exceptionExistList = new Vector();
	
	
	
	private void init() throws InvalidDocumentException {
		
		//Init vars from inputdoc
		
		XElement list = inputdoc.getRoot();
		// A document without a root element is rejected before any list is filled.
		if (list == null) throw new InvalidDocumentException("<list>", 1);
		
		//STORED DATA
		XElement std = Common.getSubElement(list, "storedData", TransformationConstants.cpns);
		//Get all Informations from XComponent->storedData
		Common.handleRFCPart(std, rfcContainerList, rfcnameList, parameterList,
				exceptionList, requestParamList, responseParamList,
				commonParamList, exceptionExistList, part == 3 ? 1 : 2);
		
		//Get all Informations from Linked Components
		XElement links = Common.getSubElement(list, "links", f.NO_NAMESPACE);
		// Linked components arrive as storedData children of links in the cp namespace, and each
		// is dispatched by the text of its id/type.
		XElement[] cpStoredDataList = links.getSubElements("storedData", "urn:sap-com:ifr:cp");
		
		for (int i = 0; i < cpStoredDataList.length; i++) {
			XElement cpStoredData = cpStoredDataList[i];
			XElement cpId = Common.getSubElement(cpStoredData, "id", TransformationConstants.cpns);
			String type= Common.getSubElementTextTrim(cpId, "type", TransformationConstants.cpns);
			
			if(type.equals("rfc")) {
				// Linked RFCs go through the same handler and mode as the main stored data (1 for
				// part 3, otherwise 2), appending further entries to the parallel lists.
				Common.handleRFCPart(cpStoredData, rfcContainerList, rfcnameList, parameterList, exceptionList, requestParamList, responseParamList, commonParamList, exceptionExistList, part == 3 ? 1 : 2);
			}
			else if(type.equals("type")) {
				XElement data = Common.getSubElement(cpStoredData, "data", TransformationConstants.cpns);
				 
				XElement container =  Common.getSubElement(data,"container",TransformationConstants.ifrns);
				XElement properties = Common.getSubElement(container, "properties", TransformationConstants.ifrns);
				String category = Common.getSubElementTextTrim(properties,        	"category", TransformationConstants.ifrns);
				
				// Category "structure" is collected for addDDICStructureTypes; any other category
				// is treated as a table type.
				if(category.compareTo("structure") == 0) {
					structureTypes.add(cpStoredData);
				}
				else {  //Table
					String name = Common.getSubElementTextTrim(cpId, "name", TransformationConstants.cpns);
					String key =  type + name;
					tableTypes.put(key, cpStoredData);
				}
			}
		}
	}


	@Override
	void transform2001(XDocument doc) throws InvalidDocumentException
    {
          
		//Init Globals
		inputdoc = doc;
		
		//Init transform vars 
		init();

		
        // The finished schema element becomes the root of a new result document.
        XElement resultRoot = getTypes();
        resultdoc = f.newXDocument().setRoot(resultRoot); 
    }

	
	@SneakyThrows
	private XElement getTypes() throws InvalidDocumentException {
		
		// The schema targets the RFC functions namespace, and Common.rfcns is added to its root.
		XElement schema = TransformationServices.getSchema("urn:sap-com:document:sap:rfc:functions");
		schema.add(Common.rfcns);
		
		//Toplevel Schemaelements Exceptions
		if(part == 3) {
			for(int pos = 0; pos < rfcnameList.size(); pos++) {
				String rfcname = (String)(rfcnameList.get(pos));
				
				// Only RFCs whose flag at this index is true contribute exception elements; the
				// others add nothing to the schema.
				if((Boolean)(exceptionExistList.get(pos))) 	{
					//Wenn vorhanden, exceptionelemente hinzufügen
					XElement exceptionElements = Common.getExceptionsXElement((List)exceptionList.get(pos), (String)(rfcnameList.get(pos)));
					schema.add(exceptionElements);
				}
			}
		}
		//Toplevel Schemaelements Common Request ang Response Type
		else {
			for(int pos = 0; pos < rfcnameList.size(); pos++) {
				String rfcname = (String)(rfcnameList.get(pos));
				
				// 1. Common Type <name>ComplexType
				XElement commonComplexType =  Common.getCommonComplexTypeParameterList(pos, commonParamList, tableTypes, dt, language);
				
				//if part == Response (2) complexType (response + <name>ComplexType)
				if(part == 2)  {					
					// The response element is named after the RFC with ".Response" appended, e.g.
					// Z_GET becomes Z_GET.Response.
					XElement responseElem = TransformationServices.getElement(rfcname + ".Response");
					
					XElement responseAll = commonComplexType.getSubElement("all", "http://www.w3.org/2001/XMLSchema");
					
					//Add all Response Parameters
					List responseParam = (List)(responseParamList.get(pos));
					for(int i = 0; i < responseParam.size(); i++) {
						XElement param = (XElement)(responseParam.get(i));
						responseAll.add(Common.getElementForType(param, "parameter", tableTypes, dt, language));
					}
					
					responseElem.add(commonComplexType);
					schema.add(responseElem);
				}
				//ELSE Request as Default (complexType (request + <name>ComplexType))
				else {					
					XElement requestElem = TransformationServices.getElement(rfcname);		
					
					// Request parameters go into a copy, leaving commonComplexType itself
					// unchanged.
					XElement requestComplexType = (XElement)(commonComplexType.clone());	
					XElement requestAll = requestComplexType.getSubElement("all", "http://www.w3.org/2001/XMLSchema");
					
					//Add all Request Parameters
					List requestParam = (List)(requestParamList.get(pos));
					for(int i = 0; i < requestParam.size(); i++) {
						XElement param = (XElement)(requestParam.get(i));
						requestAll.add(Common.getElementForType(param, "parameter", tableTypes, dt, language));
					}
					
					requestElem.add(requestComplexType);	
					schema.add(requestElem);
				}
			}
			// Added once after all RFCs and only for parts other than 3; whether date and time
			// types appear depends on what dt recorded while the elements were built, with s0 as
			// the prefix argument.
			Common.addDDICStructureTypes(schema, structureTypes, tableTypes, dt, language);
			Common.addDateTimeTypes(schema, dt.dateTypeExists(), dt.timeTypeExists(), "s0");
		}

		return schema;
	 } 



}
