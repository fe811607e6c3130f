/*
 * Describes a structure that pairs a table of message references with one nested service-interface
 * structure. The static block registers the table at slot 0 and the structure at slot 1.
 * getMessagereflist converts the stored list to an array, and getServiceinterfacedetail casts the
 * structure. The slot order is the reverse of the container-element structure, where the single
 * structure comes first.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

/**
 * Back-end structure SWF_XI_NWA_STEPDTL_CONTAINERELEMMSGLIST (RFC proxy type).
 */
public class Swf_Xi_Nwa_Stepdtl_ContainerelemmsglistType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // Count 2 matches slots 0 and 1. 16 is the total of the two 8 values declared for the
        // nested slots.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_STEPDTL_CONTAINERELEMMSGLIST", 2, 0, com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ContainerelemmsglistType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_STEPDTL_CONTAINERELEMMSGLIST", 16, 16, -1);
        // The table slot declares 0, -1, JCO.TYPE_TABLE and the list class
        // Swf_Xi_Nwa_MessagerefType_List. Its template is one Swf_Xi_Nwa_MessagerefType row.
        descriptorSetElementProperties(descriptor, 0, "MESSAGEREFLIST", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Messagereflist", com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_MessagerefType_List.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_MessagerefType(), new java.lang.String[][]{}, "MESSAGEREFLIST", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0);
        // A single structure slot with leading value 8, after the table's 8. Its template instance
        // initializes Swf_Xi_Nwa_Stepdtl_ServiceinterfacedetailType when this class loads.
        descriptorSetElementProperties(descriptor, 1, "SERVICEINTERFACEDETAIL", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Serviceinterfacedetail", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ServiceinterfacedetailType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ServiceinterfacedetailType(), new java.lang.String[][]{}, "SERVICEINTERFACEDETAIL", 8, 8, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Stepdtl_ContainerelemmsglistType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    /**
     * Returns null when slot 0 holds no list. Otherwise it returns the array that
     * toArraySwf_Xi_Nwa_MessagerefType builds, so an absent table and an empty one can look
     * different to callers.
     */
    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_MessagerefType[] getMessagereflist() {
        com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_MessagerefType_List list$ = (com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_MessagerefType_List)baseTypeData().getElementValue(0);
        return list$ == null ? null : list$.toArraySwf_Xi_Nwa_MessagerefType();
    }


    /**
     * A plain cast of slot 1. An empty slot gives null.
     */
    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ServiceinterfacedetailType getServiceinterfacedetail() {
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ServiceinterfacedetailType)baseTypeData().getElementValue(1);
    }

}
