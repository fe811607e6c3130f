/*
 * Describes one row of the back-end structure SWF_XI_NWA_PROCESSLISTELEM to the proxy framework
 * and exposes its eight fields through read-only typed getters. A static initializer builds a
 * single descriptor, and every instance passes it to the superclass. Each getter reads its field
 * from baseTypeData() by the same index the descriptor gave that field. Five fields are decimals
 * (JCO.TYPE_BCD, returned as BigDecimal) and three are strings (JCO.TYPE_CHAR). This class
 * declares no setters, so values reach an instance only through the superclass's data.
 */
package com.sap.tc.xi.ccbpm.poverview.rfc;

/**
 * Back-end structure SWF_XI_NWA_PROCESSLISTELEM (RFC proxy type).
 */
public class Swf_Xi_Nwa_ProcesslistelemType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    /**
     * Built once in the static block below and shared by all instances; because it is final, that
     * block must assign it exactly once.
     */
    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    /**
     * Generation metadata passed to the superclass along with the descriptor; its arguments are
     * constants and are the same for every instance.
     */
    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The 8 matches the eight element definitions that follow (indices 0 to 7). The 845 is
        // where the last element ends: each start advances by the previous element's width, 16 for
        // a decimal and 255 for a string, giving 0, 16, 32, 287, 303, 319, 574, 590, and 590 + 255
        // = 845. Adding, removing or resizing an element means changing these totals and every
        // later start.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_PROCESSLISTELEM", 8, 0, com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_ProcesslistelemType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_PROCESSLISTELEM", 845, 845, -1);
        // Each call binds an index to a back-end field name, its XML schema type, its Java class
        // and its JCO type. The getters depend only on these indices, so reordering the calls
        // without updating the getters would return the wrong field.
        descriptorSetElementProperties(descriptor, 0, "CANCELLED", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Cancelled", java.math.BigDecimal.class, null, new java.lang.String[][]{}, "CANCELLED", 0, 0, -1, 16, 16, 0, com.sap.mw.jco.JCO.TYPE_BCD, 0);
        descriptorSetElementProperties(descriptor, 1, "COMPLETED", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Completed", java.math.BigDecimal.class, null, new java.lang.String[][]{}, "COMPLETED", 16, 16, -1, 16, 16, 0, com.sap.mw.jco.JCO.TYPE_BCD, 0);
        descriptorSetElementProperties(descriptor, 2, "COMPONENT", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Component", java.lang.String.class, null, new java.lang.String[][]{}, "COMPONENT", 32, 32, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 3, "ERROR", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Error", java.math.BigDecimal.class, null, new java.lang.String[][]{}, "ERROR", 287, 287, -1, 16, 16, 0, com.sap.mw.jco.JCO.TYPE_BCD, 0);
        descriptorSetElementProperties(descriptor, 4, "INSTANCESCREATED", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Instancescreated", java.math.BigDecimal.class, null, new java.lang.String[][]{}, "INSTANCESCREATED", 303, 303, -1, 16, 16, 0, com.sap.mw.jco.JCO.TYPE_BCD, 0);
        descriptorSetElementProperties(descriptor, 5, "PARTNER", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Partner", java.lang.String.class, null, new java.lang.String[][]{}, "PARTNER", 319, 319, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 6, "STARTED", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Started", java.math.BigDecimal.class, null, new java.lang.String[][]{}, "STARTED", 574, 574, -1, 16, 16, 0, com.sap.mw.jco.JCO.TYPE_BCD, 0);
        descriptorSetElementProperties(descriptor, 7, "TASK", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Task", java.lang.String.class, null, new java.lang.String[][]{}, "TASK", 590, 590, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // Assigned only after every element is set, so each instance receives the fully configured
        // descriptor.
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_ProcesslistelemType() {
        // Every instance passes the one static descriptor; its own field values are read back
        // through baseTypeData().
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public java.math.BigDecimal getCancelled() {
        // Index 0 is CANCELLED in the descriptor; the cast narrows the framework's result to
        // BigDecimal, the Java class declared for that element.
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(0);
    }


    public java.math.BigDecimal getCompleted() {
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(1);
    }


    public java.lang.String getComponent() {
        // String getters read through getElementValueAsString, at the index of a JCO.TYPE_CHAR
        // element declared with width 255.
        return (java.lang.String)baseTypeData().getElementValueAsString(2);
    }


    public java.math.BigDecimal getError() {
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(3);
    }


    public java.math.BigDecimal getInstancescreated() {
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(4);
    }


    public java.lang.String getPartner() {
        return (java.lang.String)baseTypeData().getElementValueAsString(5);
    }


    public java.math.BigDecimal getStarted() {
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(6);
    }


    public java.lang.String getTask() {
        return (java.lang.String)baseTypeData().getElementValueAsString(7);
    }

}
