/*
 * Builds the three-field character record that Swf_Xi_Nwa_Pisteplist_Basefilt_Input registers as
 * its BASEFILTER element, and offers setters only, so this class never reads the values back. The
 * static block registers the three elements once per class load. The constructor binds each
 * instance to that shared descriptor. Every setter writes into the slot whose index the descriptor
 * gave that element.
 */
package com.sap.tc.xi.ccbpm.steplist.rfc;

/**
 * Back-end structure SWF_XI_NWA_PISTEPBASEFILTER (RFC proxy type).
 */
public class Swf_Xi_Nwa_PistepbasefilterType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // Three elements of 255 each give the type-level 765. Each element's first triple steps by
        // 255 (0, 255, 510). Adding or reordering an element therefore means updating the count,
        // these running values and the total together.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_PISTEPBASEFILTER", 3, 0, com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_PistepbasefilterType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_PISTEPBASEFILTER", 765, 765, -1);
        descriptorSetElementProperties(descriptor, 0, "CREATIONTIMESTAMPFROMUTC", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Creationtimestampfromutc", java.lang.String.class, null, new java.lang.String[][]{}, "CREATIONTIMESTAMPFROMUTC", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 1, "CREATIONTIMESTAMPUNTILUTC", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Creationtimestampuntilutc", java.lang.String.class, null, new java.lang.String[][]{}, "CREATIONTIMESTAMPUNTILUTC", 255, 255, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 2, "STEPSTATUS", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Stepstatus", java.lang.String.class, null, new java.lang.String[][]{}, "STEPSTATUS", 510, 510, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // This blank final is assigned only after all three elements are registered, and the
        // constructor passes it on.
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_PistepbasefilterType() {
        // Every instance shares the one class-level descriptor; only the data behind baseTypeData
        // differs per object.
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public void setCreationtimestampfromutc(java.lang.String Creationtimestampfromutc) {
        // Writes to index 0, the CREATIONTIMESTAMPFROMUTC slot. The setter itself checks neither
        // format nor length.
        baseTypeData().setElementValue(0, Creationtimestampfromutc);
    }


    public void setCreationtimestampuntilutc(java.lang.String Creationtimestampuntilutc) {
        // Writes to index 1, the CREATIONTIMESTAMPUNTILUTC slot.
        baseTypeData().setElementValue(1, Creationtimestampuntilutc);
    }


    public void setStepstatus(java.lang.String Stepstatus) {
        // Writes to index 2, the STEPSTATUS slot, the last of the three counted in the descriptor.
        baseTypeData().setElementValue(2, Stepstatus);
    }

}
