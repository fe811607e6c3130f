/*
 * Represents one transmitted-message entry: a five-element RFC structure with a direction field, a
 * table of message references, a decimal message count, a parameter id and a nested
 * service-interface structure. A single descriptor built in the static block fixes each element's
 * index and type for all instances. The getters read those indices back, choosing
 * getElementValueAsString, getElementValueAsBigDecimal or a cast to match each registered type.
 * The message table is returned as an array converted from its list class, or null when unset.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

/**
 * Back-end structure SWF_XI_NWA_TRANSMSGLSTELEM (RFC proxy type).
 */
public class Swf_Xi_Nwa_TransmsglstelemType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The steps are 255 for each character field, 8 for the table and the structure, and 16
        // for the decimal, giving 0, 255, 263, 279, 534 and 534 + 8 = 542.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_TRANSMSGLSTELEM", 5, 0, com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_TransmsglstelemType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_TRANSMSGLSTELEM", 542, 542, -1);
        descriptorSetElementProperties(descriptor, 0, "DIRECTION", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Direction", java.lang.String.class, null, new java.lang.String[][]{}, "DIRECTION", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 1, "MESSAGES", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Messages", com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_MessagerefType_List.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_MessagerefType(), new java.lang.String[][]{}, "MESSAGES", 255, 255, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0);
        // NUMBEROFMESSAGES is the only decimal element, registered as BigDecimal with JCO.TYPE_BCD
        // and 16, 16, 0 where character fields have 255, 255, -1.
        descriptorSetElementProperties(descriptor, 2, "NUMBEROFMESSAGES", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Numberofmessages", java.math.BigDecimal.class, null, new java.lang.String[][]{}, "NUMBEROFMESSAGES", 263, 263, -1, 16, 16, 0, com.sap.mw.jco.JCO.TYPE_BCD, 0);
        descriptorSetElementProperties(descriptor, 3, "PARAMETERID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Parameterid", java.lang.String.class, null, new java.lang.String[][]{}, "PARAMETERID", 279, 279, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 4, "SERVICEINTERFACEDETAIL", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Serviceinterfacedetail", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ServiceinterfacedetailType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ServiceinterfacedetailType(), new java.lang.String[][]{}, "SERVICEINTERFACEDETAIL", 534, 534, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_TransmsglstelemType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public java.lang.String getDirection() {
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }


    /**
     * Returns null when element 1 holds no list; NUMBEROFMESSAGES is a separate field and is not
     * derived from this array's length.
     */
    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_MessagerefType[] getMessages() {
        com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_MessagerefType_List list$ = (com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_MessagerefType_List)baseTypeData().getElementValue(1);
        return list$ == null ? null : list$.toArraySwf_Xi_Nwa_MessagerefType();
    }


    /**
     * Read through getElementValueAsBigDecimal to match element 2's decimal registration; compare
     * results with compareTo, since BigDecimal.equals also weighs scale.
     */
    public java.math.BigDecimal getNumberofmessages() {
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(2);
    }


    /**
     * PARAMETERID sits at 279, directly after the 16-step decimal, not after a 255 step.
     */
    public java.lang.String getParameterid() {
        return (java.lang.String)baseTypeData().getElementValueAsString(3);
    }


    /**
     * Cast to the structure class registered for element 4, the last element.
     */
    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ServiceinterfacedetailType getServiceinterfacedetail() {
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ServiceinterfacedetailType)baseTypeData().getElementValue(4);
    }

}
