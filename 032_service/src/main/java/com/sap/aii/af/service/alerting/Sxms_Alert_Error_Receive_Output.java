/*
 * Models the output of SXMS_ALERT_ERROR_RECEIVE as an empty message. Its descriptor declares zero
 * elements, so the class offers no accessors, and an instance only carries the shared descriptor
 * and generation info into AbstractType.
 */
package com.sap.aii.af.service.alerting;

/**
 * Proxy type of the RFC function SXMS_ALERT_ERROR_RECEIVE (its output); each
 * element is read and written by its position in the type descriptor.
 */
public class Sxms_Alert_Error_Receive_Output extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1115762594L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1262943446783L);

    static {
        // The element count 0 is why no descriptorSetElementProperties calls follow; adding output
        // fields would need both a higher count and matching indexed calls.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "SXMS_ALERT_ERROR_RECEIVE.Output", 0, 0, Sxms_Alert_Error_Receive_Output.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SXMS_ALERT_ERROR_RECEIVE", 0, 0, -1, null);
        staticDescriptor = descriptor;
    }

    public Sxms_Alert_Error_Receive_Output() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }
}
