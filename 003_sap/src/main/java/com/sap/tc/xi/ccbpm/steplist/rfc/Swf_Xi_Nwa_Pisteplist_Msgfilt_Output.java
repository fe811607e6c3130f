/*
 * Response message of SWF_XI_NWA_PISTEPLIST_MSGFILT, whose only element is the step flat list
 * structure, read through one getter. The static block registers the element once per class load,
 * and the constructor binds each instance to the shared descriptor. The getter returns the object
 * stored in slot 0.
 */
package com.sap.tc.xi.ccbpm.steplist.rfc;

/**
 * Output of the function module SWF_XI_NWA_PISTEPLIST_MSGFILT.
 */
public class Swf_Xi_Nwa_Pisteplist_Msgfilt_Output extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The count 1 matches the single registration. The type-level 8 is that structure
        // element's whole share, matching the 8 the Input gives its filter slot.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_PISTEPLIST_MSGFILT.Output", 1, 0, com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_Pisteplist_Msgfilt_Output.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_PISTEPLIST_MSGFILT", 8, 8, -1);
        // A new default flat list instance is registered for this slot, where character elements
        // pass null.
        descriptorSetElementProperties(descriptor, 0, "PISTEPFLATLIST", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Pistepflatlist", com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_Stl_PistepflatlistType.class, new com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_Stl_PistepflatlistType(), new java.lang.String[][]{}, "PISTEPFLATLIST", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Pisteplist_Msgfilt_Output() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_Stl_PistepflatlistType getPistepflatlist() {
        // Casts slot 0 to the flat list type; any other stored type would raise
        // ClassCastException.
        return (com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_Stl_PistepflatlistType)baseTypeData().getElementValue(0);
    }

}
