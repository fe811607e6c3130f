/*
 * Maps the back-end structure SWF_XI_NWA_SNDDTLPROPGRP onto a Java object that is written rather
 * than read. It has four character fields that carry the same names as the nested structures of
 * the send-step details type. The class exposes only setters: each one stores a string into
 * baseTypeData() at the index declared in the static block. The shared descriptor records how
 * those indices line up with the back-end field names, so there is no accessor here for reading a
 * value back.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

/**
 * Back-end structure SWF_XI_NWA_SNDDTLPROPGRP (RFC proxy type).
 */
public class Swf_Xi_Nwa_SnddtlpropgrpType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    /**
     * Final and assigned after the four registrations, so a constructor called after class
     * initialization gets the complete descriptor.
     */
    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // Four character fields at pairs 0, 255, 510 and 765. The header figure 1020 is 765 plus
        // 255, which is also 4 times 255.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_SNDDTLPROPGRP", 4, 0, com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_SnddtlpropgrpType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_SNDDTLPROPGRP", 1020, 1020, -1);
        // Unlike the send-step details type, where this name is a nested structure, here it is a
        // plain String of declared width 255.
        descriptorSetElementProperties(descriptor, 0, "SENDACKNOWLEDGEMENTDETAILS", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Sendacknowledgementdetails", java.lang.String.class, null, new java.lang.String[][]{}, "SENDACKNOWLEDGEMENTDETAILS", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 1, "SENDASYNCHRONOUSDETAILS", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Sendasynchronousdetails", java.lang.String.class, null, new java.lang.String[][]{}, "SENDASYNCHRONOUSDETAILS", 255, 255, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 2, "SENDREPLYDETAILS", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Sendreplydetails", java.lang.String.class, null, new java.lang.String[][]{}, "SENDREPLYDETAILS", 510, 510, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 3, "SENDSYNCHRONOUSDETAILS", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Sendsynchronousdetails", java.lang.String.class, null, new java.lang.String[][]{}, "SENDSYNCHRONOUSDETAILS", 765, 765, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_SnddtlpropgrpType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public void setSendacknowledgementdetails(java.lang.String Sendacknowledgementdetails) {
        // Writes the given string unchanged into index 0, the SENDACKNOWLEDGEMENTDETAILS slot.
        baseTypeData().setElementValue(0, Sendacknowledgementdetails);
    }


    public void setSendasynchronousdetails(java.lang.String Sendasynchronousdetails) {
        // Index 1 is the asynchronous-details slot, registered at pair 255.
        baseTypeData().setElementValue(1, Sendasynchronousdetails);
    }


    public void setSendreplydetails(java.lang.String Sendreplydetails) {
        // Index 2 is the reply-details slot, registered at pair 510.
        baseTypeData().setElementValue(2, Sendreplydetails);
    }


    public void setSendsynchronousdetails(java.lang.String Sendsynchronousdetails) {
        // Index 3 is the last element. The four setters use indices 0 to 3 in the order the fields
        // are declared.
        baseTypeData().setElementValue(3, Sendsynchronousdetails);
    }

}
