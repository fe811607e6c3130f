/*
 * Maps one row of the back-end structure SWF_XI_NWA_CORRINSTLISTELEM onto a Java object for the
 * RFC proxy framework over JCo. A static block builds one type descriptor listing six character
 * fields, and every instance shares it. Each getter reads its field's value as a string by the
 * field's position in that descriptor.
 */
package com.sap.tc.xi.ccbpm.corr.rfc;

/**
 * Back-end structure SWF_XI_NWA_CORRINSTLISTELEM (RFC proxy type).
 */
public class Swf_Xi_Nwa_CorrinstlistelemType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned only at the end of the static block, after every element has been described, so
     * constructors see a complete descriptor.
     */
    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // Declares a complex type in the RFC functions namespace with six elements, bound to this
        // class and to JCo connections. The 1530 given twice here equals six fields of 255 each.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_CORRINSTLISTELEM", 6, 0, com.sap.tc.xi.ccbpm.corr.rfc.Swf_Xi_Nwa_CorrinstlistelemType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_CORRINSTLISTELEM", 1530, 1530, -1);
        // Elements are numbered in alphabetical order of their back-end names, not in the item
        // order the MBean wrapper uses, which starts with CorrelationID. Each getter's index must
        // match the number given here. The two figures after the back-end name rise by 255 per
        // element (0, 255, 510 up to 1275), and each element declares 255 twice before
        // JCO.TYPE_CHAR.
        descriptorSetElementProperties(descriptor, 0, "CORRELATIONCREATIONTSUTC", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Correlationcreationtsutc", java.lang.String.class, null, new java.lang.String[][]{}, "CORRELATIONCREATIONTSUTC", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 1, "CORRELATIONID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Correlationid", java.lang.String.class, null, new java.lang.String[][]{}, "CORRELATIONID", 255, 255, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 2, "CORRELATIONNAME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Correlationname", java.lang.String.class, null, new java.lang.String[][]{}, "CORRELATIONNAME", 510, 510, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 3, "OPERATIONNAME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Operationname", java.lang.String.class, null, new java.lang.String[][]{}, "OPERATIONNAME", 765, 765, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 4, "SERVICEINTERFACE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Serviceinterface", java.lang.String.class, null, new java.lang.String[][]{}, "SERVICEINTERFACE", 1020, 1020, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 5, "SERVICEINTERFACENAMESPACE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Serviceinterfacenamespace", java.lang.String.class, null, new java.lang.String[][]{}, "SERVICEINTERFACENAMESPACE", 1275, 1275, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        staticDescriptor = descriptor;
    }

    /**
     * Passes the shared descriptor and generation info, so all instances describe the same
     * structure.
     */
    public Swf_Xi_Nwa_CorrinstlistelemType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    /**
     * Index 0 is CORRELATIONCREATIONTSUTC in the descriptor; a wrong index here would silently
     * return another field.
     */
    public java.lang.String getCorrelationcreationtsutc() {
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }


    public java.lang.String getCorrelationid() {
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }


    public java.lang.String getCorrelationname() {
        return (java.lang.String)baseTypeData().getElementValueAsString(2);
    }


    public java.lang.String getOperationname() {
        return (java.lang.String)baseTypeData().getElementValueAsString(3);
    }


    public java.lang.String getServiceinterface() {
        return (java.lang.String)baseTypeData().getElementValueAsString(4);
    }


    public java.lang.String getServiceinterfacenamespace() {
        return (java.lang.String)baseTypeData().getElementValueAsString(5);
    }

}
