/*
 * Describes the single import parameter of SWF_XI_NWA_POV_PROCESSDETAILS: a character field named
 * TASK, mapped to a Java String at index 0. The static block builds the shared descriptor, the
 * constructor binds each instance to it, and the one setter fills the field.
 */
package com.sap.tc.xi.ccbpm.poverview.rfc;

/**
 * Input of the function module SWF_XI_NWA_POV_PROCESSDETAILS.
 */
public class Swf_Xi_Nwa_Pov_Processdetails_Input extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_POV_PROCESSDETAILS.Input", 1, 0, com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_Pov_Processdetails_Input.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_POV_PROCESSDETAILS", 255, 255, -1);
        // Unlike the other inputs, this parameter is a plain JCO.TYPE_CHAR string rather than a
        // structure, so no prototype object is passed.
        descriptorSetElementProperties(descriptor, 0, "TASK", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Task", java.lang.String.class, null, new java.lang.String[][]{}, "TASK", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Pov_Processdetails_Input() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public void setTask(java.lang.String Task) {
        // Hands the String straight to the framework's data under index 0, with no conversion in
        // this class.
        baseTypeData().setElementValue(0, Task);
    }

}
