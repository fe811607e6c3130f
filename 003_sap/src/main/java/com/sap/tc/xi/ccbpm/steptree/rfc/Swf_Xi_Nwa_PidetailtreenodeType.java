/*
 * Read-only view of one row of the step tree table, the SWF_XI_NWA_PIDETAILTREENODE structure. It
 * has nine character elements, all declared once in the static block. The framework creates
 * instances when a result table is read, and each getter returns one element as a String by its
 * declared index.
 */
package com.sap.tc.xi.ccbpm.steptree.rfc;

/**
 * Back-end structure SWF_XI_NWA_PIDETAILTREENODE (RFC proxy type).
 */
public class Swf_Xi_Nwa_PidetailtreenodeType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The element calls below start at 0, 255, 510 and so on up to 2040, each 255 after the
        // last, and the total 2295 is 9 × 255. Adding an element means raising the count 9 and
        // this total together, and giving the new element index 9 and start 2295 to keep the
        // pattern.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_PIDETAILTREENODE", 9, 0, com.sap.tc.xi.ccbpm.steptree.rfc.Swf_Xi_Nwa_PidetailtreenodeType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_PIDETAILTREENODE", 2295, 2295, -1);
        // Index 0 is what getError reads. Every getter below uses the index its element has in
        // this list, so the order here and the getters must change together.
        descriptorSetElementProperties(descriptor, 0, "ERROR", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Error", java.lang.String.class, null, new java.lang.String[][]{}, "ERROR", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 1, "PARENTSTEPGUID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Parentstepguid", java.lang.String.class, null, new java.lang.String[][]{}, "PARENTSTEPGUID", 255, 255, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // The creation time stamp and the execution time are declared as CHAR 255 strings like
        // every other element, so this class does no date or number parsing.
        descriptorSetElementProperties(descriptor, 2, "STEPCREATIONTSUTC", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Stepcreationtsutc", java.lang.String.class, null, new java.lang.String[][]{}, "STEPCREATIONTSUTC", 510, 510, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 3, "STEPEXECUTIONTIME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Stepexecutiontime", java.lang.String.class, null, new java.lang.String[][]{}, "STEPEXECUTIONTIME", 765, 765, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 4, "STEPGUID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Stepguid", java.lang.String.class, null, new java.lang.String[][]{}, "STEPGUID", 1020, 1020, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 5, "STEPID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Stepid", java.lang.String.class, null, new java.lang.String[][]{}, "STEPID", 1275, 1275, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 6, "STEPNAME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Stepname", java.lang.String.class, null, new java.lang.String[][]{}, "STEPNAME", 1530, 1530, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 7, "STEPSTATUS", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Stepstatus", java.lang.String.class, null, new java.lang.String[][]{}, "STEPSTATUS", 1785, 1785, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 8, "STEPTYPE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Steptype", java.lang.String.class, null, new java.lang.String[][]{}, "STEPTYPE", 2040, 2040, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_PidetailtreenodeType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public java.lang.String getError() {
        // Goes through getElementValueAsString like every getter here, so even the time fields
        // come back as plain strings.
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }


    public java.lang.String getParentstepguid() {
        // Reads element 1, declared as PARENTSTEPGUID. It is a string of the same form as the
        // STEPGUID read from element 4.
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }


    public java.lang.String getStepcreationtsutc() {
        // Returns the text exactly as received. Nothing here converts it to a date or time type.
        return (java.lang.String)baseTypeData().getElementValueAsString(2);
    }


    public java.lang.String getStepexecutiontime() {
        return (java.lang.String)baseTypeData().getElementValueAsString(3);
    }


    public java.lang.String getStepguid() {
        return (java.lang.String)baseTypeData().getElementValueAsString(4);
    }


    public java.lang.String getStepid() {
        return (java.lang.String)baseTypeData().getElementValueAsString(5);
    }


    public java.lang.String getStepname() {
        return (java.lang.String)baseTypeData().getElementValueAsString(6);
    }


    public java.lang.String getStepstatus() {
        return (java.lang.String)baseTypeData().getElementValueAsString(7);
    }


    public java.lang.String getSteptype() {
        return (java.lang.String)baseTypeData().getElementValueAsString(8);
    }

}
