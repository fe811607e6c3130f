/*
 * Builds the back-end filter structure SWF_XI_NWA_MESSAGEFILTER to send through JCo. A static
 * initializer declares seven elements shared by all instances: a nested
 * Swf_Xi_Nwa_PistepbasefilterType at index 0 and six character fields for direction, message and
 * interface details. Each setter writes its value by descriptor index into baseTypeData(). There
 * are no getters, so a caller fills in an instance before it is passed on.
 */
package com.sap.tc.xi.ccbpm.steplist.rfc;

/**
 * Back-end structure SWF_XI_NWA_MESSAGEFILTER (RFC proxy type).
 */
public class Swf_Xi_Nwa_MessagefilterType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The count 7 equals the element declarations below, indexes 0 to 6.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_MESSAGEFILTER", 7, 0, com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_MessagefilterType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_MESSAGEFILTER", 1538, 1538, -1);
        // Index 0 is a nested structure, prototyped by a new base filter instance, so it is set as
        // an object.
        descriptorSetElementProperties(descriptor, 0, "BASICFILTERCRITERIA", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Basicfiltercriteria", com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_PistepbasefilterType.class, new com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_PistepbasefilterType(), new java.lang.String[][]{}, "BASICFILTERCRITERIA", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        // Indexes 1 to 6 are all declared as JCO.TYPE_CHAR mapped to xsd string, so every setter
        // after the first takes a String.
        descriptorSetElementProperties(descriptor, 1, "MESSAGEDIRECTION", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Messagedirection", java.lang.String.class, null, new java.lang.String[][]{}, "MESSAGEDIRECTION", 8, 8, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 2, "MESSAGEID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Messageid", java.lang.String.class, null, new java.lang.String[][]{}, "MESSAGEID", 263, 263, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 3, "MESSAGETYPE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Messagetype", java.lang.String.class, null, new java.lang.String[][]{}, "MESSAGETYPE", 518, 518, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 4, "OPERATION", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Operation", java.lang.String.class, null, new java.lang.String[][]{}, "OPERATION", 773, 773, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 5, "SERVICEINTERFACENAME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Serviceinterfacename", java.lang.String.class, null, new java.lang.String[][]{}, "SERVICEINTERFACENAME", 1028, 1028, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 6, "SERVICEINTERFACENAMESPACE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Serviceinterfacenamespace", java.lang.String.class, null, new java.lang.String[][]{}, "SERVICEINTERFACENAMESPACE", 1283, 1283, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // Set only after all seven elements are declared, so instances always see the complete
        // layout.
        staticDescriptor = descriptor;
    }

    /**
     * Binds the filter to the shared descriptor, the generation info and the JCo connection type.
     */
    public Swf_Xi_Nwa_MessagefilterType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    /**
     * Stores the base criteria object at index 0, the element shared with the other step filter
     * structures.
     */
    public void setBasicfiltercriteria(com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_PistepbasefilterType Basicfiltercriteria) {
        baseTypeData().setElementValue(0, Basicfiltercriteria);
    }


    /**
     * The direction is passed through as text; this class does not check it against any set of
     * values.
     */
    public void setMessagedirection(java.lang.String Messagedirection) {
        baseTypeData().setElementValue(1, Messagedirection);
    }


    /**
     * Index 2 must keep the same position as the MESSAGEID declaration.
     */
    public void setMessageid(java.lang.String Messageid) {
        baseTypeData().setElementValue(2, Messageid);
    }


    /**
     * Writes index 3, the MESSAGETYPE element.
     */
    public void setMessagetype(java.lang.String Messagetype) {
        baseTypeData().setElementValue(3, Messagetype);
    }


    /**
     * Writes index 4, the OPERATION element.
     */
    public void setOperation(java.lang.String Operation) {
        baseTypeData().setElementValue(4, Operation);
    }


    /**
     * Name and namespace are separate elements, indexes 5 and 6, each set by its own call.
     */
    public void setServiceinterfacename(java.lang.String Serviceinterfacename) {
        baseTypeData().setElementValue(5, Serviceinterfacename);
    }


    /**
     * Index 6 is the last element, matching the count of 7 given to the descriptor.
     */
    public void setServiceinterfacenamespace(java.lang.String Serviceinterfacenamespace) {
        baseTypeData().setElementValue(6, Serviceinterfacenamespace);
    }

}
