/*
 * Maps a three-field character structure onto a Java object whose getters read message id,
 * pipeline and unavailable values from positions 0 to 2 of the data held by AbstractType. The
 * static initializer creates the descriptor once, and the constructor shares it with every
 * instance. In this package the type is also the nested REPLYTO element of the
 * receiver-determination structure.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

/**
 * Back-end structure SWF_XI_NWA_STEPDTL_REPLYTO (RFC proxy type).
 */
public class Swf_Xi_Nwa_Stepdtl_ReplytoType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The 765 total is three CHAR elements of 255 each, and the 3 must match the element calls
        // below.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_STEPDTL_REPLYTO", 3, 0, com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ReplytoType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_STEPDTL_REPLYTO", 765, 765, -1);
        descriptorSetElementProperties(descriptor, 0, "MESSAGEID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Messageid", java.lang.String.class, null, new java.lang.String[][]{}, "MESSAGEID", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // The pair 255 is MESSAGEID's 0 + 255; UNAVAILABLE follows at 510 in the same way.
        descriptorSetElementProperties(descriptor, 1, "PIPELINE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Pipeline", java.lang.String.class, null, new java.lang.String[][]{}, "PIPELINE", 255, 255, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 2, "UNAVAILABLE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Unavailable", java.lang.String.class, null, new java.lang.String[][]{}, "UNAVAILABLE", 510, 510, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Stepdtl_ReplytoType() {
        // Passes the shared static descriptor, so all instances agree on element order and the
        // indexes the getters use.
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public java.lang.String getMessageid() {
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }


    public java.lang.String getPipeline() {
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }


    public java.lang.String getUnavailable() {
        // Index 2 must stay aligned with UNAVAILABLE, the last element registered.
        return (java.lang.String)baseTypeData().getElementValueAsString(2);
    }

}
