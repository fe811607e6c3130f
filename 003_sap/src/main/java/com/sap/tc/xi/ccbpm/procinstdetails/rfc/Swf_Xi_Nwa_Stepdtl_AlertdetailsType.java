/*
 * Carries one record of the back-end structure SWF_XI_NWA_STEPDTL_ALERTDETAILS as a read-only Java
 * object bound to a JCo connection. A static block builds one descriptor for five 255-wide
 * character fields (alert category, its namespace and type, the alert id and the alert text) in a
 * 1275-wide record. All instances pass that descriptor to AbstractType, and each getter fetches
 * its field as a String by position. Because the alert id is declared as a character field, it
 * reaches callers as text rather than a number.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

/**
 * Back-end structure SWF_XI_NWA_STEPDTL_ALERTDETAILS (RFC proxy type).
 */
public class Swf_Xi_Nwa_Stepdtl_AlertdetailsType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    /**
     * Shared by all instances and passed to AbstractType with staticDescriptor.
     */
    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The element count 5 and width 1275 belong together: 5 fields times 255 each gives 1275.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_STEPDTL_ALERTDETAILS", 5, 0, com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_AlertdetailsType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_STEPDTL_ALERTDETAILS", 1275, 1275, -1);
        // Offsets step by 255 per index: ALERTCATEGORY at 0, ALERTCATEGORYNAMESPACE at 255,
        // ALERTCATEGORYTYPE at 510, ALERTID at 765, ALERTTEXT at 1020.
        descriptorSetElementProperties(descriptor, 0, "ALERTCATEGORY", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Alertcategory", java.lang.String.class, null, new java.lang.String[][]{}, "ALERTCATEGORY", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 1, "ALERTCATEGORYNAMESPACE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Alertcategorynamespace", java.lang.String.class, null, new java.lang.String[][]{}, "ALERTCATEGORYNAMESPACE", 255, 255, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 2, "ALERTCATEGORYTYPE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Alertcategorytype", java.lang.String.class, null, new java.lang.String[][]{}, "ALERTCATEGORYTYPE", 510, 510, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // ALERTID is declared as a String with a character JCo type, so whatever identifier the
        // back end sends is kept as text.
        descriptorSetElementProperties(descriptor, 3, "ALERTID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Alertid", java.lang.String.class, null, new java.lang.String[][]{}, "ALERTID", 765, 765, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // ALERTTEXT has the same 255 width as every other field here, so longer alert text cannot
        // fit in this record.
        descriptorSetElementProperties(descriptor, 4, "ALERTTEXT", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Alerttext", java.lang.String.class, null, new java.lang.String[][]{}, "ALERTTEXT", 1020, 1020, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // Published after all five elements are set, and class loading completes this block before
        // any constructor runs.
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Stepdtl_AlertdetailsType() {
        // No layout is built per instance; every object reuses the descriptor created once above.
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public java.lang.String getAlertcategory() {
        // Position 0 is ALERTCATEGORY; changing the element order in the static block without
        // updating this index would return another field.
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }


    public java.lang.String getAlertcategorynamespace() {
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }


    public java.lang.String getAlertcategorytype() {
        return (java.lang.String)baseTypeData().getElementValueAsString(2);
    }


    public java.lang.String getAlertid() {
        // Returns the alert id from position 3 as a String, so a caller needing a number must
        // parse it.
        return (java.lang.String)baseTypeData().getElementValueAsString(3);
    }


    public java.lang.String getAlerttext() {
        // Position 4, ALERTTEXT, is the last field, starting at offset 1020.
        return (java.lang.String)baseTypeData().getElementValueAsString(4);
    }

}
