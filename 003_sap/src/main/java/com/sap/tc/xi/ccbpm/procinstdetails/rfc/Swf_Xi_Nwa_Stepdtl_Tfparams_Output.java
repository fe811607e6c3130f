/*
 * Returns the transformation parameters of a step as one nested structure. The descriptor declares
 * a single TYPE_STRUCTURE element, TRANSFORMATIONPARAMETERS, backed by
 * Swf_Xi_Nwa_Stepdtl_TransformationparametersType. getTransformationparameters reads it from slot
 * 0 of baseTypeData().
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

/**
 * Output of the function module SWF_XI_NWA_STEPDTL_TFPARAMS.
 */
public class Swf_Xi_Nwa_Stepdtl_Tfparams_Output extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The message total of 8 matches the other single-structure outputs, where the one
        // structure element starts at 0.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_STEPDTL_TFPARAMS.Output", 1, 0, com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Tfparams_Output.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_STEPDTL_TFPARAMS", 8, 8, -1);
        descriptorSetElementProperties(descriptor, 0, "TRANSFORMATIONPARAMETERS", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Transformationparameters", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_TransformationparametersType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_TransformationparametersType(), new java.lang.String[][]{}, "TRANSFORMATIONPARAMETERS", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Stepdtl_Tfparams_Output() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_TransformationparametersType getTransformationparameters() {
        // The cast target and the declared element class must stay the same type, or this getter
        // throws ClassCastException.
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_TransformationparametersType)baseTypeData().getElementValue(0);
    }

}
