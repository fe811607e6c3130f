/*
 * Reads one row of the back-end structure SWF_XI_NWA_SRVINTFDETAIL: three character fields,
 * OPERATION, SERVICEINTERFACENAME and SERVICEINTERFACENAMESPACE, each mapped to java.lang.String.
 * The static initializer builds the class-wide descriptor with an element count of 3 that matches
 * the three registrations. Each getter reads its slot as a string.
 * Swf_Xi_Nwa_SrvintfdetailType_List holds rows of this type, and the class itself offers no
 * setters.
 */
package com.sap.tc.xi.ccbpm.f4help.rfc;

/**
 * Back-end structure SWF_XI_NWA_SRVINTFDETAIL (RFC proxy type).
 */
public class Swf_Xi_Nwa_SrvintfdetailType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The count 3 agrees with the three elements registered at indexes 0, 1 and 2; adding a
        // field means changing both.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_SRVINTFDETAIL", 3, 0, com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_SrvintfdetailType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_SRVINTFDETAIL", 765, 765, -1);
        descriptorSetElementProperties(descriptor, 0, "OPERATION", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Operation", java.lang.String.class, null, new java.lang.String[][]{}, "OPERATION", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 1, "SERVICEINTERFACENAME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Serviceinterfacename", java.lang.String.class, null, new java.lang.String[][]{}, "SERVICEINTERFACENAME", 255, 255, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 2, "SERVICEINTERFACENAMESPACE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Serviceinterfacenamespace", java.lang.String.class, null, new java.lang.String[][]{}, "SERVICEINTERFACENAMESPACE", 510, 510, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_SrvintfdetailType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    /**
     * Slots 0, 1 and 2 map to OPERATION, SERVICEINTERFACENAME and SERVICEINTERFACENAMESPACE in
     * that order; each getter must use the index of its own field.
     */
    public java.lang.String getOperation() {
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }


    public java.lang.String getServiceinterfacename() {
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }


    public java.lang.String getServiceinterfacenamespace() {
        return (java.lang.String)baseTypeData().getElementValueAsString(2);
    }

}
