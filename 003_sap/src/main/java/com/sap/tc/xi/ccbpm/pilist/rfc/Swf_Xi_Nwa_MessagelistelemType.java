/*
 * Holds one row of seven character fields for the back-end structure SWF_XI_NWA_MESSAGELISTELEM
 * and exposes them to Java callers. A static initializer builds one descriptor that names each
 * field, its Java type and its index. The constructor hands that shared descriptor to
 * AbstractType. Each getter then reads its field from baseTypeData() by that same index. No setter
 * is declared, so nothing in this class writes the fields.
 */
package com.sap.tc.xi.ccbpm.pilist.rfc;

/**
 * Back-end structure SWF_XI_NWA_MESSAGELISTELEM (RFC proxy type).
 */
public class Swf_Xi_Nwa_MessagelistelemType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    /**
     * Built once in the static block and shared by every instance. The index given to each element
     * there is the index the getters pass to baseTypeData().
     */
    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    /**
     * Passed to the superclass together with the descriptor on every construction; each proxy type
     * in this package builds it from the same two arguments.
     */
    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The 7 here matches the seven descriptorSetElementProperties calls below, indexed 0 to 6.
        // The 1785 equals 1530, the number given to the last field, plus the 255 that every field
        // carries.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_MESSAGELISTELEM", 7, 0, com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_MessagelistelemType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_MESSAGELISTELEM", 1785, 1785, -1);
        // Each field is declared as JCO.TYPE_CHAR and mapped to java.lang.String. The pair of
        // numbers after the back-end name rises by 255 per field: 0, 255, 510 and so on up to
        // 1530. Getters address fields only by index, so the index and the order of these calls
        // are what tie a getter to its field.
        descriptorSetElementProperties(descriptor, 0, "MESSAGEID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Messageid", java.lang.String.class, null, new java.lang.String[][]{}, "MESSAGEID", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 1, "MESSAGETSUTC", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Messagetsutc", java.lang.String.class, null, new java.lang.String[][]{}, "MESSAGETSUTC", 255, 255, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 2, "OPERATIONNAME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Operationname", java.lang.String.class, null, new java.lang.String[][]{}, "OPERATIONNAME", 510, 510, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 3, "PIPELINE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Pipeline", java.lang.String.class, null, new java.lang.String[][]{}, "PIPELINE", 765, 765, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 4, "SERVICEINTERFACE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Serviceinterface", java.lang.String.class, null, new java.lang.String[][]{}, "SERVICEINTERFACE", 1020, 1020, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 5, "SERVICEINTERFACENAMESPACE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Serviceinterfacenamespace", java.lang.String.class, null, new java.lang.String[][]{}, "SERVICEINTERFACENAMESPACE", 1275, 1275, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 6, "UNAVAILABLE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Unavailable", java.lang.String.class, null, new java.lang.String[][]{}, "UNAVAILABLE", 1530, 1530, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // Assigned to the final field only after every element is described, so constructors
        // receive the complete descriptor.
        staticDescriptor = descriptor;
    }

    /**
     * Every instance shares staticDescriptor and staticGenerationInfo and is tagged with the JCo
     * connection type.
     */
    public Swf_Xi_Nwa_MessagelistelemType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public java.lang.String getMessageid() {
        // Reads element 0, which the static block declares as MESSAGEID.
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }


    public java.lang.String getMessagetsutc() {
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }


    public java.lang.String getOperationname() {
        return (java.lang.String)baseTypeData().getElementValueAsString(2);
    }


    public java.lang.String getPipeline() {
        return (java.lang.String)baseTypeData().getElementValueAsString(3);
    }


    public java.lang.String getServiceinterface() {
        return (java.lang.String)baseTypeData().getElementValueAsString(4);
    }


    public java.lang.String getServiceinterfacenamespace() {
        return (java.lang.String)baseTypeData().getElementValueAsString(5);
    }


    public java.lang.String getUnavailable() {
        // Index 6 is UNAVAILABLE, the last of the seven declared elements.
        return (java.lang.String)baseTypeData().getElementValueAsString(6);
    }

}
