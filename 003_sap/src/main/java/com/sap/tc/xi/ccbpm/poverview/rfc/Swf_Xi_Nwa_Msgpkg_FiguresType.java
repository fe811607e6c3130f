/*
 * Maps the back-end structure SWF_XI_NWA_MSGPKG_FIGURES, figures about message packages, onto a
 * proxy-framework object that has only getters. Like the message figures type, it declares a
 * double at index 0, BigDecimal counters of JCO.TYPE_BCD at indices 1 to 4, and a nested
 * Swf_Xi_Nwa_OperationinfoType at index 5, six elements in all. One static descriptor serves every
 * instance, and each getter fetches its element by that index.
 */
package com.sap.tc.xi.ccbpm.poverview.rfc;

/**
 * Back-end structure SWF_XI_NWA_MSGPKG_FIGURES (RFC proxy type).
 */
public class Swf_Xi_Nwa_Msgpkg_FiguresType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The count 6 matches the element indices 0 to 5 set below.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_MSGPKG_FIGURES", 6, 0, com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_Msgpkg_FiguresType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_MSGPKG_FIGURES", 80, 80, -1);
        descriptorSetElementProperties(descriptor, 0, "AVGNUMBERMSGPKGS", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:double", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Avgnumbermsgpkgs", double.class, null, new java.lang.String[][]{}, "AVGNUMBERMSGPKGS", 0, 0, -1, 8, 8, 0, com.sap.mw.jco.JCO.TYPE_FLOAT, 0);
        // After the double at 0, the four decimal elements step by 16 from 8 to 56. 8 plus four
        // times 16 gives the 72 passed for OPERATIONINFO, so any change to an element shifts the
        // later values.
        descriptorSetElementProperties(descriptor, 1, "MSGPKGSINPROCESS", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Msgpkgsinprocess", java.math.BigDecimal.class, null, new java.lang.String[][]{}, "MSGPKGSINPROCESS", 8, 8, -1, 16, 16, 0, com.sap.mw.jco.JCO.TYPE_BCD, 0);
        descriptorSetElementProperties(descriptor, 2, "MSGPKGSPARTIALLYPROCESSED", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Msgpkgspartiallyprocessed", java.math.BigDecimal.class, null, new java.lang.String[][]{}, "MSGPKGSPARTIALLYPROCESSED", 24, 24, -1, 16, 16, 0, com.sap.mw.jco.JCO.TYPE_BCD, 0);
        descriptorSetElementProperties(descriptor, 3, "MSGPKGSPROCESSED", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Msgpkgsprocessed", java.math.BigDecimal.class, null, new java.lang.String[][]{}, "MSGPKGSPROCESSED", 40, 40, -1, 16, 16, 0, com.sap.mw.jco.JCO.TYPE_BCD, 0);
        descriptorSetElementProperties(descriptor, 4, "MSGPKGSTOTAL", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Msgpkgstotal", java.math.BigDecimal.class, null, new java.lang.String[][]{}, "MSGPKGSTOTAL", 56, 56, -1, 16, 16, 0, com.sap.mw.jco.JCO.TYPE_BCD, 0);
        // Creating the prototype Swf_Xi_Nwa_OperationinfoType here initializes that class during
        // this static block, before any instance of this type exists.
        descriptorSetElementProperties(descriptor, 5, "OPERATIONINFO", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Operationinfo", com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_OperationinfoType.class, new com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_OperationinfoType(), new java.lang.String[][]{}, "OPERATIONINFO", 72, 72, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Msgpkg_FiguresType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public double getAvgnumbermsgpkgs() {
        // The return type is the primitive double, so this element never reaches the caller as
        // null.
        return (double)baseTypeData().getElementValueAsDouble(0);
    }


    public java.math.BigDecimal getMsgpkgsinprocess() {
        // Indices 1 to 4 are the four BCD counters in the order of the static block;
        // BigDecimal.equals also compares scale, so compare them with compareTo when only the
        // value matters.
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(1);
    }


    public java.math.BigDecimal getMsgpkgspartiallyprocessed() {
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(2);
    }


    public java.math.BigDecimal getMsgpkgsprocessed() {
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(3);
    }


    public java.math.BigDecimal getMsgpkgstotal() {
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(4);
    }


    public com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_OperationinfoType getOperationinfo() {
        // Index 5, not 7 as in the message figures type, because this structure has two fewer
        // counters. The cast yields the nested operation info structure.
        return (com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_OperationinfoType)baseTypeData().getElementValue(5);
    }

}
