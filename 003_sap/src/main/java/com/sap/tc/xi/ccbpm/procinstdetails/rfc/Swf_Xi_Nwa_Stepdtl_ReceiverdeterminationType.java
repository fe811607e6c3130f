/*
 * Reads a structure of four parts: a table of receivers, two character fields and a nested REPLYTO
 * structure. The static descriptor registers each element with its JCo type, TYPE_TABLE, TYPE_CHAR
 * or TYPE_STRUCTURE, and each getter fetches by the same index. The table comes out of the
 * AbstractType data as a Swf_Xi_Nwa_ReceiverType_List, which getReceivers turns into an array, so
 * callers never handle the list class.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

/**
 * Back-end structure SWF_XI_NWA_STEPDTL_RECEIVERDETERMINATION (RFC proxy type).
 */
public class Swf_Xi_Nwa_Stepdtl_ReceiverdeterminationType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The 526 total is SENDCONTEXT's 271 + 255.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_STEPDTL_RECEIVERDETERMINATION", 4, 0, com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ReceiverdeterminationType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_STEPDTL_RECEIVERDETERMINATION", 526, 526, -1);
        // The table is registered with the list class as its Java class, a fresh ReceiverType as
        // the row template, and 0, -1 where the single-valued elements use 0, 1; it sits at 0, and
        // the next element starts 8 later.
        descriptorSetElementProperties(descriptor, 0, "RECEIVERS", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Receivers", com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_ReceiverType_List.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_ReceiverType(), new java.lang.String[][]{}, "RECEIVERS", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0);
        descriptorSetElementProperties(descriptor, 1, "RECEIVERTYPE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Receivertype", java.lang.String.class, null, new java.lang.String[][]{}, "RECEIVERTYPE", 8, 8, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // REPLYTO starts at 263 = RECEIVERTYPE's 8 + 255 and, as a structure, moves the next pair
        // on by only 8, to 271.
        descriptorSetElementProperties(descriptor, 2, "REPLYTO", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Replyto", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ReplytoType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ReplytoType(), new java.lang.String[][]{}, "REPLYTO", 263, 263, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        descriptorSetElementProperties(descriptor, 3, "SENDCONTEXT", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Sendcontext", java.lang.String.class, null, new java.lang.String[][]{}, "SENDCONTEXT", 271, 271, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Stepdtl_ReceiverdeterminationType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_ReceiverType[] getReceivers() {
        com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_ReceiverType_List list$ = (com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_ReceiverType_List)baseTypeData().getElementValue(0);
        // When element 0 holds no list, this returns null rather than an empty array, so callers
        // must check for null before iterating.
        return list$ == null ? null : list$.toArraySwf_Xi_Nwa_ReceiverType();
    }


    public java.lang.String getReceivertype() {
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ReplytoType getReplyto() {
        // Returns the nested ReplytoType object by cast, from index 2.
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ReplytoType)baseTypeData().getElementValue(2);
    }


    public java.lang.String getSendcontext() {
        return (java.lang.String)baseTypeData().getElementValueAsString(3);
    }

}
