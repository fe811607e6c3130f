/*
 * Describes a four-field character record once, in a static descriptor shared by every instance,
 * and gives each field a string getter and setter. The class initializer builds the descriptor
 * before any constructor can run. The constructor hands it to AbstractType together with the JCo
 * connection type. Each accessor then reads or writes the element slot whose index was assigned in
 * that initializer. The input message type uses this record both for its single SENDER structure
 * and as the row of its RECEIVERS table.
 */
package com.sap.aii.af.service.alerting;

/**
 * Proxy type of the RFC function SXMS_ALERT_ERROR_RECEIVE (its structure SXI_FROMORTO); each
 * element is read and written by its position in the type descriptor.
 */
public class Sxi_FromortoType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1115762590L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1262943446783L);

    static {
        // Declares 4 elements and a total width of 495, and the start and width values in the
        // calls below chain up to it: PARTY starts at 0 with width 60, SERVICE at 60 with 60,
        // NAMESPACE at 120 with 255, NAME at 375 with 120, and 375 + 120 = 495; each width also
        // appears as the element's maxLength facet.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SXI_FROMORTO", 4, 0, Sxi_FromortoType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SXI_FROMORTO", 495, 495, -1, null);
        descriptorSetElementProperties(descriptor, 0, "PARTY", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Party", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "60"}}, "PARTY", 0, 0, -1, 60, 60, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, null);
        descriptorSetElementProperties(descriptor, 1, "SERVICE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Service", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "60"}}, "SERVICE", 60, 60, -1, 60, 60, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, null);
        descriptorSetElementProperties(descriptor, 2, "NAMESPACE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Namespace", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "255"}}, "NAMESPACE", 120, 120, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, null);
        descriptorSetElementProperties(descriptor, 3, "NAME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Name", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "120"}}, "NAME", 375, 375, -1, 120, 120, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, null);
        staticDescriptor = descriptor;
    }

    /**
     * No per-instance value is set here; every instance starts from the same shared descriptor and
     * generation info.
     */
    public Sxi_FromortoType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    /**
     * Index 0 here and in setParty must match the index PARTY gets in the static initializer;
     * reordering those calls without changing the accessors would swap the fields read and
     * written.
     */
    public java.lang.String getParty() {
        return baseTypeData().getElementValueAsString(0);
    }

    public void setParty(java.lang.String Party) {
        baseTypeData().setElementValue(0, Party);
    }

    public java.lang.String getService() {
        return baseTypeData().getElementValueAsString(1);
    }

    public void setService(java.lang.String Service) {
        baseTypeData().setElementValue(1, Service);
    }

    public java.lang.String getNamespace() {
        return baseTypeData().getElementValueAsString(2);
    }

    public void setNamespace(java.lang.String Namespace) {
        baseTypeData().setElementValue(2, Namespace);
    }

    public java.lang.String getName() {
        return baseTypeData().getElementValueAsString(3);
    }

    public void setName(java.lang.String Name) {
        baseTypeData().setElementValue(3, Name);
    }
}
