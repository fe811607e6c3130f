/*
 * Describes a two-field character record, the row type of the USERDEFATTR table in the function
 * input, holding a NAME of up to 60 characters and a VALUE of up to 255. One static descriptor,
 * built before any constructor runs, is shared by every instance. Each getter and setter pair
 * reaches its field by the index given to it there.
 */
package com.sap.aii.af.service.alerting;

/**
 * Proxy type of the RFC function SXMS_ALERT_ERROR_RECEIVE (its structure SXMSALERTUSERDEFATTR); each
 * element is read and written by its position in the type descriptor.
 */
public class SxmsalertuserdefattrType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1115762592L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1262943446783L);

    static {
        // The layout chains the same way as the error parameter record: NAME starts at 0 with
        // width 60, VALUE at 60 with width 255, giving the declared total width of 315.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SXMSALERTUSERDEFATTR", 2, 0, SxmsalertuserdefattrType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SXMSALERTUSERDEFATTR", 315, 315, -1, null);
        descriptorSetElementProperties(descriptor, 0, "NAME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Name", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "60"}}, "NAME", 0, 0, -1, 60, 60, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, null);
        descriptorSetElementProperties(descriptor, 1, "VALUE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Value", java.lang.String.class, null, new java.lang.String[][]{{"maxLength", "255"}}, "VALUE", 60, 60, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0, null);
        staticDescriptor = descriptor;
    }

    public SxmsalertuserdefattrType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    /**
     * Index 0 must stay NAME to match the initializer; getValue and setValue use index 1 for
     * VALUE.
     */
    public java.lang.String getName() {
        return baseTypeData().getElementValueAsString(0);
    }

    public void setName(java.lang.String Name) {
        baseTypeData().setElementValue(0, Name);
    }

    public java.lang.String getValue() {
        return baseTypeData().getElementValueAsString(1);
    }

    public void setValue(java.lang.String Value) {
        baseTypeData().setElementValue(1, Value);
    }
}
