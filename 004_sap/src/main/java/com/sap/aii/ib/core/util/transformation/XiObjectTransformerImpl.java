/*
 * Abstract base for transformers that build an XML result from an array of XiReference.
 * setProperties stores the map, reads the common keys DOCU_LANG, WSDL_VERSION and XSD_VERSION into
 * fields, and then calls the subclass hook handleSpecificProperties. The subclass transform fills
 * resultdoc, which getXElement returns and getOutputStream serializes.
 */
package com.sap.aii.ib.core.util.transformation;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.xml.api.TransformationException;
import com.sap.aii.utilxi.xml.xdom.XDOMOutputter;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

public abstract class XiObjectTransformerImpl implements XiObjectTransformer {
	
	protected XElement resultdoc = null;
	/**
	 * Holds the map last passed to setProperties, possibly null, so that handleSpecificProperties
	 * can read further keys from it.
	 */
	protected Map prop;
	/**
	 * Only replaced when DOCU_LANG is present. A later map without that key keeps the earlier
	 * language.
	 */
	protected Language language    = null;
	protected String   wsdlVersion = null;
	protected String   xsdVersion = null;

	private static final Logger log = Logger.getLogger(XDomTransformerImpl.class.getName());
	
	public XiObjectTransformerImpl() {
	}

	public abstract void transform(XiReference[] ref) throws TransformationException;
	
	public void setProperties(Map prop) {
		this.prop = prop;
		// A null map is still stored, but parsing and the hook are skipped, so earlier field
		// values remain.
		if (prop != null) {
			String lan = (String)prop.get("DOCU_LANG");
			if (lan != null)
			  language = Language.getLanguageByInternalCode(lan);
			
			// Unlike language, these two fields are always overwritten. A map without WSDL_VERSION
			// resets wsdlVersion to null.
			wsdlVersion = (String)prop.get("WSDL_VERSION");
			xsdVersion = (String)prop.get("XSD_VERSION");

			// Runs after the common fields are set, so the subclass can rely on them.
			handleSpecificProperties();  // subclass handles its additional properties
		}
	}
	
    // implemented by derived classes
	protected abstract void handleSpecificProperties(); 
	
	public XElement getXElement(){
		return resultdoc;
	} 
	/**
	 * Writes resultdoc into a fresh ByteArrayOutputStream on each call. An IOException is logged
	 * and wrapped.
	 */
	public OutputStream getOutputStream() throws TransformationException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			new XDOMOutputter().write(resultdoc, out);
		} catch(IOException ie){
		    log.error("IBF.corelib.005119", "Unable to write to XML document", ie);
			throw new TransformationException(TransformationException.createMessage_MES_COULD_NOT_WRITE_DOC(), ie);
		}
		return out;
	}
}
