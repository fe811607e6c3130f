/*
 * Request message for the function module SWF_XI_NWA_STEPTREE_SUB_TREE. It has four parameters,
 * described once in the static block, and each setter writes one parameter by its declared index.
 * Unlike the other messages, it has one decimal parameter beside three character ones, so values
 * must be set with the matching Java types before the framework sends the call.
 */
package com.sap.tc.xi.ccbpm.steptree.rfc;

/**
 * Input of the function module SWF_XI_NWA_STEPTREE_SUB_TREE.
 */
public class Swf_Xi_Nwa_Steptree_Sub_Tree_Input extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The four elements are laid out as DEPTH at 0, PROCESSINSTANCEID at 16, STEPGUID at 271
        // (16 + 255) and USERLANGUAGE at 526 (271 + 255). That gives the total 781 (526 + 255).
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_STEPTREE_SUB_TREE.Input", 4, 0, com.sap.tc.xi.ccbpm.steptree.rfc.Swf_Xi_Nwa_Steptree_Sub_Tree_Input.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_STEPTREE_SUB_TREE", 781, 781, -1);
        // DEPTH is the only non-string element: a BigDecimal sent as JCo TYPE_BCD, with 16 in its
        // span arguments and 0 as the last number where the character fields have -1.
        descriptorSetElementProperties(descriptor, 0, "DEPTH", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Depth", java.math.BigDecimal.class, null, new java.lang.String[][]{}, "DEPTH", 0, 0, -1, 16, 16, 0, com.sap.mw.jco.JCO.TYPE_BCD, 0);
        descriptorSetElementProperties(descriptor, 1, "PROCESSINSTANCEID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Processinstanceid", java.lang.String.class, null, new java.lang.String[][]{}, "PROCESSINSTANCEID", 16, 16, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 2, "STEPGUID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Stepguid", java.lang.String.class, null, new java.lang.String[][]{}, "STEPGUID", 271, 271, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 3, "USERLANGUAGE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Userlanguage", java.lang.String.class, null, new java.lang.String[][]{}, "USERLANGUAGE", 526, 526, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Steptree_Sub_Tree_Input() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public void setDepth(java.math.BigDecimal Depth) {
        // Takes a BigDecimal, so an int depth has to be wrapped first, e.g. BigDecimal.valueOf(2).
        baseTypeData().setElementValue(0, Depth);
    }


    public void setProcessinstanceid(java.lang.String Processinstanceid) {
        baseTypeData().setElementValue(1, Processinstanceid);
    }


    public void setStepguid(java.lang.String Stepguid) {
        // Element 2 comes after PROCESSINSTANCEID in the static block, and this index must match
        // that order.
        baseTypeData().setElementValue(2, Stepguid);
    }


    public void setUserlanguage(java.lang.String Userlanguage) {
        baseTypeData().setElementValue(3, Userlanguage);
    }

}
