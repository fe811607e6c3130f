/*
 * Maps the back-end structure SWF_XI_NWA_PROCESSDETAILS: three character fields, NAMESPACE,
 * REPOSITORYNAME and SOFTWARECOMPONENT, followed by an operation-info structure.
 * Swf_Xi_Nwa_Pov_Processdetails_Output nests it as its PROCESSDETAILS element. The getters only
 * read. The three string getters use the framework's string accessor, and the last getter casts
 * the nested structure. Each getter's index, 0 to 3, has to match the registration order in the
 * static block.
 */
package com.sap.tc.xi.ccbpm.poverview.rfc;

/**
 * Back-end structure SWF_XI_NWA_PROCESSDETAILS (RFC proxy type).
 */
public class Swf_Xi_Nwa_ProcessdetailsType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The count 4 matches the four registrations below, at indexes 0 to 3.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_PROCESSDETAILS", 4, 0, com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_ProcessdetailsType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_PROCESSDETAILS", 773, 773, -1);
        // In this and the next two registrations, each string's leading integer pair steps 0, 255
        // and 510, so each pair is 255 above the previous one, equal to each field's 255 figure.
        // OPERATIONINFO follows at 765. Changing one field's figure means carrying the change
        // through the later pairs and the descriptor's 773.
        descriptorSetElementProperties(descriptor, 0, "NAMESPACE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Namespace", java.lang.String.class, null, new java.lang.String[][]{}, "NAMESPACE", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 1, "REPOSITORYNAME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Repositoryname", java.lang.String.class, null, new java.lang.String[][]{}, "REPOSITORYNAME", 255, 255, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 2, "SOFTWARECOMPONENT", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Softwarecomponent", java.lang.String.class, null, new java.lang.String[][]{}, "SOFTWARECOMPONENT", 510, 510, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // The Swf_Xi_Nwa_OperationinfoType prototype initializes that class during this block. The
        // element is a nested structure, not a string.
        descriptorSetElementProperties(descriptor, 3, "OPERATIONINFO", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Operationinfo", com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_OperationinfoType.class, new com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_OperationinfoType(), new java.lang.String[][]{}, "OPERATIONINFO", 765, 765, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_ProcessdetailsType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public java.lang.String getNamespace() {
        // Reads slot 0 through the string accessor. Each getter below reads the next index in
        // registration order.
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }


    public java.lang.String getRepositoryname() {
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }


    public java.lang.String getSoftwarecomponent() {
        // Slot 2 is SOFTWARECOMPONENT. Swapping indexes with the REPOSITORYNAME getter would
        // silently return the wrong field, because both are Strings.
        return (java.lang.String)baseTypeData().getElementValueAsString(2);
    }


    public com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_OperationinfoType getOperationinfo() {
        // The cast holds only while index 3 is registered with Swf_Xi_Nwa_OperationinfoType.
        return (com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_OperationinfoType)baseTypeData().getElementValue(3);
    }

}
