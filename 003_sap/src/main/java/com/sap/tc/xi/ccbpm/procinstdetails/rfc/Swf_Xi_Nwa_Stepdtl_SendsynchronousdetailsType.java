/*
 * Exposes the back-end structure for a synchronous send step as a read-only JCo proxy type with
 * seven elements. Three character fields cover the fault message name, its namespace and the
 * outcome. Four nested structures cover the payload source, receiver determination, response
 * message and service interface details. The descriptor is built once in the static block and
 * shared by all instances. Each getter reads through baseTypeData() by the index used at
 * registration, so the two must be changed together.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

/**
 * Back-end structure SWF_XI_NWA_STEPDTL_SENDSYNCHRONOUSDETAILS (RFC proxy type).
 */
public class Swf_Xi_Nwa_Stepdtl_SendsynchronousdetailsType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    /**
     * Set only in the static block and reused by every constructor call.
     */
    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The 7 matches indices 0 to 6. The repeated 797 is the running position after the last
        // element. The three character fields take 255 each, giving starts of 0, 255 and 510. The
        // four structures take 8 each, starting at 765, 773, 781 and 789, and 789 + 8 = 797.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_STEPDTL_SENDSYNCHRONOUSDETAILS", 7, 0, com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_SendsynchronousdetailsType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_STEPDTL_SENDSYNCHRONOUSDETAILS", 797, 797, -1);
        // Index 0, a character element at position 0 and 255 wide.
        descriptorSetElementProperties(descriptor, 0, "FAULTMESSAGENAME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Faultmessagename", java.lang.String.class, null, new java.lang.String[][]{}, "FAULTMESSAGENAME", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 1, "FAULTMESSAGENAMESPACE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Faultmessagenamespace", java.lang.String.class, null, new java.lang.String[][]{}, "FAULTMESSAGENAMESPACE", 255, 255, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // Last character element. It starts at 510, and 510 + 255 gives the 765 where the
        // structures begin.
        descriptorSetElementProperties(descriptor, 2, "OUTCOME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Outcome", java.lang.String.class, null, new java.lang.String[][]{}, "OUTCOME", 510, 510, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // Registering this and the three following entries constructs default instances of four
        // nested types, so loading this class initializes each of them.
        descriptorSetElementProperties(descriptor, 3, "PAYLOADTAKENFROMMESSAGE", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Payloadtakenfrommessage", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_PayloadtakenfrommessageType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_PayloadtakenfrommessageType(), new java.lang.String[][]{}, "PAYLOADTAKENFROMMESSAGE", 765, 765, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        descriptorSetElementProperties(descriptor, 4, "RECEIVERDETERMINATION", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Receiverdetermination", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ReceiverdeterminationType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ReceiverdeterminationType(), new java.lang.String[][]{}, "RECEIVERDETERMINATION", 773, 773, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        descriptorSetElementProperties(descriptor, 5, "RESPONSEMESSAGE", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Responsemessage", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ResponsemessageType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ResponsemessageType(), new java.lang.String[][]{}, "RESPONSEMESSAGE", 781, 781, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        // Last element, starting at 789.
        descriptorSetElementProperties(descriptor, 6, "SERVICEINTERFACEDETAILS", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Serviceinterfacedetails", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ServiceinterfacedetailsType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ServiceinterfacedetailsType(), new java.lang.String[][]{}, "SERVICEINTERFACEDETAILS", 789, 789, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Stepdtl_SendsynchronousdetailsType() {
        // The descriptor and generation info are both assigned during class initialization, before
        // this constructor can run.
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public java.lang.String getFaultmessagename() {
        // Index 0. The string getters here cover indices 0 to 2, and the structure getters cover 3
        // to 6.
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }


    public java.lang.String getFaultmessagenamespace() {
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }


    public java.lang.String getOutcome() {
        return (java.lang.String)baseTypeData().getElementValueAsString(2);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_PayloadtakenfrommessageType getPayloadtakenfrommessage() {
        // The cast holds only while index 3 is registered with
        // Swf_Xi_Nwa_Stepdtl_PayloadtakenfrommessageType.
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_PayloadtakenfrommessageType)baseTypeData().getElementValue(3);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ReceiverdeterminationType getReceiverdetermination() {
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ReceiverdeterminationType)baseTypeData().getElementValue(4);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ResponsemessageType getResponsemessage() {
        // Index 5 uses the same response type as the send-reply structure, where it sits at index
        // 2.
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ResponsemessageType)baseTypeData().getElementValue(5);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ServiceinterfacedetailsType getServiceinterfacedetails() {
        // Index 6, the last element, typed Swf_Xi_Nwa_Stepdtl_ServiceinterfacedetailsType.
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ServiceinterfacedetailsType)baseTypeData().getElementValue(6);
    }

}
