/*
 * Read-only record with one character field, BRANCHTAKEN. The static descriptor defines its single
 * slot, and getBranchtaken reads slot 0 from baseTypeData() as a string.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

/**
 * Back-end structure SWF_XI_NWA_STEPDTL_SWITCHDETAILS (RFC proxy type).
 */
public class Swf_Xi_Nwa_Stepdtl_SwitchdetailsType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The record total of 255 equals the width of its only character element, which starts at
        // 0.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_STEPDTL_SWITCHDETAILS", 1, 0, com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_SwitchdetailsType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_STEPDTL_SWITCHDETAILS", 255, 255, -1);
        descriptorSetElementProperties(descriptor, 0, "BRANCHTAKEN", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Branchtaken", java.lang.String.class, null, new java.lang.String[][]{}, "BRANCHTAKEN", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Stepdtl_SwitchdetailsType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public java.lang.String getBranchtaken() {
        // Slot 0 is the only element, so this is the class's only accessor.
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }

}
