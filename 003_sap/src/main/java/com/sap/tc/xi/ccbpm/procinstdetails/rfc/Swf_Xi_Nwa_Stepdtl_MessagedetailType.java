/*
 * Wraps a record of two nested structures describing a message: its Swf_Xi_Nwa_Stepdtl_MessageType
 * identity and a Swf_Xi_Nwa_Stepdtl_ServiceinterfacedetailType. The static block registers both
 * and publishes the descriptor, the constructor passes it to AbstractType, and the two getters
 * return the objects at indexes 0 and 1.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

/**
 * Back-end structure SWF_XI_NWA_STEPDTL_MESSAGEDETAIL (RFC proxy type).
 */
public class Swf_Xi_Nwa_Stepdtl_MessagedetailType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // Count 2 and total 16 match two structure elements starting at 0 and 8.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_STEPDTL_MESSAGEDETAIL", 2, 0, com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_MessagedetailType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_STEPDTL_MESSAGEDETAIL", 16, 16, -1);
        // A fresh Swf_Xi_Nwa_Stepdtl_MessageType is created here as the element's instance. Doing
        // so runs that class's static initialization during this one.
        descriptorSetElementProperties(descriptor, 0, "MESSAGE", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Message", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_MessageType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_MessageType(), new java.lang.String[][]{}, "MESSAGE", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        // Starts at 8, right after MESSAGE. This layout matches the acknowledged and details
        // variants shown here.
        descriptorSetElementProperties(descriptor, 1, "SERVICEINTERFACEDETAIL", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Serviceinterfacedetail", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ServiceinterfacedetailType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ServiceinterfacedetailType(), new java.lang.String[][]{}, "SERVICEINTERFACEDETAIL", 8, 8, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Stepdtl_MessagedetailType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_MessageType getMessage() {
        // The cast must agree with the class registered for index 0.
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_MessageType)baseTypeData().getElementValue(0);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ServiceinterfacedetailType getServiceinterfacedetail() {
        // Returns element 1 with no null check. The cast must agree with the
        // SERVICEINTERFACEDETAIL registration.
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ServiceinterfacedetailType)baseTypeData().getElementValue(1);
    }

}
