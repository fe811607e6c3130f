package com.sap.aii.repclient.api.obj;

import java.util.HashMap;
import java.util.Map;

public class WsdlGenerationControl7_0 extends WsdlGenerationControl3_0 {
	protected boolean withOrigLangInfo;
	protected boolean withUITexts;
	protected boolean withCoreTypeInfo;
	protected boolean withSAMInfoForBoWsdl;	
	protected boolean checkBO;
	protected String wsdlGenerationMode;
	protected String wsdlSoapLocation;	
	/**
	 * Created lazily on the first setProperty, so it stays null when no property is set.
	 */
	private HashMap<String, String> properties;

	// constants
	public static final String WSDL_GENERATION_MODE_EXTERNAL = "EXTERNAL";	//$NON-NLS-1$
	public static final String WSDL_GENERATION_MODE_INTERNAL = "INTERNAL";
	
	/**
	 * Constructor
	 * 
	 */
	
	public WsdlGenerationControl7_0 () {
		this.withOrigLangInfo = false;
		this.withUITexts = false;
		// Core type info is on by default, and suppressCoreDatatypeInfo is the only way to turn it
		// off.
		this.withCoreTypeInfo = true;
		this.withSAMInfoForBoWsdl = false;
		this.checkBO = false;
		// The generation mode is not initialized and stays null until setWsdlGenerationMode is
		// called.
		this.wsdlSoapLocation = null;
	}
	
	/** 
	* sets a property with the given key (e.g. 'Component'). The property will be inserted in the SAP extensibility section of the generated WSDL
	*/
	public void setProperty(String key, String value)
	{
		if (this.properties == null)
			this.properties = new HashMap<String, String>();
			
		// Putting an existing key replaces its value.
		this.properties.put(key, value);
	}		
	
	/** 
	* returns (a copy of) the properties that shall be added to the WSDL
	*/
	public Map<String, String> getProperties ()
	{
		// Always returns a new map, so changes by the caller never reach this object. With no
		// properties it returns an empty map.
		if (this.properties == null)
			return new HashMap<String, String>(1);
		else
			return new HashMap<String, String>(this.properties);
	}
	
	/**
	 * adds the non-language dependent information like substructure names and namespace for inline structures
	 * for the logical ports.
	 * 
	 */
	public void withOrigLangInfo () {
		this.withOrigLangInfo = true;
	}
	
	/**
	 * Adds (withUITexts = true) or suppresses (withUITexts = false) 
	 * the UI-dependent information (like Category and short texts)
	 * for the logical ports to the WSDL.
	 * 
	 */
	public void withUITexts (boolean withUITexts) {
		// Unlike the other flags, this one can be switched back off.
		this.withUITexts = withUITexts;
	}

	/**
	 * Suppresses the XSD-type for a core type (e.g. Integer) in the WSDL 
	 * information.
	 * If this method is not called, the core type info is added to the WSDL. This is
	 * the default behaviour.
	 * 
	 */
	public void suppressCoreDatatypeInfo () {
		this.withCoreTypeInfo = false;
	}
	
	
	/**
	 * Adds SAM-dependent information for the logical ports to the WSDL.
	 */	
	public void addSAMInfoToBoWsdl () {
		this.withSAMInfoForBoWsdl= true;
	}	
	
	/**
	 * Check BO before generating WSDL
	 */	
	public void checkBO () {
		this.checkBO = true;
	}	

	/**
	 * Sets interface/BO WSDL generation mode (internal/external)
	 */	
	public void setWsdlGenerationMode(String mode) {
		wsdlGenerationMode = mode;
	}

	/**
	 * Sets WSDL soap address location
	 * 
	 * @param wsdlSoapLocation
	 */
	public void setWSDLSoapLocation(String wsdlSoapLocation) {
		this.wsdlSoapLocation = wsdlSoapLocation;
	}
	
	/** 
	* returns the wsdl soap address location
	*/
	public String getWSDLSoapLocation ()
	{
		return this.wsdlSoapLocation;	
	}	
	
	/**
	 * returns if WSDL will contain orig language attributes (method = withOrigLangInfo)
	 */
	public boolean containsOrigLangInfo () {
		return this.withOrigLangInfo;
	}

	/**
	 * returns if WSDL will contain UI texts (method = withUITexts)
	 */
	public boolean containsUITexts () {
		return this.withUITexts;
	}
	
	/**
	 * returns if WSDL will contain core type info (method = withCoreTypeInfo)
	 */
	public boolean withCoreTypeInfo () {
		return this.withCoreTypeInfo;
	}
	
	
	/**
	 * returns if WSDL will contain SAM information (method = withSAMInfoForBoWsdl)
	 */
	public boolean withSAMInfoForBoWsdl () {
		return this.withSAMInfoForBoWsdl;
	}
	
	
	/**
	 * returns if BO will be checked before generating BO WSDL (method = checkBO)
	 */
	public boolean checkBObeforeWsdlGen () {
		return this.checkBO;
	}	
	

	/**
	 * returns the WSDL generation mode (internal/external)
	 */
	public String getWsdlGenerationMode() {
		return wsdlGenerationMode;
	}		

	
}
