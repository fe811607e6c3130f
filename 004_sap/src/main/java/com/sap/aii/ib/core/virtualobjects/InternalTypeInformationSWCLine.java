/*
 * Describes the software component line virtual type with type SWCLINE, the VIRTUALGUIOBJECT
 * dialog and the fixed application "REPOSITORY". It has two attributes, "name" then "vendor", both
 * registered with the flag true. Their field names come from SWCLineConstants, and this order
 * matches the order in which SoftwareCompLine passes name and vendor to XiKey.getInstance.
 */
package com.sap.aii.ib.core.virtualobjects;

import com.sap.aii.ib.bom.gen.InternalTypeInformationService;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/*
 * The virtual object Interface for the <SWC line> Service.
 */
public class InternalTypeInformationSWCLine
    implements InternalTypeInformationService, SWCLineConstants {


    public static final String SWCLINE_LABELS_RESOURCE_BUNDLE_ID = "com.sap.aii.ib.core.virtualobjects.rb_VirtualObjectLabels";
    public static final String SWCLINE_LABEL = "SWCLINE_LABEL";
    public static final String NAME_LABEL = "NAME_LABEL";
    public static final String VENDOR_LABEL = "VENDOR_LABEL";
    /**
     * Built in the field initializer, so it already exists when the constructor body adds the two
     * attributes. Each label key joins the bundle ID and the label name with a dot.
     */
    private final XiTypeInformation iTypeInformation =
    	new XiTypeInformation(
    			XiTypeId.SWCLINE,
    			"VIRTUALGUIOBJECT",
    			"REPOSITORY",
    			false,
    			new BabelMessage(SWCLINE_LABELS_RESOURCE_BUNDLE_ID + "." +
                             InternalTypeInformationSWCLine.SWCLINE_LABEL));


	
	
	/**
	 * Standard-Konstruktor
	 */
	public InternalTypeInformationSWCLine() {
		// key attribute
		iTypeInformation.addAttributeInformation(
				InternalTypeInformationSWCLine.NAME, //field name
				0,
				true,
				new BabelMessage(InternalTypeInformationSWCLine.SWCLINE_LABELS_RESOURCE_BUNDLE_ID + "." + InternalTypeInformationSWCLine.NAME_LABEL));

		// key attribute
		iTypeInformation.addAttributeInformation(
				InternalTypeInformationSWCLine.VENDOR, //field name
				0,
				true,
				new BabelMessage(InternalTypeInformationSWCLine.SWCLINE_LABELS_RESOURCE_BUNDLE_ID + "." + InternalTypeInformationSWCLine.VENDOR_LABEL));
	}

	public XiTypeId getTypeId() {
		return XiTypeId.SWCLINE;
	}

	public XiTypeInformation getTypeInformation() {
		return iTypeInformation;
	}

}
