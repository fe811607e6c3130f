/*
 * Exposes the back-end structure for a send-reply step as a read-only JCo proxy type. It has one
 * character element, the outcome, and three nested structures: request message, response message
 * and service interface details. The descriptor is built once in the static block and shared by
 * all instances. The getters fetch elements from it by registration index, so indexes and
 * descriptor order must change together.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

/**
 * Back-end structure SWF_XI_NWA_STEPDTL_SENDREPLYDETAILS (RFC proxy type).
 */
public class Swf_Xi_Nwa_Stepdtl_SendreplydetailsType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned only in the static block; it holds the four-element layout used by every instance.
     */
    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The 4 matches the elements at indices 0 to 3. The repeated 279 is the running position
        // after the last element: the outcome takes 255 (0 to 255), and each of the three
        // structures takes 8, giving starts of 255, 263 and 271 and a total of 271 + 8 = 279.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_STEPDTL_SENDREPLYDETAILS", 4, 0, com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_SendreplydetailsType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_STEPDTL_SENDREPLYDETAILS", 279, 279, -1);
        // Only character element, at index 0 and position 0, 255 wide.
        descriptorSetElementProperties(descriptor, 0, "OUTCOME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Outcome", java.lang.String.class, null, new java.lang.String[][]{}, "OUTCOME", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // Registering this entry constructs a default Swf_Xi_Nwa_Stepdtl_RequestmessageType. The
        // next two entries do the same for their types, so loading this class initializes all
        // three.
        descriptorSetElementProperties(descriptor, 1, "REQUESTMESSAGE", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Requestmessage", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_RequestmessageType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_RequestmessageType(), new java.lang.String[][]{}, "REQUESTMESSAGE", 255, 255, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        descriptorSetElementProperties(descriptor, 2, "RESPONSEMESSAGE", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Responsemessage", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ResponsemessageType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ResponsemessageType(), new java.lang.String[][]{}, "RESPONSEMESSAGE", 263, 263, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        // Last element, starting at 271. Adding a field after it means raising both the count and
        // the 279 total.
        descriptorSetElementProperties(descriptor, 3, "SERVICEINTERFACEDETAILS", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Serviceinterfacedetails", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ServiceinterfacedetailsType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ServiceinterfacedetailsType(), new java.lang.String[][]{}, "SERVICEINTERFACEDETAILS", 271, 271, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Stepdtl_SendreplydetailsType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public java.lang.String getOutcome() {
        // Reads index 0 as a string. This is the only string getter in the class.
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_RequestmessageType getRequestmessage() {
        // The cast holds only while index 1 is registered with
        // Swf_Xi_Nwa_Stepdtl_RequestmessageType. The same rule binds the next two getters to
        // indices 2 and 3.
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_RequestmessageType)baseTypeData().getElementValue(1);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ResponsemessageType getResponsemessage() {
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ResponsemessageType)baseTypeData().getElementValue(2);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ServiceinterfacedetailsType getServiceinterfacedetails() {
        // Index 3 uses the same service interface type as the asynchronous and synchronous detail
        // structures.
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ServiceinterfacedetailsType)baseTypeData().getElementValue(3);
    }

}
