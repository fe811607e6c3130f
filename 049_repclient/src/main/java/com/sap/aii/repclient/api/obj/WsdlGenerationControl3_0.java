package com.sap.aii.repclient.api.obj;

import com.sap.aii.util.misc.api.Language;

public class WsdlGenerationControl3_0 extends WsdlGenerationControl {

	protected Language docuLanguage;
	protected boolean addEnhancements;
	protected boolean describeServerForOutbound;
	 

	/**
	 * Fixed values returned by the getters. No setter changes them.
	 */
	private final String WSDL_VERSION = "http://www.w3.org/TR/2001/NOTE-wsdl-20010315";
	private final String XSD_VERSION ="http://www.w3.org/TR/2001/REC-xmlschema-1-20010502/";
	
	protected WsdlGenerationControl3_0() {
		// Enhancements and the outbound server description are off until the matching methods are
		// called. Those methods only switch them on, never back off.
		addEnhancements = false;
		describeServerForOutbound =false;
	}
	
	/**
	 * adds method specific enhancements in case of synchronous communication
	 */
	public void addEnhancements() {
		this.addEnhancements = true;
	}
	
	/**
	 *sets documentation language
	 * must be set
	 */
	public void setDocuLanguage(Language lang) {
		// No default is set, so the language stays null until this is called.
		this.docuLanguage = lang;
	}
	
	/**
	 *describes server for outbound calls
	 * 
	 */
	public void describeServerForOutbound() {
		this.describeServerForOutbound = true;
	}
	
	/**
	 * indicates whether any enhancements should be generated
	 */
	public boolean isEnhancementAdded() {
		return addEnhancements;
	}
	
	/**
	 * returns documentation language
	 */
	public Language getDocuLanguage() {
		return docuLanguage;
	}
	
	/**
	 * returns WSDL version
	 * @return WSDL version
	 */
	public String getWsdlVersion() {
		return WSDL_VERSION;
	}
	
	/**
	 * returns XSD version
	 * @return XSD version
	 */
	public String getXsdVersion() {
		return XSD_VERSION;
	}


	/**
	 * returns if server for outbound calls are described
	 */
	public boolean serverForOutboundDescribed() {
		return describeServerForOutbound;
	}
}
