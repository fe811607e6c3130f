/*
 * Models the back-end structure SWF_XI_NWA_PARTYLIST, which pairs a PARTYLIST table of text lines
 * with an OPERATIONINFO structure. The descriptor declares the table as element 0, carried by
 * Swf_Xi_Nwa_TextlineType_List, and the structure as element 1, of type
 * Swf_Xi_Nwa_OperationinfoType. getPartylist flattens the table into plain strings, while
 * getOperationinfo returns the nested structure unchanged.
 */
package com.sap.tc.xi.ccbpm.f4help.rfc;

/**
 * Back-end structure SWF_XI_NWA_PARTYLIST (RFC proxy type).
 */
public class Swf_Xi_Nwa_PartylistType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_PARTYLIST", 2, 0, com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_PartylistType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_PARTYLIST", 16, 16, -1);
        // The Java class given is the list type, while the prototype instance is a single
        // Swf_Xi_Nwa_TextlineType row; getPartylist casts slot 0 to the list type accordingly.
        descriptorSetElementProperties(descriptor, 0, "PARTYLIST", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Partylist", com.sap.tc.xi.ccbpm.f4help.rfc.util.Swf_Xi_Nwa_TextlineType_List.class, new com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_TextlineType(), new java.lang.String[][]{}, "PARTYLIST", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0);
        descriptorSetElementProperties(descriptor, 1, "OPERATIONINFO", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Operationinfo", com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_OperationinfoType.class, new com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_OperationinfoType(), new java.lang.String[][]{}, "OPERATIONINFO", 8, 8, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_PartylistType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    /**
     * A null table yields null rather than an empty array, so callers must tell "no table" apart
     * from "no rows"; an empty table yields a zero-length array.
     */
    public java.lang.String[] getPartylist() {
        com.sap.tc.xi.ccbpm.f4help.rfc.util.Swf_Xi_Nwa_TextlineType_List list$ = (com.sap.tc.xi.ccbpm.f4help.rfc.util.Swf_Xi_Nwa_TextlineType_List)baseTypeData().getElementValue(0);
        if (list$ == null) {
            return null;
        }
        // Row order is kept: a table with rows "A" and "B" gives {"A", "B"}, each string taken
        // from the row's LINE field through getLine.
        com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_TextlineType[] rows$ = list$.toArraySwf_Xi_Nwa_TextlineType();
        java.lang.String[] values$ = new java.lang.String[rows$.length];
        for (int i$ = 0; i$ < rows$.length; i$++) {
            values$[i$] = rows$[i$].getLine();
        }
        return values$;
    }


    /**
     * Returns the value held in slot 1 with no conversion.
     */
    public com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_OperationinfoType getOperationinfo() {
        return (com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_OperationinfoType)baseTypeData().getElementValue(1);
    }

}
