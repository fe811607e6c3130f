/*
 * Describes the virtual folder virtual type with type VIRTUAL_FOLDER, the VIRTUALGUIOBJECT dialog,
 * the fixed application "REPOSITORY" and a single attribute named by KEY_FIELD.
 */
package com.sap.aii.ib.core.virtualobjects;

import com.sap.aii.ib.bom.gen.InternalTypeInformationService;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * The <Virtual Folder> Service.
 */
public class InternalTypeInformationVirtualFolder implements InternalTypeInformationService {


	/**
	 * Unlike the sibling classes, this prefix already ends in a dot, so labels are built as RB
	 * plus the label name, for example RB + VIRTUAL_FOLDER_LABEL, with no extra separator.
	 */
	public static final String RB = "com.sap.aii.ib.core.virtualobjects.rb_VirtualObjectLabels.";
    public static final String VIRTUAL_FOLDER_LABEL = "VIRTUAL_FOLDER_LABEL";
    public static final String VIRTUAL_FOLDER_NAME_LABEL = "VIRTUAL_FOLDER_NAME_LABEL";
    /**
     * The field name registered for the folder's only attribute.
     */
    public static final String KEY_FIELD = "name";
    private final XiTypeInformation iTypeInformation =
     new XiTypeInformation(
     XiTypeId.VIRTUAL_FOLDER,
     "VIRTUALGUIOBJECT", // dialog
     "REPOSITORY",
     false,
     new BabelMessage(RB + VIRTUAL_FOLDER_LABEL));

	
	
	/**
	 * Standard-Konstruktor
	 */
	public InternalTypeInformationVirtualFolder() {
		// key name attribute
    	iTypeInformation.addAttributeInformation(
    	     KEY_FIELD,   // field name
     	     0, 
     	     true,
     	     new BabelMessage(RB +  VIRTUAL_FOLDER_NAME_LABEL));

	}

	public XiTypeId getTypeId() {
		return XiTypeId.VIRTUAL_FOLDER;
	}

	public XiTypeInformation getTypeInformation() {
		return iTypeInformation;
	}

}
