/*
 * Maps one row of the back-end structure SWF_XI_NWA_PROCINSTLISTELM onto a Java object through the
 * proxy framework's AbstractType. A static initializer builds one type descriptor that names eight
 * character elements. Every instance hands that shared descriptor to the superclass, which holds
 * the row data behind baseTypeData(). Each getter reads one element by its position in the
 * descriptor and returns it as a String, so the positions used in the getters and in the static
 * block must agree. Only getters are defined, so Java code has no typed way to set these fields.
 */
package com.sap.tc.xi.ccbpm.pilist.rfc;

/**
 * Back-end structure SWF_XI_NWA_PROCINSTLISTELM (RFC proxy type).
 */
public class Swf_Xi_Nwa_ProcinstlistelmType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned once in the static block below; being static and final, it is the same descriptor
     * object for every instance of this class.
     */
    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The 8 here matches the eight element calls that follow, with indices 0 to 7. The two
        // 2040 arguments equal eight elements times the 255 each element call passes, so adding or
        // widening an element means updating this total as well.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_PROCINSTLISTELM", 8, 0, com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_ProcinstlistelmType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_PROCINSTLISTELM", 2040, 2040, -1);
        // Each element call passes its index, the names COMPONENT and Component, String as its
        // Java class and JCO.TYPE_CHAR. The values 0, 255, 510 and on up to 1785 step by 255 from
        // one element to the next, so they must stay in step with any element that changes.
        descriptorSetElementProperties(descriptor, 0, "COMPONENT", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Component", java.lang.String.class, null, new java.lang.String[][]{}, "COMPONENT", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 1, "ISDEADLINEACTIVE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Isdeadlineactive", java.lang.String.class, null, new java.lang.String[][]{}, "ISDEADLINEACTIVE", 255, 255, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 2, "ISWAITINGFORMESSAGES", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Iswaitingformessages", java.lang.String.class, null, new java.lang.String[][]{}, "ISWAITINGFORMESSAGES", 510, 510, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 3, "PARTY", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Party", java.lang.String.class, null, new java.lang.String[][]{}, "PARTY", 765, 765, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 4, "PROCESSINSTANCECREATIONTSUTC", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Processinstancecreationtsutc", java.lang.String.class, null, new java.lang.String[][]{}, "PROCESSINSTANCECREATIONTSUTC", 1020, 1020, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 5, "PROCESSINSTANCEENDTSUTC", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Processinstanceendtsutc", java.lang.String.class, null, new java.lang.String[][]{}, "PROCESSINSTANCEENDTSUTC", 1275, 1275, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 6, "PROCESSINSTANCEID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Processinstanceid", java.lang.String.class, null, new java.lang.String[][]{}, "PROCESSINSTANCEID", 1530, 1530, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 7, "PROCESSINSTANCESTATE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Processinstancestate", java.lang.String.class, null, new java.lang.String[][]{}, "PROCESSINSTANCESTATE", 1785, 1785, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // Assigned only after all eight elements are set, so the descriptor is complete before any
        // constructor can read it.
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_ProcinstlistelmType() {
        // Every instance gets the same static descriptor and the JCo connection type, so each row
        // built here has the layout declared above.
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public java.lang.String getComponent() {
        // Index 0 is COMPONENT, the first element set in the static block. The other getters use 1
        // to 7 in the same order, so reordering the element calls without changing these indices
        // would make the getters return the wrong fields.
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }


    public java.lang.String getIsdeadlineactive() {
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }


    public java.lang.String getIswaitingformessages() {
        return (java.lang.String)baseTypeData().getElementValueAsString(2);
    }


    public java.lang.String getParty() {
        return (java.lang.String)baseTypeData().getElementValueAsString(3);
    }


    public java.lang.String getProcessinstancecreationtsutc() {
        return (java.lang.String)baseTypeData().getElementValueAsString(4);
    }


    public java.lang.String getProcessinstanceendtsutc() {
        return (java.lang.String)baseTypeData().getElementValueAsString(5);
    }


    public java.lang.String getProcessinstanceid() {
        return (java.lang.String)baseTypeData().getElementValueAsString(6);
    }


    public java.lang.String getProcessinstancestate() {
        // Index 7 is the last of the eight declared elements; a new element would need index 8 and
        // a count of nine in the descriptor.
        return (java.lang.String)baseTypeData().getElementValueAsString(7);
    }

}
