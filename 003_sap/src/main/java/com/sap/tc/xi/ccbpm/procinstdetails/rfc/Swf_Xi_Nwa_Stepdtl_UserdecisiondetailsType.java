/*
 * Exposes a five-element RFC structure for a user decision step: a nested actual-agent structure
 * and four character fields for display description, execution status, outcome and display title.
 * One descriptor, built in the static block and shared by all instances, fixes each element's
 * index, names and type. The constructor attaches it, and each getter casts the value read at the
 * matching index. Reordering the registrations without changing the getter indices would make
 * getters return the wrong field or fail on the cast.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

/**
 * Back-end structure SWF_XI_NWA_STEPDTL_USERDECISIONDETAILS (RFC proxy type).
 */
public class Swf_Xi_Nwa_Stepdtl_UserdecisiondetailsType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // 1028 equals the last element's 773 plus 255; with 5 elements registered, changing any
        // element means redoing this figure and the count.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_STEPDTL_USERDECISIONDETAILS", 5, 0, com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_UserdecisiondetailsType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_STEPDTL_USERDECISIONDETAILS", 1028, 1028, -1);
        // Element 0 is the only nested structure; the character fields after it go 8, 263, 518,
        // 773, stepping 255 each.
        descriptorSetElementProperties(descriptor, 0, "ACTUALAGENT", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Actualagent", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ActualagentType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ActualagentType(), new java.lang.String[][]{}, "ACTUALAGENT", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        descriptorSetElementProperties(descriptor, 1, "DESCRIPTIONFORDISPLAY", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Descriptionfordisplay", java.lang.String.class, null, new java.lang.String[][]{}, "DESCRIPTIONFORDISPLAY", 8, 8, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 2, "EXECUTIONSTATUS", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Executionstatus", java.lang.String.class, null, new java.lang.String[][]{}, "EXECUTIONSTATUS", 263, 263, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 3, "OUTCOME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Outcome", java.lang.String.class, null, new java.lang.String[][]{}, "OUTCOME", 518, 518, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 4, "TITLEFORDISPLAY", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Titlefordisplay", java.lang.String.class, null, new java.lang.String[][]{}, "TITLEFORDISPLAY", 773, 773, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Stepdtl_UserdecisiondetailsType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    /**
     * The value is cast to Swf_Xi_Nwa_Stepdtl_ActualagentType, the class registered for element 0,
     * so any other type stored there throws ClassCastException.
     */
    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ActualagentType getActualagent() {
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ActualagentType)baseTypeData().getElementValue(0);
    }


    public java.lang.String getDescriptionfordisplay() {
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }


    /**
     * Status comes back as raw text from the structure; nothing here maps it to an enum or checks
     * its value.
     */
    public java.lang.String getExecutionstatus() {
        return (java.lang.String)baseTypeData().getElementValueAsString(2);
    }


    public java.lang.String getOutcome() {
        return (java.lang.String)baseTypeData().getElementValueAsString(3);
    }


    /**
     * Element 4 is the last one registered; its index must stay below the 5 given to
     * createNewBaseTypeDescriptor.
     */
    public java.lang.String getTitlefordisplay() {
        return (java.lang.String)baseTypeData().getElementValueAsString(4);
    }

}
