/*
 * Input message for the key-fields function: a caller fills three character parameters through
 * setters and then hands the object to the proxy framework. The static block registers the
 * parameters in a fixed order. Each setter writes to the matching index: 0 for the correlation
 * instance id, 1 for the process instance id, and 2 for the step id. Because there are only
 * setters, the object carries data one way, from the caller toward the back end.
 */
package com.sap.tc.xi.ccbpm.corr.rfc;

/**
 * Input of the function module SWF_XI_NWA_CRL_INSTKEYFIELDS.
 */
public class Swf_Xi_Nwa_Crl_Instkeyfields_Input extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The 3 equals the count of elements registered below, and 765 is three times the 255
        // given for each field.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_CRL_INSTKEYFIELDS.Input", 3, 0, com.sap.tc.xi.ccbpm.corr.rfc.Swf_Xi_Nwa_Crl_Instkeyfields_Input.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_CRL_INSTKEYFIELDS", 765, 765, -1);
        descriptorSetElementProperties(descriptor, 0, "CORRELATIONINSTANCEID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Correlationinstanceid", java.lang.String.class, null, new java.lang.String[][]{}, "CORRELATIONINSTANCEID", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 1, "PROCESSINSTANCEID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Processinstanceid", java.lang.String.class, null, new java.lang.String[][]{}, "PROCESSINSTANCEID", 255, 255, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // Across the three fields, the value after the name runs 0, 255, 510, growing by the
        // previous field's 255 each time. A fourth field would follow the same pattern.
        descriptorSetElementProperties(descriptor, 2, "STEPID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Stepid", java.lang.String.class, null, new java.lang.String[][]{}, "STEPID", 510, 510, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Crl_Instkeyfields_Input() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public void setCorrelationinstanceid(java.lang.String Correlationinstanceid) {
        baseTypeData().setElementValue(0, Correlationinstanceid);
    }


    public void setProcessinstanceid(java.lang.String Processinstanceid) {
        baseTypeData().setElementValue(1, Processinstanceid);
    }


    /**
     * Index 2 is the last registered element. Writing any other index here would overwrite a
     * different parameter.
     */
    public void setStepid(java.lang.String Stepid) {
        baseTypeData().setElementValue(2, Stepid);
    }

}
