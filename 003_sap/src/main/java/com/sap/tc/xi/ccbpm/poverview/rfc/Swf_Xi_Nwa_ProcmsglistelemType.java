/*
 * Describes one row of the back-end structure SWF_XI_NWA_PROCMSGLISTELEM to the proxy framework
 * and exposes its twelve fields through read-only String getters. A static initializer builds one
 * descriptor, which every instance shares. Each getter reads its field from baseTypeData() by the
 * index the descriptor gave it. All twelve fields are JCO.TYPE_CHAR strings of width 255,
 * including the two UTC timestamp fields, so those timestamps come back as text and are not parsed
 * here.
 */
package com.sap.tc.xi.ccbpm.poverview.rfc;

/**
 * Back-end structure SWF_XI_NWA_PROCMSGLISTELEM (RFC proxy type).
 */
public class Swf_Xi_Nwa_ProcmsglistelemType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    /**
     * Built once in the static block and shared by all instances; it is final, so that block must
     * assign it exactly once.
     */
    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    /**
     * Generation metadata passed to the superclass alongside the descriptor; it is constant across
     * instances.
     */
    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The 12 matches the twelve element definitions below (indices 0 to 11). The 3060 is where
        // the last element ends: every string takes 255 positions, so element n starts at n × 255,
        // index 11 starts at 2805, and 2805 + 255 = 3060. Changing a field's width or the number
        // of fields shifts every later start and this total.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_PROCMSGLISTELEM", 12, 0, com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_ProcmsglistelemType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_PROCMSGLISTELEM", 3060, 3060, -1);
        // Each call gives the back-end field name, the XML schema type, the Java class its getter
        // returns and the JCO type. The index is the only link to the getter, so the order of
        // these calls and the getter indices must stay in step.
        descriptorSetElementProperties(descriptor, 0, "DELIVERYMODESETTING", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Deliverymodesetting", java.lang.String.class, null, new java.lang.String[][]{}, "DELIVERYMODESETTING", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 1, "MESSAGEID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Messageid", java.lang.String.class, null, new java.lang.String[][]{}, "MESSAGEID", 255, 255, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // The delivery and receipt timestamps are declared as plain XML strings and JCO character
        // fields, so callers receive them unconverted.
        descriptorSetElementProperties(descriptor, 2, "MSGDELIVEREDTSUTC", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Msgdeliveredtsutc", java.lang.String.class, null, new java.lang.String[][]{}, "MSGDELIVEREDTSUTC", 510, 510, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 3, "MSGRECEIVEDTSUTC", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Msgreceivedtsutc", java.lang.String.class, null, new java.lang.String[][]{}, "MSGRECEIVEDTSUTC", 765, 765, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 4, "MSGUNAVAILABLE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Msgunavailable", java.lang.String.class, null, new java.lang.String[][]{}, "MSGUNAVAILABLE", 1020, 1020, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 5, "PACKAGINGACTIVESETTING", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Packagingactivesetting", java.lang.String.class, null, new java.lang.String[][]{}, "PACKAGINGACTIVESETTING", 1275, 1275, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 6, "PIPELINE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Pipeline", java.lang.String.class, null, new java.lang.String[][]{}, "PIPELINE", 1530, 1530, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 7, "PIRELATION", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Pirelation", java.lang.String.class, null, new java.lang.String[][]{}, "PIRELATION", 1785, 1785, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 8, "PRINCIPALPROPAGATIONSTATUS", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Principalpropagationstatus", java.lang.String.class, null, new java.lang.String[][]{}, "PRINCIPALPROPAGATIONSTATUS", 2040, 2040, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // PROCESSINSTANCEID sits at index 9 and starts at 9 × 255 = 2295.
        descriptorSetElementProperties(descriptor, 9, "PROCESSINSTANCEID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Processinstanceid", java.lang.String.class, null, new java.lang.String[][]{}, "PROCESSINSTANCEID", 2295, 2295, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 10, "QUEUEASSIGNMENTSETTING", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Queueassignmentsetting", java.lang.String.class, null, new java.lang.String[][]{}, "QUEUEASSIGNMENTSETTING", 2550, 2550, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 11, "STATUS", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Status", java.lang.String.class, null, new java.lang.String[][]{}, "STATUS", 2805, 2805, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // Assigned after every element is set, so each instance receives the complete descriptor.
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_ProcmsglistelemType() {
        // All instances pass the same static descriptor; their own values are reached through
        // baseTypeData().
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public java.lang.String getDeliverymodesetting() {
        // Reads index 0, which the descriptor names DELIVERYMODESETTING, and casts the framework's
        // value to String.
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }


    public java.lang.String getMessageid() {
        // Index 1 is MESSAGEID; the cast in each of these getters assumes the value at that index
        // has the String class declared for it.
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }


    public java.lang.String getMsgdeliveredtsutc() {
        return (java.lang.String)baseTypeData().getElementValueAsString(2);
    }


    public java.lang.String getMsgreceivedtsutc() {
        return (java.lang.String)baseTypeData().getElementValueAsString(3);
    }


    public java.lang.String getMsgunavailable() {
        return (java.lang.String)baseTypeData().getElementValueAsString(4);
    }


    public java.lang.String getPackagingactivesetting() {
        return (java.lang.String)baseTypeData().getElementValueAsString(5);
    }


    public java.lang.String getPipeline() {
        return (java.lang.String)baseTypeData().getElementValueAsString(6);
    }


    public java.lang.String getPirelation() {
        return (java.lang.String)baseTypeData().getElementValueAsString(7);
    }


    public java.lang.String getPrincipalpropagationstatus() {
        return (java.lang.String)baseTypeData().getElementValueAsString(8);
    }


    public java.lang.String getProcessinstanceid() {
        // Index 9 is PROCESSINSTANCEID; reordering the descriptor calls without updating this
        // index would return a different field.
        return (java.lang.String)baseTypeData().getElementValueAsString(9);
    }


    public java.lang.String getQueueassignmentsetting() {
        return (java.lang.String)baseTypeData().getElementValueAsString(10);
    }


    public java.lang.String getStatus() {
        // Index 11 is the last element, STATUS, which ends at position 3060.
        return (java.lang.String)baseTypeData().getElementValueAsString(11);
    }

}
