/*
 * Maps the back-end structure SWF_XI_NWA_PROCESSFILTER, four character fields named COMPONENT,
 * FROMUTC, PARTNER and UNTILUTC, each mapped to a Java String. The Messagefigures, Messages,
 * Msgpkgfigures and Processlist input classes each register it as their PROCESSFILTER element, so
 * one filter shape serves all four calls. The class has only setters: a caller creates it, fills
 * the fields it needs, and passes it to an input's setProcessfilter. Each setter's index, 0 to 3,
 * has to match the registration order in the static block.
 */
package com.sap.tc.xi.ccbpm.poverview.rfc;

/**
 * Back-end structure SWF_XI_NWA_PROCESSFILTER (RFC proxy type).
 */
public class Swf_Xi_Nwa_ProcessfilterType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The count 4 matches the four registrations below. The 1020 here equals 4 × 255, the end
        // of the last field's pair.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_PROCESSFILTER", 4, 0, com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_ProcessfilterType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_PROCESSFILTER", 1020, 1020, -1);
        // The leading integer pairs of the four fields step 0, 255, 510 and 765, each 255 above
        // the last and equal to each field's 255 figure. Widening or adding a field means shifting
        // the later pairs and the 1020 above.
        descriptorSetElementProperties(descriptor, 0, "COMPONENT", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Component", java.lang.String.class, null, new java.lang.String[][]{}, "COMPONENT", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 1, "FROMUTC", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Fromutc", java.lang.String.class, null, new java.lang.String[][]{}, "FROMUTC", 255, 255, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 2, "PARTNER", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Partner", java.lang.String.class, null, new java.lang.String[][]{}, "PARTNER", 510, 510, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 3, "UNTILUTC", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Untilutc", java.lang.String.class, null, new java.lang.String[][]{}, "UNTILUTC", 765, 765, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_ProcessfilterType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public void setComponent(java.lang.String Component) {
        // Writes slot 0. Because all four fields are Strings, the compiler cannot catch a setter
        // that uses the wrong index.
        baseTypeData().setElementValue(0, Component);
    }


    public void setFromutc(java.lang.String Fromutc) {
        // Stores the string as given, with no parsing or format check in this class.
        baseTypeData().setElementValue(1, Fromutc);
    }


    public void setPartner(java.lang.String Partner) {
        // Writes slot 2, the PARTNER registration.
        baseTypeData().setElementValue(2, Partner);
    }


    public void setUntilutc(java.lang.String Untilutc) {
        // Writes slot 3, the UNTILUTC registration. Like setFromutc, it stores the text unchanged.
        baseTypeData().setElementValue(3, Untilutc);
    }

}
