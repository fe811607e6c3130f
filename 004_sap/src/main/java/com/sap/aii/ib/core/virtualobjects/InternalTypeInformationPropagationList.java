/*
 * Describes the propagation list virtual type with type PROPAGATIONLIST, the VIRTUALGUIOBJECT
 * dialog and the application ID read at construction. The constructor registers two attributes,
 * "name" first and then "guid". They differ in the boolean passed to addAttributeInformation:
 * false for name and true for guid, which the constructor's comments tie to guid being the key.
 */
package com.sap.aii.ib.core.virtualobjects;

import com.sap.aii.ib.bom.gen.InternalTypeInformationService;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * The <Propagation list> Service.
 */
public class InternalTypeInformationPropagationList implements InternalTypeInformationService {


	public static final String TPINFO_LABELS_RESOURCE_BUNDLE_ID = "com.sap.aii.ib.core.virtualobjects.rb_VirtualObjectLabels";
    public static final String PROPAGATION_LIST_LABEL = "PROPAGATION_LIST_LABEL";
    public static final String GUID_LABEL = "GUID_LABEL";
    public static final String NAME_LABEL = "NAME_LABEL";
    /**
     * The label key is the bundle ID, a dot and PROPAGATION_LIST_LABEL. The prefix constant has
     * the same name as the one in the transport-info class, but each class defines its own.
     */
    private final XiTypeInformation iTypeInformation =
     new XiTypeInformation(
     XiTypeId.PROPAGATIONLIST,
     "VIRTUALGUIOBJECT", // dialog
     ApplicationComponent.getApplicationId(), 
     false,
     new BabelMessage(TPINFO_LABELS_RESOURCE_BUNDLE_ID + "." + PROPAGATION_LIST_LABEL));

	
	
	/**
	 * Standard-Konstruktor
	 */
	public InternalTypeInformationPropagationList() {
		// name attribute
    	iTypeInformation.addAttributeInformation(
    	     "name", //field name
     	     0, 
     	     false,
     	     new BabelMessage(InternalTypeInformationPropagationList.TPINFO_LABELS_RESOURCE_BUNDLE_ID + "." + InternalTypeInformationPropagationList.NAME_LABEL));

		// key guid attribute
		iTypeInformation.addAttributeInformation(
    	     "guid", //field name
     	     0, 
     	     true,
     	     new BabelMessage(InternalTypeInformationPropagationList.TPINFO_LABELS_RESOURCE_BUNDLE_ID + "." + InternalTypeInformationPropagationList.GUID_LABEL));
	}

	public XiTypeId getTypeId() {
		return XiTypeId.PROPAGATIONLIST;
	}

	public XiTypeInformation getTypeInformation() {
		return iTypeInformation;
	}

}
