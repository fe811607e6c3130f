/*
 * Builds a ping response for one component type, first filling every required item with the
 * localized "Unknown" text and then setting name, vendor, and the host and HTTP port of a
 * subsystem created for that type. All texts come from one resource bundle in the facade's locale,
 * and a missing text falls back to its key. ping relies on the type and locale stored by the
 * constructor.
 */
package com.sap.aii.utilxi.nwa.compmonitoring;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.rtcheck.base.IPingResponse;
import com.sap.aii.utilxi.rtcheck.base.PingResponse;
import com.sap.aii.utilxi.sld.SubSystemFactory;
import com.sap.aii.utilxi.sld.XISubSystem;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class PingFacade {

	private Locale locale;
	private String ComponentType;
	private static final String BUNDLE_NAME = "com.sap.aii.utilxi.rtcheck.j2ee.rb_infoKeys";
	private static final Logger log = Logger.getLogger(PingFacade.class
				.getName());

	public PingFacade(String ComponentType, Locale locale) {
		// A null locale is replaced by English so every later bundle lookup has a locale to use.
		if (locale == null) {
			locale = Locale.ENGLISH;
		}
		this.locale = locale;
		this.ComponentType = ComponentType;
	}

	/**
	 * Returns the ping response for the component (i.e. name, host and port
	 * number of the component's subsystem).
	 */
	public PingResponse ping() {

		// The response is prefilled before any check, so even the early returns carry all required
		// items and the Ping feature texts.
		PingResponse response = getEmptyPingResponse(2);
		String componentType = ComponentType;
		if (componentType == null) {
			// Without a component type there is nothing to look up, so the prefilled response is
			// returned with result code 1.
			return (PingResponse) response.setResult(1);
		}
		response.set("Name", componentType);
		response.set("Vendor", getText("SAP"));
		XISubSystem thisSubSystem = null;
		try {
			SubSystemFactory ssf = new SubSystemFactory();
			thisSubSystem = ssf.createXISubSystemFromAiiProps(componentType);
		} catch (ResourceException e) {
			// On a ResourceException the ping ends with result code 1 after logging, and host and
			// port are never set.
			log.warning("Exception when executing rtc servlet (method ping)", e);
			return (PingResponse) response.setResult(1);
		}
		String host = thisSubSystem.getHostName();
		response.set("Host", host);
		String port = thisSubSystem.getHttpPort();
		response.set("Port", port);
		return response;
	}

	private PingResponse getEmptyPingResponse(int overallResult) {
		PingResponse ping = new PingResponse();
		String text = null;
		// Each required item is set under its localized label, with the localized "Unknown" text
		// as its value.
		for (int i = 0; i < IPingResponse.REQUIRED_ITEMS.length; i++) {
			text = getText(IPingResponse.REQUIRED_ITEMS[i]);
			ping.set(text, getText("Unknown"));
		}
		text = getText("Ping");
		ping.setCheckedFeature(text);
		ping.setFeatureDescription(getText("Ping"));
		ping.setOverallResult(overallResult);
		return ping;
	}

	/**
	 * The bundle is looked up again on every call. When the bundle or the key is missing, the key
	 * itself is returned, so getText("SAP") yields "SAP".
	 */
	private String getText(String key) {
		try {
			ResourceBundle textResource = ResourceBundle.getBundle(BUNDLE_NAME,
					locale);
			return textResource.getString(key);
		} catch (MissingResourceException e) {
			log.warning("Failed to read resource"
					+ (BUNDLE_NAME == null ? "null" : BUNDLE_NAME), e);
			return key;
		}
	}

}
