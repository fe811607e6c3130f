/*
 * Represents one row of the step-history table: a five-element RFC structure with character fields
 * for action, result, status and a UTC timestamp, plus a nested agent structure. Instances use the
 * shared descriptor built in the static block, and each getter reads its field at the index
 * registered there, returning strings through getElementValueAsString and the agent as a cast
 * structure. Swf_Xi_Nwa_StephistoryType registers an instance of this class as its table
 * prototype, so this descriptor defines the layout of each history row.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

/**
 * Back-end structure SWF_XI_NWA_STPHSTRYLSTELEM (RFC proxy type).
 */
public class Swf_Xi_Nwa_StphstrylstelemType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // Steps run character 0 to 255, structure 255 to 263, then characters 263, 518, 773, and
        // 773 + 255 = 1028.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_STPHSTRYLSTELEM", 5, 0, com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_StphstrylstelemType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_STPHSTRYLSTELEM", 1028, 1028, -1);
        descriptorSetElementProperties(descriptor, 0, "ACTION", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Action", java.lang.String.class, null, new java.lang.String[][]{}, "ACTION", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // The nested agent sits between two character fields, which is why the step before RESULT
        // is 8, not 255.
        descriptorSetElementProperties(descriptor, 1, "AGENT", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Agent", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_AgentType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_AgentType(), new java.lang.String[][]{}, "AGENT", 255, 255, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        descriptorSetElementProperties(descriptor, 2, "RESULT", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Result", java.lang.String.class, null, new java.lang.String[][]{}, "RESULT", 263, 263, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 3, "STATUS", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Status", java.lang.String.class, null, new java.lang.String[][]{}, "STATUS", 518, 518, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 4, "TIMESTAMPUTC", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Timestamputc", java.lang.String.class, null, new java.lang.String[][]{}, "TIMESTAMPUTC", 773, 773, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_StphstrylstelemType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public java.lang.String getAction() {
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }


    /**
     * The cast throws ClassCastException if element 1 holds anything other than
     * Swf_Xi_Nwa_Stepdtl_AgentType.
     */
    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_AgentType getAgent() {
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_AgentType)baseTypeData().getElementValue(1);
    }


    public java.lang.String getResult() {
        return (java.lang.String)baseTypeData().getElementValueAsString(2);
    }


    public java.lang.String getStatus() {
        return (java.lang.String)baseTypeData().getElementValueAsString(3);
    }


    /**
     * The timestamp comes back as plain text; no date parsing happens here, so callers must parse
     * the string themselves.
     */
    public java.lang.String getTimestamputc() {
        return (java.lang.String)baseTypeData().getElementValueAsString(4);
    }

}
