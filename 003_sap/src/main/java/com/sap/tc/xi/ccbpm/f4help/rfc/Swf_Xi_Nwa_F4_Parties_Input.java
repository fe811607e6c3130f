/*
 * Describes the input of a JCo call to SWF_XI_NWA_F4_PARTIES, which takes no parameters. The
 * descriptor declares zero elements, no descriptorSetElementProperties call follows, and the class
 * has no accessors, so an instance only carries the shared descriptor into AbstractType.
 */
package com.sap.tc.xi.ccbpm.f4help.rfc;

/**
 * Input of the function module SWF_XI_NWA_F4_PARTIES.
 */
public class Swf_Xi_Nwa_F4_Parties_Input extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The element count is 0 here, while the other input types pass 1 and register one
        // element.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_F4_PARTIES.Input", 0, 0, com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_F4_Parties_Input.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_F4_PARTIES", 0, 0, -1);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_F4_Parties_Input() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }
}
