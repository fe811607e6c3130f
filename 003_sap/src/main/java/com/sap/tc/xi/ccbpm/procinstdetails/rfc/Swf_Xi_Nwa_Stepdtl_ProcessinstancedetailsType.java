/*
 * Wraps a seven-element JCo structure that holds six character fields and one nested structure,
 * STARTMESSAGE, which is read back as a Swf_Xi_Nwa_Stepdtl_StartmessageType object. The descriptor
 * is built once in the static initializer and is handed to AbstractType by every constructor call.
 * Each getter then fetches its element by the index it was registered under. String getters go
 * through getElementValueAsString, while the nested structure comes from getElementValue and is
 * cast to its proxy class.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

/**
 * Back-end structure SWF_XI_NWA_STEPDTL_PROCESSINSTANCEDETAILS (RFC proxy type).
 */
public class Swf_Xi_Nwa_Stepdtl_ProcessinstancedetailsType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The 7 must match the seven element calls that follow, and the 1538 total is VERSION's
        // pair, 1283, plus its 255.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_STEPDTL_PROCESSINSTANCEDETAILS", 7, 0, com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ProcessinstancedetailsType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_STEPDTL_PROCESSINSTANCEDETAILS", 1538, 1538, -1);
        descriptorSetElementProperties(descriptor, 0, "COMPONENT", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Component", java.lang.String.class, null, new java.lang.String[][]{}, "COMPONENT", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 1, "NAME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Name", java.lang.String.class, null, new java.lang.String[][]{}, "NAME", 255, 255, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 2, "NAMESPACE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Namespace", java.lang.String.class, null, new java.lang.String[][]{}, "NAMESPACE", 510, 510, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 3, "PARTY", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Party", java.lang.String.class, null, new java.lang.String[][]{}, "PARTY", 765, 765, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // The nested structure is registered with a fresh StartmessageType instance,
        // JCO.TYPE_STRUCTURE and -1 in place of the 255 the CHAR fields give, so loading this
        // class also initializes StartmessageType. Its pair, 1020, is PARTY's 765 + 255, and the
        // next element starts only 8 further on, at 1028.
        descriptorSetElementProperties(descriptor, 4, "STARTMESSAGE", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Startmessage", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_StartmessageType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_StartmessageType(), new java.lang.String[][]{}, "STARTMESSAGE", 1020, 1020, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        // Every pair from SWCV onward carries that 8-step from the nested structure rather than a
        // 255-step.
        descriptorSetElementProperties(descriptor, 5, "SWCV", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Swcv", java.lang.String.class, null, new java.lang.String[][]{}, "SWCV", 1028, 1028, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // 1283 = SWCV's 1028 + 255.
        descriptorSetElementProperties(descriptor, 6, "VERSION", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Version", java.lang.String.class, null, new java.lang.String[][]{}, "VERSION", 1283, 1283, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Stepdtl_ProcessinstancedetailsType() {
        // Every instance shares the single static descriptor, so the element layout can't differ
        // between two objects of this class.
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public java.lang.String getComponent() {
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }


    public java.lang.String getName() {
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }


    public java.lang.String getNamespace() {
        return (java.lang.String)baseTypeData().getElementValueAsString(2);
    }


    public java.lang.String getParty() {
        return (java.lang.String)baseTypeData().getElementValueAsString(3);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_StartmessageType getStartmessage() {
        // Unlike the string getters, this returns the stored element object itself, cast to
        // StartmessageType, so index 4 must remain the STARTMESSAGE slot.
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_StartmessageType)baseTypeData().getElementValue(4);
    }


    public java.lang.String getSwcv() {
        return (java.lang.String)baseTypeData().getElementValueAsString(5);
    }


    public java.lang.String getVersion() {
        return (java.lang.String)baseTypeData().getElementValueAsString(6);
    }

}
