package com.sap.aii.utilxi.rtcheck.grmgext;

import com.sap.aii.utilxi.grmg.GrmgDocument;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Wrapper for the Request XML document. Request is of the type GRMG. 
 *
 */
public class RTCRequest extends GrmgDocument {
	// there is only one single component which serves as input
	// (and output) for data transfer
	public final static String ACTION="action"; // action property
	public final static String LANGUAGE="language"; // desired display language

	public RTCRequest() throws ParserConfigurationException, IOException, SAXException {
		//g model GRMG request document
		super();
	}
	public RTCRequest(Document dom) {
		super(dom);
	}

	public RTCRequest(InputStream xmlStream) throws ParserConfigurationException, IOException, SAXException {
		//g read GRMG request document from stream
		super(xmlStream);
	}
	public RTCRequest(String fileName) throws ParserConfigurationException, IOException, SAXException {
		//g read GRMG request from file
		super(fileName);
	}
	/**
	 * @return action parameter 
	 */
	public String getAction(){
		// Reads only the first component of the scenario, so a request carrying several components
		// is answered from the first alone.
		return getScenario().getFirstComponent().getPropertyValue(ACTION);
	}
	/**
	 * @return requested language of response
	 */
	public String getLanguage(){
		// Same first-component lookup as getAction; the language and the action must sit on the
		// same component.
		return getScenario().getFirstComponent().getPropertyValue(LANGUAGE);
	}
}
