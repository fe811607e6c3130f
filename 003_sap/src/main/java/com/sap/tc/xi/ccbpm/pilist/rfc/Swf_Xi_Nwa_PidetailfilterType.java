/*
 * Builds the ten-field filter SWF_XI_NWA_PIDETAILFILTER, which Swf_Xi_Nwa_Pil_Advsearch_Input
 * sends as its PROCESSFILTER. Nine fields are TYPE_CHAR strings. The remaining one,
 * PROCESSINSTANCEUTC at index 8, is a nested Swf_Xi_Nwa_PibasefilterType structure. The static
 * block describes all ten once, and each setter writes its value into baseTypeData() under the
 * same index; no getter is declared.
 */
package com.sap.tc.xi.ccbpm.pilist.rfc;

/**
 * Back-end structure SWF_XI_NWA_PIDETAILFILTER (RFC proxy type).
 */
public class Swf_Xi_Nwa_PidetailfilterType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The 10 matches the ten element calls, indices 0 to 9. The 2303 is 2048, the number given
        // to the last field, plus 255.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_PIDETAILFILTER", 10, 0, com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_PidetailfilterType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_PIDETAILFILTER", 2303, 2303, -1);
        // The first eight fields rise by 255 per field from 0 to 1785, the same scheme as the
        // other character structures in this package.
        descriptorSetElementProperties(descriptor, 0, "COMPONENT", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Component", java.lang.String.class, null, new java.lang.String[][]{}, "COMPONENT", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 1, "FROMPROCESSINSTANCEID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Fromprocessinstanceid", java.lang.String.class, null, new java.lang.String[][]{}, "FROMPROCESSINSTANCEID", 255, 255, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 2, "ISDEADLINEACTIVE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Isdeadlineactive", java.lang.String.class, null, new java.lang.String[][]{}, "ISDEADLINEACTIVE", 510, 510, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 3, "ISDEADLINEREACHED", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Isdeadlinereached", java.lang.String.class, null, new java.lang.String[][]{}, "ISDEADLINEREACHED", 765, 765, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 4, "ISWAITINGFORMESSAGES", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Iswaitingformessages", java.lang.String.class, null, new java.lang.String[][]{}, "ISWAITINGFORMESSAGES", 1020, 1020, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 5, "ISWAITINGFORUSERINPUT", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Iswaitingforuserinput", java.lang.String.class, null, new java.lang.String[][]{}, "ISWAITINGFORUSERINPUT", 1275, 1275, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 6, "PARTY", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Party", java.lang.String.class, null, new java.lang.String[][]{}, "PARTY", 1530, 1530, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 7, "PROCESSINSTANCESTATE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Processinstancestate", java.lang.String.class, null, new java.lang.String[][]{}, "PROCESSINSTANCESTATE", 1785, 1785, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // This element differs from the string fields in four ways: it gives no XML type, names
        // Swf_Xi_Nwa_PibasefilterType as its Java class, uses JCO.TYPE_STRUCTURE as its JCo type
        // and passes a fresh instance of that class. Creating that instance runs
        // Swf_Xi_Nwa_PibasefilterType's static initializer first if that class is not yet
        // initialized. Its trailing numbers are -1 where the string fields give 255.
        descriptorSetElementProperties(descriptor, 8, "PROCESSINSTANCEUTC", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Processinstanceutc", com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_PibasefilterType.class, new com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_PibasefilterType(), new java.lang.String[][]{}, "PROCESSINSTANCEUTC", 2040, 2040, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        // The number here is 2048, only 8 above the nested structure's 2040 rather than 255. A gap
        // of 8 after each structure or table element recurs across this package.
        descriptorSetElementProperties(descriptor, 9, "UNTILPROCESSINSTANCEID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Untilprocessinstanceid", java.lang.String.class, null, new java.lang.String[][]{}, "UNTILPROCESSINSTANCEID", 2048, 2048, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_PidetailfilterType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public void setComponent(java.lang.String Component) {
        // Setters store by index only; index 0 is COMPONENT.
        baseTypeData().setElementValue(0, Component);
    }


    public void setFromprocessinstanceid(java.lang.String Fromprocessinstanceid) {
        baseTypeData().setElementValue(1, Fromprocessinstanceid);
    }


    public void setIsdeadlineactive(java.lang.String Isdeadlineactive) {
        // ISDEADLINEACTIVE and the other IS fields are plain strings here; no value is checked or
        // converted before it is stored.
        baseTypeData().setElementValue(2, Isdeadlineactive);
    }


    public void setIsdeadlinereached(java.lang.String Isdeadlinereached) {
        baseTypeData().setElementValue(3, Isdeadlinereached);
    }


    public void setIswaitingformessages(java.lang.String Iswaitingformessages) {
        baseTypeData().setElementValue(4, Iswaitingformessages);
    }


    public void setIswaitingforuserinput(java.lang.String Iswaitingforuserinput) {
        baseTypeData().setElementValue(5, Iswaitingforuserinput);
    }


    public void setParty(java.lang.String Party) {
        baseTypeData().setElementValue(6, Party);
    }


    public void setProcessinstancestate(java.lang.String Processinstancestate) {
        baseTypeData().setElementValue(7, Processinstancestate);
    }


    public void setProcessinstanceutc(com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_PibasefilterType Processinstanceutc) {
        // Stores the caller's PibasefilterType object at index 8. This is the only setter of this
        // type that takes a structure rather than a String.
        baseTypeData().setElementValue(8, Processinstanceutc);
    }


    public void setUntilprocessinstanceid(java.lang.String Untilprocessinstanceid) {
        // Index 9 is the last element and comes after the nested structure in the descriptor,
        // although its name pairs with FROMPROCESSINSTANCEID at index 1.
        baseTypeData().setElementValue(9, Untilprocessinstanceid);
    }

}
