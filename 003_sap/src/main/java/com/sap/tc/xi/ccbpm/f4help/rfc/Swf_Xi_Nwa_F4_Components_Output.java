/*
 * Describes and exposes the output of a JCo call to SWF_XI_NWA_F4_COMPONENTS: a single
 * COMPONENTLIST parameter declared as a JCo structure of type Swf_Xi_Nwa_ComponentlistType. The
 * descriptor is built once in the static initializer and passed to AbstractType by each
 * constructor. getComponentlist then reads the element slot that descriptor registered.
 */
package com.sap.tc.xi.ccbpm.f4help.rfc;

/**
 * Output of the function module SWF_XI_NWA_F4_COMPONENTS.
 */
public class Swf_Xi_Nwa_F4_Components_Output extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_F4_COMPONENTS.Output", 1, 0, com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_F4_Components_Output.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_F4_COMPONENTS", 8, 8, -1);
        // The element is registered with both its class and a fresh Swf_Xi_Nwa_ComponentlistType
        // instance, and is flagged JCO.TYPE_STRUCTURE rather than a table.
        descriptorSetElementProperties(descriptor, 0, "COMPONENTLIST", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Componentlist", com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_ComponentlistType.class, new com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_ComponentlistType(), new java.lang.String[][]{}, "COMPONENTLIST", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_F4_Components_Output() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    /**
     * The cast relies on the descriptor naming Swf_Xi_Nwa_ComponentlistType for element 0; if that
     * declaration changes, this line throws ClassCastException.
     */
    public com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_ComponentlistType getComponentlist() {
        return (com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_ComponentlistType)baseTypeData().getElementValue(0);
    }

}
