/*
 * Reads a structure that combines a nested MESSAGEDETAILS structure, a table of receivers and a
 * SENDCONTEXT character field. The descriptor, made once in the static initializer, fixes the
 * index, JCo type and Java class of each element. The getters read those indexes back, casting the
 * nested structure, converting the receiver list into an array and reading the character field as
 * a string.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

/**
 * Back-end structure SWF_XI_NWA_STEPDTL_RECEIVERDETERMINATIONDETAILS (RFC proxy type).
 */
public class Swf_Xi_Nwa_Stepdtl_ReceiverdeterminationdetailsType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // 271 = 16 + 255: the structure at 0 and the table at 8 each step the pair by 8, and only
        // the final CHAR field adds 255.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_STEPDTL_RECEIVERDETERMINATIONDETAILS", 3, 0, com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ReceiverdeterminationdetailsType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_STEPDTL_RECEIVERDETERMINATIONDETAILS", 271, 271, -1);
        // A fresh MessagedetailsType serves as the template, so loading this class also
        // initializes MessagedetailsType.
        descriptorSetElementProperties(descriptor, 0, "MESSAGEDETAILS", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Messagedetails", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_MessagedetailsType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_MessagedetailsType(), new java.lang.String[][]{}, "MESSAGEDETAILS", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        // Registered like the receiver table in the receiver-determination structure, but at index
        // 1 and pair 8, so getReceivers here must read index 1, not 0.
        descriptorSetElementProperties(descriptor, 1, "RECEIVERS", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Receivers", com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_ReceiverType_List.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_ReceiverType(), new java.lang.String[][]{}, "RECEIVERS", 8, 8, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0);
        descriptorSetElementProperties(descriptor, 2, "SENDCONTEXT", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Sendcontext", java.lang.String.class, null, new java.lang.String[][]{}, "SENDCONTEXT", 16, 16, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Stepdtl_ReceiverdeterminationdetailsType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_MessagedetailsType getMessagedetails() {
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_MessagedetailsType)baseTypeData().getElementValue(0);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_ReceiverType[] getReceivers() {
        com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_ReceiverType_List list$ = (com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_ReceiverType_List)baseTypeData().getElementValue(1);
        // A null from getElementValue passes through as null; otherwise
        // toArraySwf_Xi_Nwa_ReceiverType converts the list into a ReceiverType array.
        return list$ == null ? null : list$.toArraySwf_Xi_Nwa_ReceiverType();
    }


    public java.lang.String getSendcontext() {
        return (java.lang.String)baseTypeData().getElementValueAsString(2);
    }

}
