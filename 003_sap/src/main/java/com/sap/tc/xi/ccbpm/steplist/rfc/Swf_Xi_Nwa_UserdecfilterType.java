/*
 * Builds the request-side SWF_XI_NWA_USERDECFILTER structure. The static block describes its two
 * elements once for all instances, and the two setters write values by index into the instance's
 * element data, which the proxy framework sends over JCo. There are no getters, so values are only
 * filled in here, never read back.
 */
package com.sap.tc.xi.ccbpm.steplist.rfc;

/**
 * Back-end structure SWF_XI_NWA_USERDECFILTER (RFC proxy type).
 */
public class Swf_Xi_Nwa_UserdecfilterType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The total 263 is the 255 at which element 1 starts plus 8, the gap a nested structure
        // element leaves in the other descriptors. Element 0 starts at 0 and repeats 255 in its
        // later argument pair.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_USERDECFILTER", 2, 0, com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_UserdecfilterType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_USERDECFILTER", 263, 263, -1);
        descriptorSetElementProperties(descriptor, 0, "AGENTTECHNAME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Agenttechname", java.lang.String.class, null, new java.lang.String[][]{}, "AGENTTECHNAME", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // Declared with PistepbasefilterType as its class and TYPE_STRUCTURE, so
        // setBasicfiltercriteria takes exactly that type.
        descriptorSetElementProperties(descriptor, 1, "BASICFILTERCRITERIA", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Basicfiltercriteria", com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_PistepbasefilterType.class, new com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_PistepbasefilterType(), new java.lang.String[][]{}, "BASICFILTERCRITERIA", 255, 255, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_UserdecfilterType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public void setAgenttechname(java.lang.String Agenttechname) {
        // Index 0 ties this setter to AGENTTECHNAME, the first element declared in the static
        // block. Reordering the declarations without changing this index would write to the wrong
        // element.
        baseTypeData().setElementValue(0, Agenttechname);
    }


    public void setBasicfiltercriteria(com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_PistepbasefilterType Basicfiltercriteria) {
        baseTypeData().setElementValue(1, Basicfiltercriteria);
    }

}
