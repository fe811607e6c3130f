/*
 * Describes a five-field structure: display value, length, multiline flag, name and type. Four of
 * the fields are character strings and one is a decimal length. The static block registers slots 0
 * to 4, and the getters read the same indexes, so descriptor order and getter indexes must change
 * together. LENGTH is the only non-character slot. It is read with getElementValueAsBigDecimal and
 * shifts every later leading value by 16 rather than 255.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

/**
 * Back-end structure SWF_XI_NWA_STEPDTL_CONTAINERELEMENTOVERVIEW (RFC proxy type).
 */
public class Swf_Xi_Nwa_Stepdtl_ContainerelementoverviewType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // Count 5 matches slots 0 to 4. 1036 = 4 × 255 + 16: four character fields plus the one
        // decimal field.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_STEPDTL_CONTAINERELEMENTOVERVIEW", 5, 0, com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ContainerelementoverviewType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_STEPDTL_CONTAINERELEMENTOVERVIEW", 1036, 1036, -1);
        descriptorSetElementProperties(descriptor, 0, "DISPLAYVALUE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Displayvalue", java.lang.String.class, null, new java.lang.String[][]{}, "DISPLAYVALUE", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // JCO.TYPE_BCD mapped to BigDecimal. Its leading value 255 comes after DISPLAYVALUE, and
        // its 16, 16 puts MULTILINE at 271 = 255 + 16.
        descriptorSetElementProperties(descriptor, 1, "LENGTH", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Length", java.math.BigDecimal.class, null, new java.lang.String[][]{}, "LENGTH", 255, 255, -1, 16, 16, 0, com.sap.mw.jco.JCO.TYPE_BCD, 0);
        descriptorSetElementProperties(descriptor, 2, "MULTILINE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Multiline", java.lang.String.class, null, new java.lang.String[][]{}, "MULTILINE", 271, 271, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // Leading value 526 = 271 + 255.
        descriptorSetElementProperties(descriptor, 3, "NAME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Name", java.lang.String.class, null, new java.lang.String[][]{}, "NAME", 526, 526, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // Slot 4 has leading value 781 = 526 + 255, and 781 + 255 gives the 1036 declared for the
        // type.
        descriptorSetElementProperties(descriptor, 4, "TYPE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Type", java.lang.String.class, null, new java.lang.String[][]{}, "TYPE", 781, 781, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Stepdtl_ContainerelementoverviewType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    /**
     * Read as text from slot 0. The value is not formatted here.
     */
    public java.lang.String getDisplayvalue() {
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }


    /**
     * The only numeric getter. It uses getElementValueAsBigDecimal instead of the string form, so
     * callers receive a BigDecimal for the BCD slot.
     */
    public java.math.BigDecimal getLength() {
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(1);
    }


    /**
     * Multiline comes back as text, not a boolean, so callers must interpret its characters
     * themselves.
     */
    public java.lang.String getMultiline() {
        return (java.lang.String)baseTypeData().getElementValueAsString(2);
    }


    /**
     * Slot 3, read as text.
     */
    public java.lang.String getName() {
        return (java.lang.String)baseTypeData().getElementValueAsString(3);
    }


    public java.lang.String getType() {
        return (java.lang.String)baseTypeData().getElementValueAsString(4);
    }

}
