package com.sap.aii.ib.core.serialization.gen;

import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;

/**
 * This is a helper class which collects some helpful functions 
 * which are needed by the repository serialization
 */


public class SerializationHelpers{

	/**
	 * Private constructor: only static helpers, no instances.
	 */
	private SerializationHelpers(){	
	}
	
	//checks the subelements according to a pattern
	public static void checkSubElements(XElement[] xElems, String expectedSubElemName, int expectedMinNr)
	throws SerializationException{
		// A null array is reported as zero found elements against the expected minimum.
		if(xElems == null){
			throw new SerializationException(SerializationException.createMsg_MISSING_SUBELEM(0, expectedMinNr)); 
		}
		else
		if(xElems.length < expectedMinNr){
		  	throw new SerializationException(SerializationException.createMsg_MISSING_SUBELEM(xElems.length, expectedMinNr));	
		}
		// Every element must carry the expected name, not just the first expectedMinNr ones; an
		// empty array passes when expectedMinNr is 0.
		for(int i=0; i<xElems.length; i++){
			// A null name from getName() throws NullPointerException here.
			if(!(xElems[i].getName()).equals(expectedSubElemName)){
				throw new SerializationException(SerializationException.createMsg_WRONG_SUBELEM(xElems[i].getName(), expectedSubElemName));	
			}
		}
	}		
	
	//Checks if an attribute exists
	public static void checkAttrExistence(String attrValue, String attrName )
	throws SerializationException{
		// Only null counts as missing; an empty string is accepted.
		if(attrValue == null){
			throw new SerializationException(SerializationException.createMsg_MISSING_ATTR(attrName));	
		}
	}
	
	//Checks if an element has the correct name
	public static void checkElementName(XElement xElem, String expectedName )
	throws SerializationException{
		String elemName =  xElem.getName();
		// Fails with NullPointerException if the element has no name.
		if(!elemName.equals(expectedName)){
			throw new SerializationException(SerializationException.createMsg_INVALID_ELEMENT(elemName, expectedName));	
		}
	}
	
	//Returns a single subelement (if not mandatory the subelement can be missing).
	//If there is exactly one subelement it is returned, 
	//if the subelement is missing and not mandatory, null is returned,
	//in all other cases an exception is thrown. 
	public static XElement getSingleSubElement(XElement xElem, String expectedSubElemName, boolean mandatory )
	throws SerializationException{
	 	XElement subelement = null;	
		XElement[] allSubs = null;
				
		allSubs = XDOMHelper.selectSubElements(xElem, expectedSubElemName);
		// Zero matches: exception if mandatory, otherwise null.
		if(allSubs.length<1){
			if(mandatory){
			  	throw new SerializationException(
			  		SerializationException.createMsg_MISSING_SUBELEM(allSubs.length, 1));
			}
			else{
				return null;
			}	 
		}
		else if(allSubs.length>1){
		  	// More than one match is always an error, whether mandatory or not.
		  	throw new SerializationException(
		  		SerializationException.createMsg_WRONG_NUMBER_OF_SUBELEM(allSubs.length, 
		  																 1,
		  																 xElem.getName()));
		}
				
		subelement = allSubs[0];
		return subelement;
	}
	
}
