/*
 * Describes a five-field character structure: creation timestamp, node number, status, step type
 * and title. Each field is read back as a String. One descriptor per class registers slots 0 to 4,
 * and the getters pass those same indexes to getElementValueAsString. The order of the descriptor
 * calls and the getter indexes must therefore change together. Values come only from
 * baseTypeData(), since the class offers no setters.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

/**
 * Back-end structure SWF_XI_NWA_STEPDTL_COMMONTRANSDETAILS (RFC proxy type).
 */
public class Swf_Xi_Nwa_Stepdtl_CommontransdetailsType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // XSDL_COMPLEX_TYPE marks this as a complex type, where the Input and Output classes use a
        // message kind. The count 5 matches slots 0 to 4, and 1275 = 5 × 255.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_STEPDTL_COMMONTRANSDETAILS", 5, 0, com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_CommontransdetailsType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_STEPDTL_COMMONTRANSDETAILS", 1275, 1275, -1);
        // The timestamp stays a String typed as JCO.TYPE_CHAR and is not parsed. Across the five
        // fields the leading values run 0, 255, 510, 765 and 1020.
        descriptorSetElementProperties(descriptor, 0, "CREATIONTIMESTAMPUTC", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Creationtimestamputc", java.lang.String.class, null, new java.lang.String[][]{}, "CREATIONTIMESTAMPUTC", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 1, "NODENUMBER", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Nodenumber", java.lang.String.class, null, new java.lang.String[][]{}, "NODENUMBER", 255, 255, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 2, "STATUS", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Status", java.lang.String.class, null, new java.lang.String[][]{}, "STATUS", 510, 510, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 3, "STEPTYPE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Steptype", java.lang.String.class, null, new java.lang.String[][]{}, "STEPTYPE", 765, 765, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 4, "TITLE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Title", java.lang.String.class, null, new java.lang.String[][]{}, "TITLE", 1020, 1020, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Stepdtl_CommontransdetailsType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    /**
     * Returns the slot converted to text. A caller that needs a point in time must parse this
     * string itself.
     */
    public java.lang.String getCreationtimestamputc() {
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }


    public java.lang.String getNodenumber() {
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }


    /**
     * Status arrives as plain text and is not mapped to constants, so any check on it is a string
     * comparison.
     */
    public java.lang.String getStatus() {
        return (java.lang.String)baseTypeData().getElementValueAsString(2);
    }


    /**
     * Slot 3 has leading value 765, which is 510 + 255.
     */
    public java.lang.String getSteptype() {
        return (java.lang.String)baseTypeData().getElementValueAsString(3);
    }


    /**
     * Slot 4 is the last field. Its leading value 1020 plus its 255 gives the 1275 declared for
     * the whole type.
     */
    public java.lang.String getTitle() {
        return (java.lang.String)baseTypeData().getElementValueAsString(4);
    }

}
