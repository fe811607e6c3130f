/*
 * Maps the back-end structure SWF_XI_NWA_POV_PROCESSLIST: an operation-info structure, a character
 * field named PACKAGINGACTIVEGLOBALLY, and a table of Swf_Xi_Nwa_ProcesslistelemType rows.
 * Swf_Xi_Nwa_Pov_Processlist_Output nests it as its PROCESSLIST element. The three getters read
 * slots 0, 1 and 2 of the shared descriptor, each by a different route: a cast for the structure,
 * the framework's string accessor for the character field, and a list-to-array conversion for the
 * table.
 */
package com.sap.tc.xi.ccbpm.poverview.rfc;

/**
 * Back-end structure SWF_XI_NWA_POV_PROCESSLIST (RFC proxy type).
 */
public class Swf_Xi_Nwa_Pov_ProcesslistType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The count 3 matches the three registrations below, at indexes 0 to 2.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_POV_PROCESSLIST", 3, 0, com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_Pov_ProcesslistType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_POV_PROCESSLIST", 271, 271, -1);
        // The Swf_Xi_Nwa_OperationinfoType prototype initializes that class while this block runs.
        descriptorSetElementProperties(descriptor, 0, "OPERATIONINFO", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Operationinfo", com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_OperationinfoType.class, new com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_OperationinfoType(), new java.lang.String[][]{}, "OPERATIONINFO", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        descriptorSetElementProperties(descriptor, 1, "PACKAGINGACTIVEGLOBALLY", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Packagingactiveglobally", java.lang.String.class, null, new java.lang.String[][]{}, "PACKAGINGACTIVEGLOBALLY", 8, 8, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // The table is registered with the list wrapper as its value class and one
        // Swf_Xi_Nwa_ProcesslistelemType as the row prototype. That is why getProcesslist casts to
        // the wrapper, not to a row.
        descriptorSetElementProperties(descriptor, 2, "PROCESSLIST", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Processlist", com.sap.tc.xi.ccbpm.poverview.rfc.util.Swf_Xi_Nwa_ProcesslistelemType_List.class, new com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_ProcesslistelemType(), new java.lang.String[][]{}, "PROCESSLIST", 263, 263, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Pov_ProcesslistType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_OperationinfoType getOperationinfo() {
        // The cast depends on the OPERATIONINFO registration at index 0.
        return (com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_OperationinfoType)baseTypeData().getElementValue(0);
    }


    public java.lang.String getPackagingactiveglobally() {
        // Reads slot 1 through getElementValueAsString, the accessor used for the character field,
        // rather than through getElementValue.
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }


    /**
     * Returns null, not an empty array, when slot 2 holds no list wrapper, so callers need a null
     * check before looping over processes.
     */
    public com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_ProcesslistelemType[] getProcesslist() {
        // The cast matches the list class given for PROCESSLIST in the static block.
        com.sap.tc.xi.ccbpm.poverview.rfc.util.Swf_Xi_Nwa_ProcesslistelemType_List list$ = (com.sap.tc.xi.ccbpm.poverview.rfc.util.Swf_Xi_Nwa_ProcesslistelemType_List)baseTypeData().getElementValue(2);
        return list$ == null ? null : list$.toArraySwf_Xi_Nwa_ProcesslistelemType();
    }

}
