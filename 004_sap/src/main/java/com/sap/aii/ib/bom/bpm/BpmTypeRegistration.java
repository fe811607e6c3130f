package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.gen.InternalTypeInformationService;
import com.sap.aii.ib.bom.gen.InternalTypeStaticMethodsService;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.applcomp.StartupCodeEntry;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.Locale;

public class BpmTypeRegistration {
	private static final String RB = "com.sap.aii.ib.bom.bpm.rb_labels.";
	
	/**
	 * Registers instances to the service interfaces for XIObjects with the type
	 * specified by 'type'
	 * 
	 * @param type
	 *            The type of the xi objects
	 */
	public static void registerTypeService(XiTypeId type) {
		TypeServiceProvider.registerInternalTypeInformationService(type,
				getTypeInformationService(type));
	}

	/**
	 * Returns an XiTypeInformation filled with data for the XIObjects with
	 * type 'type'
	 * 
	 * @param type
	 *            The type of the xi objects
	 * @return The type information for the given type
	 */
	private static InternalTypeInformationService getTypeInformationService(
			XiTypeId type) {

		// The label key is the resource bundle prefix plus the upper-cased type name.
		// Locale.ENGLISH keeps the casing the same whatever the default locale is.
		XiTypeInformation ret = new XiTypeInformation(type,
				"REPOSITORY", false, new BabelMessage(RB
						+ type.toString().toUpperCase(Locale.ENGLISH), new Object[0]));

		// This registers a second service as a side effect, so calling this method registers both
		// the static-methods service and the type information for the type.
		TypeServiceProvider.registerInternalTypeStaticMethodsService(
				type,
				new InternalTypeStaticMethodsService.DefaultImpl(type, BusinessProcess.class));

		// The key attributes are added before the type-specific ones.
		StartupCodeEntry.addIfrKeyAttributes(ret);

		addAttributes(ret, type);

		return ret;
	}

	/**
	 * Add additional attributes to the meta model
	 * 
	 * @param info
	 *            The meta model the attributes are added to
	 * @param type
	 *            The type of the xi objects
	 */
	private static void addAttributes(XiTypeInformation info, XiTypeId type) {

	}

}
