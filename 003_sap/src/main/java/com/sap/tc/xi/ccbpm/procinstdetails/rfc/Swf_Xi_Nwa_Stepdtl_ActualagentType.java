/*
 * Carries one record of the back-end structure SWF_XI_NWA_STEPDTL_ACTUALAGENT as a read-only Java
 * object for a JCo connection. A static block builds a single type descriptor describing three
 * character fields of 255 each, packed into a 765-wide record. Every instance hands that shared
 * descriptor to the AbstractType constructor, and each getter reads its field back by position
 * through baseTypeData(). Getter indexes and element indexes in the static block must stay in
 * step, because nothing else binds a getter to its field.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

/**
 * Back-end structure SWF_XI_NWA_STEPDTL_ACTUALAGENT (RFC proxy type).
 */
public class Swf_Xi_Nwa_Stepdtl_ActualagentType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    /**
     * Shared by all instances and passed to the superclass constructor alongside staticDescriptor.
     */
    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // After the structure name come the element count, 3, and the record width, 765, which
        // equals 3 times 255; adding or removing a field means changing both of these as well as
        // the element calls below.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_STEPDTL_ACTUALAGENT", 3, 0, com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ActualagentType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_STEPDTL_ACTUALAGENT", 765, 765, -1);
        // Fields sit back to back, so element i starts at i times 255: AGENTDISPLAYNAME at 0,
        // AGENTTECHNAME at 255, AGENTTYPE at 510, the last ending at 765.
        descriptorSetElementProperties(descriptor, 0, "AGENTDISPLAYNAME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Agentdisplayname", java.lang.String.class, null, new java.lang.String[][]{}, "AGENTDISPLAYNAME", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 1, "AGENTTECHNAME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Agenttechname", java.lang.String.class, null, new java.lang.String[][]{}, "AGENTTECHNAME", 255, 255, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 2, "AGENTTYPE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Agenttype", java.lang.String.class, null, new java.lang.String[][]{}, "AGENTTYPE", 510, 510, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // The descriptor is published only after all three elements are set, and class loading
        // completes this block before any constructor can read it.
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Stepdtl_ActualagentType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public java.lang.String getAgentdisplayname() {
        // Reads element 0 by position; if the static block is renumbered without changing this
        // index, the getter silently returns a different field.
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }


    public java.lang.String getAgenttechname() {
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }


    public java.lang.String getAgenttype() {
        return (java.lang.String)baseTypeData().getElementValueAsString(2);
    }

}
