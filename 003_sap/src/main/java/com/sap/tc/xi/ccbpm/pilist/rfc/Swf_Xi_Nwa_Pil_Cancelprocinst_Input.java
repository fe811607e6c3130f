/*
 * Assembles the input of SWF_XI_NWA_PIL_CANCELPROCINST: a LANGID string and a table of process
 * instance ids. setProcessinstanceidlist turns a plain String array into a
 * Swf_Xi_Nwa_TextlineType_List, with one Swf_Xi_Nwa_TextlineType row per id, before storing it at
 * index 1. The result comes back through Swf_Xi_Nwa_Pil_Cancelprocinst_Output.
 */
package com.sap.tc.xi.ccbpm.pilist.rfc;

/**
 * Input of the function module SWF_XI_NWA_PIL_CANCELPROCINST.
 */
public class Swf_Xi_Nwa_Pil_Cancelprocinst_Input extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The 263 is 255 for LANGID plus the 8 that follows the table element.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_PIL_CANCELPROCINST.Input", 2, 0, com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Cancelprocinst_Input.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_PIL_CANCELPROCINST", 263, 263, -1);
        descriptorSetElementProperties(descriptor, 0, "LANGID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Langid", java.lang.String.class, null, new java.lang.String[][]{}, "LANGID", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // A JCO.TYPE_TABLE element. The Java class is the list type from the util package and the
        // sample instance is the row type. The number before the second false is -1, where single
        // elements give 1.
        descriptorSetElementProperties(descriptor, 1, "PROCESSINSTANCEIDLIST", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Processinstanceidlist", com.sap.tc.xi.ccbpm.pilist.rfc.util.Swf_Xi_Nwa_TextlineType_List.class, new com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_TextlineType(), new java.lang.String[][]{}, "PROCESSINSTANCEIDLIST", 255, 255, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Pil_Cancelprocinst_Input() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public void setLangid(java.lang.String Langid) {
        baseTypeData().setElementValue(0, Langid);
    }


    public void setProcessinstanceidlist(java.lang.String[] Processinstanceidlist) {
        // A new list is built on every call and any earlier value is not consulted. A null array
        // fails with NullPointerException at the length check, and an empty array stores an empty
        // list.
        com.sap.tc.xi.ccbpm.pilist.rfc.util.Swf_Xi_Nwa_TextlineType_List list$ = new com.sap.tc.xi.ccbpm.pilist.rfc.util.Swf_Xi_Nwa_TextlineType_List();
        for (int i$ = 0; i$ < Processinstanceidlist.length; i$++) {
            com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_TextlineType row$ = new com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_TextlineType();
            // Each id goes into its row's line unchanged, in array order; null entries are passed
            // to setLine as they are.
            row$.setLine(Processinstanceidlist[i$]);
            list$.addSwf_Xi_Nwa_TextlineType(row$);
        }
        // The list is stored only after every row is appended, so index 1 holds the list built
        // from the whole array.
        baseTypeData().setElementValue(1, list$);
    }

}
