/*
 * Describes one row of the back-end structure SWF_XI_NWA_CONTAINERELEMENT, which groups seven
 * tables and two nested structures, and exposes each of them through a getter. A static
 * initializer builds one shared descriptor, and each getter fetches its element from
 * baseTypeData() by index. The table getters turn the framework's list object into an array.
 * Adapter, agent and receiver rows come back as their proxy row types. The four text-line tables
 * for dates, integers, strings and times are flattened into String arrays of their lines. Each
 * table getter returns null when the element holds no list, and otherwise returns an array, which
 * may be empty.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

/**
 * Back-end structure SWF_XI_NWA_CONTAINERELEMENT (RFC proxy type).
 */
public class Swf_Xi_Nwa_ContainerelementType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The 9 matches the nine elements below. Each element takes 8 positions, so they start at
        // 0, 8, …, 64, and the last ends at 64 + 8 = 72, the total given here. Adding an element
        // changes this total and adds one more index for the getters.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_CONTAINERELEMENT", 9, 0, com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_ContainerelementType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_CONTAINERELEMENT", 72, 72, -1);
        // Each table element names both the list class that holds its rows and a prototype row
        // instance. Creating these prototypes during class initialization also initializes every
        // row type referenced here.
        descriptorSetElementProperties(descriptor, 0, "ADAPTERLIST", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Adapterlist", com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_Stepdtl_AdapterlistType_List.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_AdapterlistType(), new java.lang.String[][]{}, "ADAPTERLIST", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0);
        descriptorSetElementProperties(descriptor, 1, "AGENTLIST", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Agentlist", com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_Stepdtl_AgentlistType_List.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_AgentlistType(), new java.lang.String[][]{}, "AGENTLIST", 8, 8, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0);
        // Unlike the tables, the overview and message-list elements are single nested structures
        // of JCO.TYPE_STRUCTURE, and they are read back without conversion.
        descriptorSetElementProperties(descriptor, 2, "CONTAINERELEMENTOVERVIEW", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Containerelementoverview", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ContainerelementoverviewType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ContainerelementoverviewType(), new java.lang.String[][]{}, "CONTAINERELEMENTOVERVIEW", 16, 16, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        descriptorSetElementProperties(descriptor, 3, "CONTAINERELEMMSGLIST", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Containerelemmsglist", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ContainerelemmsglistType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ContainerelemmsglistType(), new java.lang.String[][]{}, "CONTAINERELEMMSGLIST", 24, 24, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        // DATELIST, INTEGERLIST, STRINGLIST and TIMELIST share the same text-line list and row
        // types, so only their indices 4, 5, 7 and 8 tell them apart.
        descriptorSetElementProperties(descriptor, 4, "DATELIST", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Datelist", com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_TextlineType_List.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_TextlineType(), new java.lang.String[][]{}, "DATELIST", 32, 32, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0);
        descriptorSetElementProperties(descriptor, 5, "INTEGERLIST", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Integerlist", com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_TextlineType_List.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_TextlineType(), new java.lang.String[][]{}, "INTEGERLIST", 40, 40, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0);
        descriptorSetElementProperties(descriptor, 6, "RECEIVERLIST", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Receiverlist", com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_ReceiverType_List.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_ReceiverType(), new java.lang.String[][]{}, "RECEIVERLIST", 48, 48, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0);
        descriptorSetElementProperties(descriptor, 7, "STRINGLIST", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Stringlist", com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_TextlineType_List.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_TextlineType(), new java.lang.String[][]{}, "STRINGLIST", 56, 56, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0);
        descriptorSetElementProperties(descriptor, 8, "TIMELIST", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Timelist", com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_TextlineType_List.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_TextlineType(), new java.lang.String[][]{}, "TIMELIST", 64, 64, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0);
        // Assigned once all nine elements are set, so every instance receives the full descriptor.
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_ContainerelementType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_AdapterlistType[] getAdapterlist() {
        // The element holds the framework's list object, not an array. A missing list is passed
        // through as null instead of an empty array, so callers must handle both cases.
        com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_Stepdtl_AdapterlistType_List list$ = (com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_Stepdtl_AdapterlistType_List)baseTypeData().getElementValue(0);
        return list$ == null ? null : list$.toArraySwf_Xi_Nwa_Stepdtl_AdapterlistType();
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_AgentlistType[] getAgentlist() {
        // Index 1, AGENTLIST, follows the same rule as the adapter list: null when absent,
        // otherwise the rows as an array.
        com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_Stepdtl_AgentlistType_List list$ = (com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_Stepdtl_AgentlistType_List)baseTypeData().getElementValue(1);
        return list$ == null ? null : list$.toArraySwf_Xi_Nwa_Stepdtl_AgentlistType();
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ContainerelementoverviewType getContainerelementoverview() {
        // A single nested structure needs no list conversion, only a cast to the type declared for
        // index 2.
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ContainerelementoverviewType)baseTypeData().getElementValue(2);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ContainerelemmsglistType getContainerelemmsglist() {
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ContainerelemmsglistType)baseTypeData().getElementValue(3);
    }


    public java.lang.String[] getDatelist() {
        // Index 4, DATELIST: the dates are carried as text lines, so they come back as unparsed
        // strings.
        com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_TextlineType_List list$ = (com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_TextlineType_List)baseTypeData().getElementValue(4);
        // Keeps "absent" and "empty" apart: no list gives null, while a list with no rows gives a
        // zero-length array.
        if (list$ == null) {
            return null;
        }
        com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_TextlineType[] rows$ = list$.toArraySwf_Xi_Nwa_TextlineType();
        // A newly allocated array sized to the row count, so writing into it never changes the
        // rows.
        java.lang.String[] values$ = new java.lang.String[rows$.length];
        for (int i$ = 0; i$ < rows$.length; i$++) {
            // Each row contributes only its line, in row order; for example, a list of two rows
            // becomes a two-element array, with the first row's line at 0 and the second's at 1.
            values$[i$] = rows$[i$].getLine();
        }
        return values$;
    }


    public java.lang.String[] getIntegerlist() {
        // Index 5, INTEGERLIST: the integers also arrive as text lines and are returned as
        // strings, so parsing is left to the caller.
        com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_TextlineType_List list$ = (com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_TextlineType_List)baseTypeData().getElementValue(5);
        if (list$ == null) {
            return null;
        }
        com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_TextlineType[] rows$ = list$.toArraySwf_Xi_Nwa_TextlineType();
        java.lang.String[] values$ = new java.lang.String[rows$.length];
        for (int i$ = 0; i$ < rows$.length; i$++) {
            values$[i$] = rows$[i$].getLine();
        }
        return values$;
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_ReceiverType[] getReceiverlist() {
        // Receiver rows are returned as whole proxy rows, not flattened to lines, and follow the
        // same null-when-absent rule.
        com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_ReceiverType_List list$ = (com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_ReceiverType_List)baseTypeData().getElementValue(6);
        return list$ == null ? null : list$.toArraySwf_Xi_Nwa_ReceiverType();
    }


    public java.lang.String[] getStringlist() {
        // Index 7, STRINGLIST, is flattened exactly like the date list.
        com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_TextlineType_List list$ = (com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_TextlineType_List)baseTypeData().getElementValue(7);
        if (list$ == null) {
            return null;
        }
        com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_TextlineType[] rows$ = list$.toArraySwf_Xi_Nwa_TextlineType();
        java.lang.String[] values$ = new java.lang.String[rows$.length];
        for (int i$ = 0; i$ < rows$.length; i$++) {
            values$[i$] = rows$[i$].getLine();
        }
        return values$;
    }


    public java.lang.String[] getTimelist() {
        // Index 8, TIMELIST: as with the date list, the times stay as text lines, and the result
        // is null when no list is present.
        com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_TextlineType_List list$ = (com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_TextlineType_List)baseTypeData().getElementValue(8);
        if (list$ == null) {
            return null;
        }
        com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_TextlineType[] rows$ = list$.toArraySwf_Xi_Nwa_TextlineType();
        java.lang.String[] values$ = new java.lang.String[rows$.length];
        for (int i$ = 0; i$ < rows$.length; i$++) {
            values$[i$] = rows$[i$].getLine();
        }
        return values$;
    }

}
