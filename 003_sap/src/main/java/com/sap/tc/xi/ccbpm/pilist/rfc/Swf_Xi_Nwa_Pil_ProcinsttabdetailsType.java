/*
 * Models the SWF_XI_NWA_PIL_PROCINSTTABDETAILS structure, which holds three character fields:
 * CORRELATIONINSTANCES, RECEIVEDMESSAGES and SENTMESSAGES. Each field is read back as a string.
 * One complex-type descriptor is built in the static initializer and shared by every instance, and
 * the three getters read their fields by position.
 */
package com.sap.tc.xi.ccbpm.pilist.rfc;

/**
 * Back-end structure SWF_XI_NWA_PIL_PROCINSTTABDETAILS (RFC proxy type).
 */
public class Swf_Xi_Nwa_Pil_ProcinsttabdetailsType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The record size of 765 is three 255-wide character fields laid end to end, starting at
        // 0, 255 and 510.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_PIL_PROCINSTTABDETAILS", 3, 0, com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_ProcinsttabdetailsType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_PIL_PROCINSTTABDETAILS", 765, 765, -1);
        descriptorSetElementProperties(descriptor, 0, "CORRELATIONINSTANCES", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Correlationinstances", java.lang.String.class, null, new java.lang.String[][]{}, "CORRELATIONINSTANCES", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // The start of 255 equals the width of CORRELATIONINSTANCES. Changing one field's width
        // means shifting the starts of every later field and the record size.
        descriptorSetElementProperties(descriptor, 1, "RECEIVEDMESSAGES", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Receivedmessages", java.lang.String.class, null, new java.lang.String[][]{}, "RECEIVEDMESSAGES", 255, 255, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 2, "SENTMESSAGES", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Sentmessages", java.lang.String.class, null, new java.lang.String[][]{}, "SENTMESSAGES", 510, 510, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Pil_ProcinsttabdetailsType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public java.lang.String getCorrelationinstances() {
        // Reads through getElementValueAsString, so the value arrives as a String from the
        // character field rather than as a raw object.
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }


    public java.lang.String getReceivedmessages() {
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }


    public java.lang.String getSentmessages() {
        // Index 2 is SENTMESSAGES, the last field, which starts at 510.
        return (java.lang.String)baseTypeData().getElementValueAsString(2);
    }

}
