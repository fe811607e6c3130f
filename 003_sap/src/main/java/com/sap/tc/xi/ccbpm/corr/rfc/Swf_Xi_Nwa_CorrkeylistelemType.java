/*
 * Maps one row of the back-end structure SWF_XI_NWA_CORRKEYLISTELEM, a key field name and its
 * value, onto a Java object for the RFC proxy framework over JCo. A static block builds the one
 * descriptor all instances share, and the two getters read by element position.
 */
package com.sap.tc.xi.ccbpm.corr.rfc;

/**
 * Back-end structure SWF_XI_NWA_CORRKEYLISTELEM (RFC proxy type).
 */
public class Swf_Xi_Nwa_CorrkeylistelemType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // Declares two elements. The 510 given here is twice the 255 each field declares.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_CORRKEYLISTELEM", 2, 0, com.sap.tc.xi.ccbpm.corr.rfc.Swf_Xi_Nwa_CorrkeylistelemType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_CORRKEYLISTELEM", 510, 510, -1);
        // The getters rely on these positions: 0 is KEYFIELDNAME and 1 is KEYFIELDVALUE. The
        // figures after the back-end name step from 0 to 255.
        descriptorSetElementProperties(descriptor, 0, "KEYFIELDNAME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Keyfieldname", java.lang.String.class, null, new java.lang.String[][]{}, "KEYFIELDNAME", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 1, "KEYFIELDVALUE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Keyfieldvalue", java.lang.String.class, null, new java.lang.String[][]{}, "KEYFIELDVALUE", 255, 255, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // Set last so the shared descriptor is complete before any constructor uses it.
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_CorrkeylistelemType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public java.lang.String getKeyfieldname() {
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }


    public java.lang.String getKeyfieldvalue() {
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }

}
