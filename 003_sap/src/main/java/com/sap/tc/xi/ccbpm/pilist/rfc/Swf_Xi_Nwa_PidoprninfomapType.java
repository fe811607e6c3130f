/*
 * Reads one result row of SWF_XI_NWA_PIDOPRNINFOMAP, made of a NEWSTATUS string, a nested
 * Swf_Xi_Nwa_OperationinfoType and a PROCESSINSTANCEID string. Rows of this type form the
 * PIDOPERATIONINFOMAP table returned by Swf_Xi_Nwa_Pil_Cancelprocinst_Output. Callers reach the
 * ERRORMSG and ISSUCCESS fields through getOperationinfo.
 */
package com.sap.tc.xi.ccbpm.pilist.rfc;

/**
 * Back-end structure SWF_XI_NWA_PIDOPRNINFOMAP (RFC proxy type).
 */
public class Swf_Xi_Nwa_PidoprninfomapType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The 518 is 263, the number for PROCESSINSTANCEID, plus 255. The nested OPERATIONINFO at
        // 255 adds only 8 before that field.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_PIDOPRNINFOMAP", 3, 0, com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_PidoprninfomapType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_PIDOPRNINFOMAP", 518, 518, -1);
        descriptorSetElementProperties(descriptor, 0, "NEWSTATUS", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Newstatus", java.lang.String.class, null, new java.lang.String[][]{}, "NEWSTATUS", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // Declared as JCO.TYPE_STRUCTURE with a fresh OperationinfoType instance, so initializing
        // this class also initializes Swf_Xi_Nwa_OperationinfoType.
        descriptorSetElementProperties(descriptor, 1, "OPERATIONINFO", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Operationinfo", com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_OperationinfoType.class, new com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_OperationinfoType(), new java.lang.String[][]{}, "OPERATIONINFO", 255, 255, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        descriptorSetElementProperties(descriptor, 2, "PROCESSINSTANCEID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Processinstanceid", java.lang.String.class, null, new java.lang.String[][]{}, "PROCESSINSTANCEID", 263, 263, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_PidoprninfomapType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public java.lang.String getNewstatus() {
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }


    public com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_OperationinfoType getOperationinfo() {
        // Uses getElementValue rather than getElementValueAsString because index 1 holds a
        // structure object. The cast follows the class the descriptor names for that index.
        return (com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_OperationinfoType)baseTypeData().getElementValue(1);
    }


    public java.lang.String getProcessinstanceid() {
        // Index 2 is the last element, PROCESSINSTANCEID, placed after the nested structure.
        return (java.lang.String)baseTypeData().getElementValueAsString(2);
    }

}
