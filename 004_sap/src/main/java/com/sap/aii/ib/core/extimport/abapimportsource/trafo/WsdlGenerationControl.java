/*
 * Holds mutable settings read during WSDL and XSD generation: whether to include enhancements and
 * IFR properties, an SWC context, language settings and an optional XsdGenerationControl. Setting
 * the XsdGenerationControl also replaces the language settings with the ones it carries, so a
 * later setLanguageSettings call overrides them, while an earlier one is lost.
 */
package com.sap.aii.ib.core.extimport.abapimportsource.trafo;

import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.ifr.XsdGenerationControl;
import com.sap.aii.ib.bom.text.LanguageSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class WsdlGenerationControl {

	private boolean includeEnhancements = true; // includes enhanced
															// segments that
															// are not themselves
															// there in the Idoc
															// definition
															// /RFC

	private SwcContext vc;

	/**
	 * Defaults to no languages until either setter replaces it.
	 */
	private LanguageSettings ls = LanguageSettings.NO_LANGUAGES;

	private boolean includeIfrProperties = true; // include the IFR specific
					      // additional information

	private XsdGenerationControl xsdControl = null;

	private String serviceLocation = null;
	private boolean describeServerForOutbound = false;

	private Map readObjects = new HashMap();
	private Map rfcs2referredTypes = new WeakHashMap();

	public void setIncludeEnhancements(boolean includeEnhancements) {
		this.includeEnhancements = includeEnhancements;
	}

	public boolean getIncludeEnhancements() {
		return includeEnhancements;
	}

	public void setSwcContext(SwcContext vc) {
		this.vc = vc;
	}

	public SwcContext getSwcContext() {
		return vc;
	}

	public void setLanguageSettings(LanguageSettings ls) {
		this.ls = ls;
	}

	public LanguageSettings getLanguageSettings() {
		return ls;
	}

	public void setIncludeIfrProperties(boolean includeIfrProperties) {
		this.includeIfrProperties = includeIfrProperties;
	}

	/**
	 * Package-private reader of the IFR-properties flag, which defaults to true.
	 */
	boolean includeIfProperties() {
		return includeIfrProperties;
	}

	/**
	 * The control must not be null, because its language settings are read at once and copied into
	 * ls.
	 */
	public void setXsdGenerationControl(XsdGenerationControl control) {
		this.xsdControl = control;
		ls = xsdControl.getLanguageSettings();
	}

	public XsdGenerationControl getXsdGenerationControl() {
		return xsdControl;
	}

}
