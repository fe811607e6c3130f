/*
 * Carries one record of the back-end structure SWF_XI_NWA_STEPDTL_APPLYINGSENDSTPDTLPROPERTYGROU
 * as a read-only Java object for a JCo connection. A static block describes four 255-wide
 * character fields, one each for acknowledgement, asynchronous, reply and synchronous send
 * details, in a 1020-wide record. Every instance passes that shared descriptor to AbstractType,
 * and each getter reads its field as a String by position. Getter indexes and static-block indexes
 * must move together, since position is the only link between them.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

/**
 * Back-end structure SWF_XI_NWA_STEPDTL_APPLYINGSENDSTPDTLPROPERTYGROU (RFC proxy type).
 */
public class Swf_Xi_Nwa_Stepdtl_ApplyingsendstpdtlpropertygrouType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    /**
     * Passed with staticDescriptor to every superclass constructor call.
     */
    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // Count 4 and width 1020 are tied: 4 fields times 255 each equals 1020, so changing the
        // field list means changing both numbers.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_STEPDTL_APPLYINGSENDSTPDTLPROPERTYGROU", 4, 0, com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ApplyingsendstpdtlpropertygrouType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_STEPDTL_APPLYINGSENDSTPDTLPROPERTYGROU", 1020, 1020, -1);
        // Offsets are index times 255: SENDACKNOWLEDGEMENTDETAILS at 0, SENDASYNCHRONOUSDETAILS at
        // 255, SENDREPLYDETAILS at 510, SENDSYNCHRONOUSDETAILS at 765.
        descriptorSetElementProperties(descriptor, 0, "SENDACKNOWLEDGEMENTDETAILS", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Sendacknowledgementdetails", java.lang.String.class, null, new java.lang.String[][]{}, "SENDACKNOWLEDGEMENTDETAILS", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 1, "SENDASYNCHRONOUSDETAILS", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Sendasynchronousdetails", java.lang.String.class, null, new java.lang.String[][]{}, "SENDASYNCHRONOUSDETAILS", 255, 255, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 2, "SENDREPLYDETAILS", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Sendreplydetails", java.lang.String.class, null, new java.lang.String[][]{}, "SENDREPLYDETAILS", 510, 510, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // The last field starts at 765 and ends at 1020, matching the record width declared above.
        descriptorSetElementProperties(descriptor, 3, "SENDSYNCHRONOUSDETAILS", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Sendsynchronousdetails", java.lang.String.class, null, new java.lang.String[][]{}, "SENDSYNCHRONOUSDETAILS", 765, 765, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // Assigned only after all four elements are described; class initialisation finishes
        // before any instance can use it.
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Stepdtl_ApplyingsendstpdtlpropertygrouType() {
        // Each instance reuses the single descriptor and generation info rather than building its
        // own.
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public java.lang.String getSendacknowledgementdetails() {
        // Position 0 maps to SENDACKNOWLEDGEMENTDETAILS; the value comes back as text because the
        // field is a character type.
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }


    public java.lang.String getSendasynchronousdetails() {
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }


    public java.lang.String getSendreplydetails() {
        // Position 2 maps to SENDREPLYDETAILS at offset 510.
        return (java.lang.String)baseTypeData().getElementValueAsString(2);
    }


    public java.lang.String getSendsynchronousdetails() {
        // Position 3 maps to SENDSYNCHRONOUSDETAILS, the final field, at offset 765.
        return (java.lang.String)baseTypeData().getElementValueAsString(3);
    }

}
