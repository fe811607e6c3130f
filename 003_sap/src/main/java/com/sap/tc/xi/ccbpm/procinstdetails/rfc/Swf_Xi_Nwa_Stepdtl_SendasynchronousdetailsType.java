/*
 * Exposes the back-end structure that records an asynchronous send step as a read-only JCo proxy
 * type with nine elements. Five of them are character fields read as strings, and four are nested
 * structures returned as their own proxy types. The static block registers every element once in a
 * descriptor shared by all instances. Each getter then fetches its element through baseTypeData()
 * by the same index used there. Changing the order of the descriptor calls therefore means
 * updating the matching getter indexes as well.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

/**
 * Back-end structure SWF_XI_NWA_STEPDTL_SENDASYNCHRONOUSDETAILS (RFC proxy type).
 */
public class Swf_Xi_Nwa_Stepdtl_SendasynchronousdetailsType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    /**
     * Built once in the static block; every instance shares this single layout description.
     */
    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The 9 matches the nine elements at indices 0 to 8. The repeated 1307 is the running
        // position after the last element. Character fields advance that position by 255 and
        // structure fields by 8, giving starts of 0, 255, 510, 518, 773, 781, 1036, 1291 and 1299,
        // and then 1299 + 8 = 1307. Inserting or removing a field shifts every later start and
        // this total.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_STEPDTL_SENDASYNCHRONOUSDETAILS", 9, 0, com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_SendasynchronousdetailsType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_STEPDTL_SENDASYNCHRONOUSDETAILS", 1307, 1307, -1);
        // Character element at index 0, mapped to java.lang.String with a width of 255 starting at
        // position 0.
        descriptorSetElementProperties(descriptor, 0, "ACKNOWLEDGEMENTTYPE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Acknowledgementtype", java.lang.String.class, null, new java.lang.String[][]{}, "ACKNOWLEDGEMENTTYPE", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 1, "CONVERSATIONID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Conversationid", java.lang.String.class, null, new java.lang.String[][]{}, "CONVERSATIONID", 255, 255, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // First nested structure. It starts at 510, and the next element starts at 518, eight
        // positions later.
        descriptorSetElementProperties(descriptor, 2, "MESSAGESENT", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Messagesent", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_MessagesentType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_MessagesentType(), new java.lang.String[][]{}, "MESSAGESENT", 510, 510, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        descriptorSetElementProperties(descriptor, 3, "OUTCOME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Outcome", java.lang.String.class, null, new java.lang.String[][]{}, "OUTCOME", 518, 518, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // Each structure entry passes both the class and a freshly built default instance of it,
        // so loading this class also initializes Swf_Xi_Nwa_Stepdtl_PayloadtakenfrommessageType
        // and the other nested types.
        descriptorSetElementProperties(descriptor, 4, "PAYLOADTAKENFROMMESSAGE", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Payloadtakenfrommessage", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_PayloadtakenfrommessageType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_PayloadtakenfrommessageType(), new java.lang.String[][]{}, "PAYLOADTAKENFROMMESSAGE", 773, 773, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        descriptorSetElementProperties(descriptor, 5, "QOS", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Qos", java.lang.String.class, null, new java.lang.String[][]{}, "QOS", 781, 781, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 6, "QUEUENAME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Queuename", java.lang.String.class, null, new java.lang.String[][]{}, "QUEUENAME", 1036, 1036, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 7, "RECEIVERDETERMINATION", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Receiverdetermination", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ReceiverdeterminationType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ReceiverdeterminationType(), new java.lang.String[][]{}, "RECEIVERDETERMINATION", 1291, 1291, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        // Last element. Its start of 1299 plus 8 gives the total of 1307 declared above.
        descriptorSetElementProperties(descriptor, 8, "SERVICEINTERFACEDETAILS", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Serviceinterfacedetails", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ServiceinterfacedetailsType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ServiceinterfacedetailsType(), new java.lang.String[][]{}, "SERVICEINTERFACEDETAILS", 1299, 1299, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Stepdtl_SendasynchronousdetailsType() {
        // The descriptor and generation info passed here are both already set when the class
        // initializes, so construction never sees a null layout.
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public java.lang.String getAcknowledgementtype() {
        // Index 0. A getter that reads the wrong index returns another field's text or fails its
        // cast.
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }


    public java.lang.String getConversationid() {
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_MessagesentType getMessagesent() {
        // The cast holds only while index 2 is registered with Swf_Xi_Nwa_Stepdtl_MessagesentType.
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_MessagesentType)baseTypeData().getElementValue(2);
    }


    public java.lang.String getOutcome() {
        return (java.lang.String)baseTypeData().getElementValueAsString(3);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_PayloadtakenfrommessageType getPayloadtakenfrommessage() {
        // Index 4 is the payload structure registered at start 773.
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_PayloadtakenfrommessageType)baseTypeData().getElementValue(4);
    }


    public java.lang.String getQos() {
        return (java.lang.String)baseTypeData().getElementValueAsString(5);
    }


    public java.lang.String getQueuename() {
        // Index 6 is the character field starting at 1036, the last string element before the two
        // trailing structures.
        return (java.lang.String)baseTypeData().getElementValueAsString(6);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ReceiverdeterminationType getReceiverdetermination() {
        // The cast depends on index 7 being registered with
        // Swf_Xi_Nwa_Stepdtl_ReceiverdeterminationType.
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ReceiverdeterminationType)baseTypeData().getElementValue(7);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ServiceinterfacedetailsType getServiceinterfacedetails() {
        // Index 8 is the last element, and its type is shared with the reply and synchronous
        // detail structures.
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ServiceinterfacedetailsType)baseTypeData().getElementValue(8);
    }

}
