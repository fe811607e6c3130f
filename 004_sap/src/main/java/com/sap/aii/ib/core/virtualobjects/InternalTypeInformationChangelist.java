/*
 * Describes the change list virtual type to the type-information service. It uses type CHANGELIST,
 * the VIRTUALGUIOBJECT dialog and the application ID read when the instance is created, takes its
 * label from the shared virtual-object bundle, and has a single "guid" attribute that the
 * constructor adds.
 */
package com.sap.aii.ib.core.virtualobjects;

import com.sap.aii.ib.bom.gen.InternalTypeInformationService;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * The <Changelist> Service.
 */
public class InternalTypeInformationChangelist implements InternalTypeInformationService {


	public static final String CHANGELIST_LABELS_RESOURCE_BUNDLE_ID = "com.sap.aii.ib.core.virtualobjects.rb_VirtualObjectLabels";
    public static final String CHANGELIST_LABEL = "CHANGELIST_LABEL";
    public static final String GUID_LABEL = "GUID_LABEL";
    /**
     * Field initializers run before the constructor body, so this object already exists when the
     * constructor adds the attribute. Each label key is the bundle ID, a dot and the label name.
     */
    private final XiTypeInformation iTypeInformation =
     new XiTypeInformation(
     XiTypeId.CHANGELIST,
     "VIRTUALGUIOBJECT", // dialog
     ApplicationComponent.getApplicationId(), 
     false,
     new BabelMessage(CHANGELIST_LABELS_RESOURCE_BUNDLE_ID + "." + CHANGELIST_LABEL));

	
	
	/**
	 * Standard-Konstruktor
	 */
	public InternalTypeInformationChangelist() {
		// key attribute
		iTypeInformation.addAttributeInformation(
    	     "guid", //field name
     	     0, 
     	     true,
     	     new BabelMessage(InternalTypeInformationChangelist.CHANGELIST_LABELS_RESOURCE_BUNDLE_ID + "." + InternalTypeInformationChangelist.GUID_LABEL));
	}

	public XiTypeId getTypeId() {
		return XiTypeId.CHANGELIST;
	}

	public XiTypeInformation getTypeInformation() {
		return iTypeInformation;
	}

}
