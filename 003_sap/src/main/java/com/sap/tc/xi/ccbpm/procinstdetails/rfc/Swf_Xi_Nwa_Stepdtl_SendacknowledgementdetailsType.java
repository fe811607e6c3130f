/*
 * Exposes one back-end structure as a JCo-backed proxy type with two read-only elements: a
 * character field and a nested structure. The static block builds one descriptor that every
 * instance shares. Each getter reads its element by the index it was registered under, so the
 * indexes in the getters and in the descriptor calls must stay in step.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

/**
 * Back-end structure SWF_XI_NWA_STEPDTL_SENDACKNOWLEDGEMENTDETAILS (RFC proxy type).
 */
public class Swf_Xi_Nwa_Stepdtl_SendacknowledgementdetailsType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    /**
     * Set once in the static block and passed to every constructor call; it fixes the count,
     * names, order and layout of the elements.
     */
    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The 2 matches the two elements registered at indices 0 and 1. The repeated 263 is the
        // position after the last element: 255 for the character field plus 8 for the nested
        // structure.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_STEPDTL_SENDACKNOWLEDGEMENTDETAILS", 2, 0, com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_SendacknowledgementdetailsType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_STEPDTL_SENDACKNOWLEDGEMENTDETAILS", 263, 263, -1);
        descriptorSetElementProperties(descriptor, 0, "ACKNOWLEDGEMENTTYPE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Acknowledgementtype", java.lang.String.class, null, new java.lang.String[][]{}, "ACKNOWLEDGEMENTTYPE", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // The nested structure starts at 255. Building this entry constructs a default
        // Swf_Xi_Nwa_Stepdtl_MessageacknowledgedType, so loading this class also initializes that
        // class.
        descriptorSetElementProperties(descriptor, 1, "MESSAGEACKNOWLEDGED", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Messageacknowledged", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_MessageacknowledgedType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_MessageacknowledgedType(), new java.lang.String[][]{}, "MESSAGEACKNOWLEDGED", 255, 255, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Stepdtl_SendacknowledgementdetailsType() {
        // Relies on the static block having finished, which class initialization guarantees before
        // any constructor runs.
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public java.lang.String getAcknowledgementtype() {
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_MessageacknowledgedType getMessageacknowledged() {
        // The cast holds only while index 1 is registered with
        // Swf_Xi_Nwa_Stepdtl_MessageacknowledgedType.
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_MessageacknowledgedType)baseTypeData().getElementValue(1);
    }

}
