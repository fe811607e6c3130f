package com.sap.aii.repclient.api.obj;

import com.sap.aii.util.misc.api.Language;

import java.util.HashMap;
import java.util.Map;

/**
 * Class for controlling the generation of the xsd document describing a RepObject
 */
public class XsdGenerationControl 
{
	/**
	 * Both version getters return this same schema URI; callers that branch on release get
	 * identical text from either.
	 */
	private final String XSD_VERSION_30 = "http://www.w3.org/TR/2001/REC-xmlschema-1-20010502/";
	private final String XSD_VERSION_70 = "http://www.w3.org/TR/2001/REC-xmlschema-1-20010502/";
	
	/**
	 * Stays null until the first setProperty call, so a control with no properties never allocates
	 * a map.
	 */
	private HashMap<String, String> properties;
	
	/** Set xsdGenerationMode attribute to "EXTERNAL" in order to generate an xsd document without Enhancements, Enterprise the documentation as object and field labels */
	public final static String XSD_GENERATION_MODE_EXTERNAL = "EXTERNAL"; 
	
	/** Set xsdGenerationMode attribute to "INTERNAL" in order to add an Enhancements, Enterprise the documentation as object and field labels to the generated xsd document */
	public final static String XSD_GENERATION_MODE_INTERNAL = "INTERNAL"; 
	
	protected Language docuLanguage;
	protected boolean addEnhancements = false;
	/**
	 * Null until set; the setter accepts any string, not only the EXTERNAL and INTERNAL constants.
	 */
	protected String xsdGenerationMode;
	protected boolean withUITexts = false;
	
	/**
	 * Set the language for which the documentation attribute is to be used
	 * @param docuLanguage
	 */
	public void setDocuLanguage(Language docuLanguage) {
		this.docuLanguage = docuLanguage;
	}
	
	/**
	 * get the language for which the documentation attribute is to be used 
	 * @return
	 */
	public Language getDocuLanguage() {
		return docuLanguage;
	}
	
	/**
	 * Get XSD version for schemas with release <= 3x
	 * @return
	 */
	public String getXsdVersion_30() {
		return this.XSD_VERSION_30; 
	}
	
	/**
	 * Get XSD version for schemas with release >= 7x
	 * @return
	 */
	public String getXsdVersion_70() {
		return this.XSD_VERSION_70;
	}
	
	/**
	 * get the mode of xsd generation (EXTERNAL/INTERNAL)
	 * @return
	 */
	public String getXsdGenerationMode() {
		return xsdGenerationMode;
	}

	/**
	 * set the mode of xsd generation (EXTERNAL/INTERNAL)
	 * @param wsdlGenerationMode
	 */
	public void setXsdGenerationMode(String wsdlGenerationMode) {
		this.xsdGenerationMode = wsdlGenerationMode;
	}

	public boolean isWithUITexts() {
		return withUITexts;
	}

	public void setWithUITexts(boolean withUITexts) {
		this.withUITexts = withUITexts;
	}

	/**
	 * Set this flag in order to generate the xsd document with enhancements
	 * 
	 * @return if true then the xsd document is generated with enhancements 
	 *         otherwise not
	 */
	public boolean isEnhancementAdded() {
		return addEnhancements;
	}

	/**
	 * Set this flag in order to generate the Xsd document with enhancements.
	 * 
	 * @param addEnhancements flag to indicate whether enhancements should be added 
	 * 		  in generated Xsd document
	 */
	public void setEnhancementAdded(boolean addEnhancements) {
		this.addEnhancements = addEnhancements;
	}
	
	/**
	 * Set a specific property for xsd generation
	 * @param propertyName name of property
	 * @param propertyValue property value
	 */
	public void setProperty(String propertyName, String propertyValue) {
		// Created lazily on first write; getProperties treats the null map as empty.
		if(properties==null) {
			properties = new HashMap<String, String>();
		}
		properties.put(propertyName, propertyValue);
	}
	
	/**
	 * Get properties hash map for xsd generation
	 * @return properties hash map (property name -> property value)
	 */
	public Map<String, String> getProperties() {
		// Always returns a fresh copy, so changes made by the caller never reach this control, and
		// an unset map yields an empty map rather than null.
		if(properties==null) {
			return new HashMap<String, String>(1);
		} else {
			return new HashMap<String, String>(this.properties);
		}
	}
}
