/*
 * Describes the namespace virtual type with type NAMESPACE, the VIRTUALGUIOBJECT dialog and the
 * fixed application "REPOSITORY". It has one attribute, whose field name is the NAME constant
 * ("name") inherited from NamespaceConstants.
 */
package com.sap.aii.ib.core.virtualobjects;

import com.sap.aii.ib.bom.gen.InternalTypeInformationService;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * The <Namespace> Service.
 */
public class InternalTypeInformationNamespace 
	implements InternalTypeInformationService, NamespaceConstants {



	public static final String NAMESPACE_LABELS_RESOURCE_BUNDLE_ID = "com.sap.aii.ib.core.virtualobjects.rb_VirtualObjectLabels";
    public static final String NAMESPACE_LABEL = "NAMESPACE_LABEL";
    public static final String NAME_LABEL = "NAME_LABEL";
    /**
     * Created during field initialization, before the constructor registers the name attribute.
     */
    private final XiTypeInformation iTypeInformation = 
    	new XiTypeInformation(
    			XiTypeId.NAMESPACE,
    			"VIRTUALGUIOBJECT",
    			"REPOSITORY",
    			false,
    			new BabelMessage(NAMESPACE_LABELS_RESOURCE_BUNDLE_ID + "." + InternalTypeInformationNamespace.NAMESPACE_LABEL));


	
	
	/**
	 * Standard-Konstruktor
	 */
	public InternalTypeInformationNamespace() {
		// key nameattribute
		iTypeInformation.addAttributeInformation(  
    			NAME,					//field name
     			0,
     			true ,
     			new BabelMessage(InternalTypeInformationNamespace.NAMESPACE_LABELS_RESOURCE_BUNDLE_ID + "." + InternalTypeInformationNamespace.NAMESPACE_LABEL),
     			255);
    			
	}
	
	public XiTypeId getTypeId() {
		return XiTypeId.NAMESPACE;
	}

	/**
	 * Liefert die TypeInformation zurück.
	 */
	public XiTypeInformation getTypeInformation() {
	  	// Returns the same instance on every call, already holding the name attribute with the
	  	// extra argument 255 that only this type passes.
	  	return iTypeInformation;
	}
}
