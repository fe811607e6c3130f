/*
 * Builds the back-end filter structure SWF_XI_NWA_BLOCKEXCFILTER to send through JCo. A static
 * initializer declares three elements: a nested Swf_Xi_Nwa_PistepbasefilterType at index 0 and two
 * character fields at indexes 1 and 2. Every instance shares that descriptor. The class has
 * setters and no getters, so a caller fills in an instance before it is passed on.
 */
package com.sap.tc.xi.ccbpm.steplist.rfc;

/**
 * Back-end structure SWF_XI_NWA_BLOCKEXCFILTER (RFC proxy type).
 */
public class Swf_Xi_Nwa_BlockexcfilterType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The count 3 equals the number of element declarations below, indexes 0 to 2.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_BLOCKEXCFILTER", 3, 0, com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_BlockexcfilterType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_BLOCKEXCFILTER", 518, 518, -1);
        // Element 0 is a nested structure, declared with a fresh base filter instance as its
        // prototype.
        descriptorSetElementProperties(descriptor, 0, "BASICFILTERCRITERIA", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Basicfiltercriteria", com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_PistepbasefilterType.class, new com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_PistepbasefilterType(), new java.lang.String[][]{}, "BASICFILTERCRITERIA", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        descriptorSetElementProperties(descriptor, 1, "EXCEPTIONNAME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Exceptionname", java.lang.String.class, null, new java.lang.String[][]{}, "EXCEPTIONNAME", 8, 8, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 2, "EXCEPTIONTYPE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Exceptiontype", java.lang.String.class, null, new java.lang.String[][]{}, "EXCEPTIONTYPE", 263, 263, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // Assigned after all three elements are declared, so instances always see the full layout.
        staticDescriptor = descriptor;
    }

    /**
     * Binds the new filter to the shared descriptor and the JCo connection type.
     */
    public Swf_Xi_Nwa_BlockexcfilterType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    /**
     * Stores the nested base criteria object at index 0 without copying its fields here.
     */
    public void setBasicfiltercriteria(com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_PistepbasefilterType Basicfiltercriteria) {
        baseTypeData().setElementValue(0, Basicfiltercriteria);
    }


    /**
     * Index 1 must stay in step with the EXCEPTIONNAME declaration above.
     */
    public void setExceptionname(java.lang.String Exceptionname) {
        baseTypeData().setElementValue(1, Exceptionname);
    }


    /**
     * Writes index 2, the EXCEPTIONTYPE character field.
     */
    public void setExceptiontype(java.lang.String Exceptiontype) {
        baseTypeData().setElementValue(2, Exceptiontype);
    }

}
