/*
 * Describes the transport information virtual type with type TRANSPORT_INFO, the VIRTUALGUIOBJECT
 * dialog and the application ID read when the instance is built. The constructor adds two
 * attributes, "name" then "guid". Unlike in the propagation list description, both attributes here
 * are registered with the flag true.
 */
package com.sap.aii.ib.core.virtualobjects;

import com.sap.aii.ib.bom.gen.InternalTypeInformationService;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * The <Transport Information> Service.
 */
public class InternalTypeInformationTpInfo implements InternalTypeInformationService {


	public static final String TPINFO_LABELS_RESOURCE_BUNDLE_ID = "com.sap.aii.ib.core.virtualobjects.rb_VirtualObjectLabels";
    public static final String TPINFO_LABEL = "TPINFO_LABEL";
    public static final String GUID_LABEL = "GUID_LABEL";
    public static final String NAME_LABEL = "NAME_LABEL";
    /**
     * The type's label key is the bundle ID, a dot and TPINFO_LABEL; the attribute labels use
     * NAME_LABEL and GUID_LABEL the same way.
     */
    private final XiTypeInformation iTypeInformation =
     new XiTypeInformation(
     XiTypeId.TRANSPORT_INFO,
     "VIRTUALGUIOBJECT", // dialog
     ApplicationComponent.getApplicationId(), 
     false,
     new BabelMessage(TPINFO_LABELS_RESOURCE_BUNDLE_ID + "." + TPINFO_LABEL));

	
	
	/**
	 * Standard-Konstruktor
	 */
	public InternalTypeInformationTpInfo() {
		// name attribute
    	iTypeInformation.addAttributeInformation(
    	     "name", //field name
     	     0, 
     	     true,
     	     new BabelMessage(InternalTypeInformationTpInfo.TPINFO_LABELS_RESOURCE_BUNDLE_ID + "." + InternalTypeInformationTpInfo.NAME_LABEL));

		// key guid attribute
		iTypeInformation.addAttributeInformation(
    	     "guid", //field name
     	     0, 
     	     true,
     	     new BabelMessage(InternalTypeInformationTpInfo.TPINFO_LABELS_RESOURCE_BUNDLE_ID + "." + InternalTypeInformationTpInfo.GUID_LABEL));
	}

	public XiTypeId getTypeId() {
		return XiTypeId.TRANSPORT_INFO;
	}

	/**
	 * Returns the single instance built at construction, so every caller sees both attributes.
	 */
	public XiTypeInformation getTypeInformation() {
		return iTypeInformation;
	}

}
