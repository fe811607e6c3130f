/*
 * Result message of SWF_XI_NWA_STEPTREE_ROUGH_SIZE. It holds one character element, which the
 * framework fills from the call and getRoughsize reads back.
 */
package com.sap.tc.xi.ccbpm.steptree.rfc;

/**
 * Output of the function module SWF_XI_NWA_STEPTREE_ROUGH_SIZE.
 */
public class Swf_Xi_Nwa_Steptree_Rough_Size_Output extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // A single element at 0 with 255 in its span arguments, so the total is 255.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_STEPTREE_ROUGH_SIZE.Output", 1, 0, com.sap.tc.xi.ccbpm.steptree.rfc.Swf_Xi_Nwa_Steptree_Rough_Size_Output.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_STEPTREE_ROUGH_SIZE", 255, 255, -1);
        descriptorSetElementProperties(descriptor, 0, "ROUGHSIZE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Roughsize", java.lang.String.class, null, new java.lang.String[][]{}, "ROUGHSIZE", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Steptree_Rough_Size_Output() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public java.lang.String getRoughsize() {
        // The size arrives as a String, not a number. A caller that needs a count must parse it
        // and handle text that is not numeric.
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }

}
