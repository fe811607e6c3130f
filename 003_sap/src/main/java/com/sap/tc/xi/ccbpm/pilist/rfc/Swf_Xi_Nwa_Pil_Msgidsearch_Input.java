/*
 * Carries the single request value of SWF_XI_NWA_PIL_MSGIDSEARCH, a message ID string, as a
 * JCo-backed proxy record. A descriptor built once in the static initializer declares the element
 * as a character field. Instances share that descriptor, and the setter stores the value by
 * element index.
 */
package com.sap.tc.xi.ccbpm.pilist.rfc;

/**
 * Input of the function module SWF_XI_NWA_PIL_MSGIDSEARCH.
 */
public class Swf_Xi_Nwa_Pil_Msgidsearch_Input extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The record size of 255 is just the width of the one MESSAGEID character element, which
        // starts at 0.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_PIL_MSGIDSEARCH.Input", 1, 0, com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Msgidsearch_Input.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_PIL_MSGIDSEARCH", 255, 255, -1);
        descriptorSetElementProperties(descriptor, 0, "MESSAGEID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Messageid", java.lang.String.class, null, new java.lang.String[][]{}, "MESSAGEID", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Pil_Msgidsearch_Input() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public void setMessageid(java.lang.String Messageid) {
        // Index 0 must stay aligned with the MESSAGEID element declared in the static block.
        baseTypeData().setElementValue(0, Messageid);
    }

}
