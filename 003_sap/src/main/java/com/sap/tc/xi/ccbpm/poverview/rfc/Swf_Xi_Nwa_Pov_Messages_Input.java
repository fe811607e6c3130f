/*
 * Describes the two import parameters of SWF_XI_NWA_POV_MESSAGES for the Java Connector: a decimal
 * named MAXROWCOUNT at index 0 and a process filter structure at index 1. The shared static
 * descriptor fixes each parameter's slot, and the two setters write into those slots of the
 * instance's data. The order is the reverse of the two figures input classes, where the filter
 * sits at index 0.
 */
package com.sap.tc.xi.ccbpm.poverview.rfc;

/**
 * Input of the function module SWF_XI_NWA_POV_MESSAGES.
 */
public class Swf_Xi_Nwa_Pov_Messages_Input extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_POV_MESSAGES.Input", 2, 0, com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_Pov_Messages_Input.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_POV_MESSAGES", 24, 24, -1);
        // Being a simple BCD value, the decimal gets null as its prototype.
        descriptorSetElementProperties(descriptor, 0, "MAXROWCOUNT", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Maxrowcount", java.math.BigDecimal.class, null, new java.lang.String[][]{}, "MAXROWCOUNT", 0, 0, -1, 16, 16, 0, com.sap.mw.jco.JCO.TYPE_BCD, 0);
        // The Swf_Xi_Nwa_ProcessfilterType prototype initializes that class during this block.
        descriptorSetElementProperties(descriptor, 1, "PROCESSFILTER", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Processfilter", com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_ProcessfilterType.class, new com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_ProcessfilterType(), new java.lang.String[][]{}, "PROCESSFILTER", 16, 16, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Pov_Messages_Input() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public void setMaxrowcount(java.math.BigDecimal Maxrowcount) {
        // Slot 0 here is the decimal. Setter code copied from the figures inputs, where 0 is the
        // filter, needs its indexes swapped.
        baseTypeData().setElementValue(0, Maxrowcount);
    }


    public void setProcessfilter(com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_ProcessfilterType Processfilter) {
        // Slot 1 here is the filter, matching the PROCESSFILTER registration.
        baseTypeData().setElementValue(1, Processfilter);
    }

}
