/*
 * Describes a two-field character record, used as the row type of the ERRORPARAM table in the
 * function input, and gives a string getter and setter for each field. The static initializer
 * builds one descriptor shared by every instance before any constructor runs, and each accessor
 * addresses its field by the index assigned there.
 */
package com.sap.aii.af.service.alerting;

/**
 * Proxy type of the RFC function SXMS_ALERT_ERROR_RECEIVE (its structure SXMSALERTAFERRPARAM); each
 * element is read and written by its position in the type descriptor.
 */
public class SxmsalertaferrparamType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1115762591L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1262943446783L);

    static {
        // The total width 315 is the sum of the two fields: ERRPARAM starts at 0 with width 60,
        // ERRVALUE starts at 60 with width 255, and 60 + 255 = 315.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SXMSALERTAFERRPARAM", 2, 0, SxmsalertaferrparamType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SXMSALERTAFERRPARAM", 315, 315, -1, null);
        descriptorSetElementProperties(descriptor, 0, "ERRPARAM", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Errparam", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "60"}}, "ERRPARAM", 0, 0, -1, 60, 60, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, null);
        descriptorSetElementProperties(descriptor, 1, "ERRVALUE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Errvalue", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "255"}}, "ERRVALUE", 60, 60, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, null);
        staticDescriptor = descriptor;
    }

    public SxmsalertaferrparamType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    /**
     * Index 0 is ERRPARAM and index 1 is ERRVALUE; the accessors and the initializer must keep the
     * same numbering.
     */
    public java.lang.String getErrparam() {
        return baseTypeData().getElementValueAsString(0);
    }

    public void setErrparam(java.lang.String Errparam) {
        baseTypeData().setElementValue(0, Errparam);
    }

    public java.lang.String getErrvalue() {
        return baseTypeData().getElementValueAsString(1);
    }

    public void setErrvalue(java.lang.String Errvalue) {
        baseTypeData().setElementValue(1, Errvalue);
    }
}
