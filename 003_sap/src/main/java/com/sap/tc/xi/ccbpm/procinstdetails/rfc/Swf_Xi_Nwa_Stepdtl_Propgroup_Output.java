/*
 * Holds the result of SWF_XI_NWA_STEPDTL_PROPGROUP, which is a single structure parameter,
 * PROPERTYGROUP, returned as a Swf_Xi_Nwa_PropertygroupType. Its descriptor is built once as
 * WSDL_MESSAGE_FOR_JCO with one element, and the only getter reads element 0 back.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

/**
 * Output of the function module SWF_XI_NWA_STEPDTL_PROPGROUP.
 */
public class Swf_Xi_Nwa_Stepdtl_Propgroup_Output extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The .Output suffix separates this descriptor from the Input one for the same function
        // module; the 8 total matches the 8-step that nested structures take elsewhere in this
        // package.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_STEPDTL_PROPGROUP.Output", 1, 0, com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Propgroup_Output.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_STEPDTL_PROPGROUP", 8, 8, -1);
        // Registered with a fresh PropertygroupType instance and JCO.TYPE_STRUCTURE, so loading
        // this class also initializes PropertygroupType.
        descriptorSetElementProperties(descriptor, 0, "PROPERTYGROUP", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Propertygroup", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_PropertygroupType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_PropertygroupType(), new java.lang.String[][]{}, "PROPERTYGROUP", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Stepdtl_Propgroup_Output() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_PropertygroupType getPropertygroup() {
        // Returns the stored object cast to PropertygroupType rather than a string conversion.
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_PropertygroupType)baseTypeData().getElementValue(0);
    }

}
