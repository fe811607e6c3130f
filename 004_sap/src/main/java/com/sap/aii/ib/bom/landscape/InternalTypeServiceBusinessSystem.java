package com.sap.aii.ib.bom.landscape;

import com.sap.aii.ib.bom.gen.InternalTypeInformationService;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Provides the type information for the business system object
 * 
 */
public final class InternalTypeServiceBusinessSystem implements InternalTypeInformationService {

	private static final String RB = "com.sap.aii.ib.bom.landscape.rb_landscape.";

	/**
	 * Built once for each service instance; the constructor then adds the attributes.
	 */
	XiTypeInformation businessSystemTypeInformation = new XiTypeInformation(XiTypeId.BUSINESS_SYSTEM_EXT_TYPE,
			"EXTERNALOBJECT", "DIRECTORY", true, new BabelMessage(
					RB + "LD_BUSINESSSYSTEM_TYPE_LABEL", new Object[0]));

	/**
	 * Add the Attriubte information of the system
	 */
	public InternalTypeServiceBusinessSystem() {
		// Both attributes use index 0 and differ in the third argument, true for the name only.
		businessSystemTypeInformation.addAttributeInformation(BusinessSystem.NAME, 0, true,
				new BabelMessage(RB + "LD_BUSINESSSYSTEM_NAME", new Object[0]), false, true);
		businessSystemTypeInformation.addAttributeInformation(
				BusinessSystem.DESCRIPTION, 0, false, new BabelMessage(
						RB + "LD_BUSINESSSYSTEM_DESCRIPTION", new Object[0]), false, true);
	}

	/*
	 * Return type information of business system
	 */
	public XiTypeInformation getTypeInformation() {
		return businessSystemTypeInformation;
	}

	/*
	 * Return the type for which information is provided
	 */
	public XiTypeId getTypeId() {
		return XiTypeId.BUSINESS_SYSTEM_EXT_TYPE;
	}
}
