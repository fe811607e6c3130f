/*
 * Maps the back-end structure SWF_XI_NWA_PROPERTYGROUP onto a read-only Java object with ten
 * elements: two nested step-detail structures first, then seven character fields, then a nested
 * operation-info structure. The static block registers each element under a fixed index, and the
 * constructor passes the resulting shared descriptor to AbstractType. Each getter fetches its
 * element from baseTypeData() by that same index. Nested elements come back as instances of the
 * other proxy types in this package, so a caller walks from this object into those objects.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

/**
 * Back-end structure SWF_XI_NWA_PROPERTYGROUP (RFC proxy type).
 */
public class Swf_Xi_Nwa_PropertygroupType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    /**
     * Final and set at the end of the static block, so a constructor called after class
     * initialization sees all ten elements already registered.
     */
    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The pairs after each field name rise by 8 after a nested structure and by 255 after a
        // character field: 0, 8, 16, 271, 526, 781, 1036, 1291, 1546, 1801. The header figure 1809
        // is 1801 plus the final structure's 8. Reordering or inserting an element shifts every
        // later pair and this header.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_PROPERTYGROUP", 10, 0, com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_PropertygroupType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_PROPERTYGROUP", 1809, 1809, -1);
        // Structure elements pass null for the XML type and give a new instance of the nested
        // class next to its Class object. Creating that instance here runs the nested class's own
        // static initializer before this descriptor is stored.
        descriptorSetElementProperties(descriptor, 0, "APPLYINGSENDSTPDTLPROPERTYGROU", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Applyingsendstpdtlpropertygrou", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ApplyingsendstpdtlpropertygrouType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ApplyingsendstpdtlpropertygrouType(), new java.lang.String[][]{}, "APPLYINGSENDSTPDTLPROPERTYGROU", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        descriptorSetElementProperties(descriptor, 1, "APPLYINGSTPDTLPROPERTYGROUP", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Applyingstpdtlpropertygroup", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ApplyingstpdtlpropertygroupType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ApplyingstpdtlpropertygroupType(), new java.lang.String[][]{}, "APPLYINGSTPDTLPROPERTYGROUP", 8, 8, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        // First character field. From here on each step is 255, so 16 plus 255 gives the 271 of
        // the next element.
        descriptorSetElementProperties(descriptor, 2, "BUFFEREDMESSAGES", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Bufferedmessages", java.lang.String.class, null, new java.lang.String[][]{}, "BUFFEREDMESSAGES", 16, 16, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 3, "CONTAINERVIEW", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Containerview", java.lang.String.class, null, new java.lang.String[][]{}, "CONTAINERVIEW", 271, 271, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 4, "CORRELATIONINSTANCES", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Correlationinstances", java.lang.String.class, null, new java.lang.String[][]{}, "CORRELATIONINSTANCES", 526, 526, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 5, "MAPPINGTRACES", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Mappingtraces", java.lang.String.class, null, new java.lang.String[][]{}, "MAPPINGTRACES", 781, 781, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 6, "PARAMETERS", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Parameters", java.lang.String.class, null, new java.lang.String[][]{}, "PARAMETERS", 1036, 1036, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 7, "STEPHISTORY", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Stephistory", java.lang.String.class, null, new java.lang.String[][]{}, "STEPHISTORY", 1291, 1291, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 8, "TRANSFORMATIONMESSAGES", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Transformationmessages", java.lang.String.class, null, new java.lang.String[][]{}, "TRANSFORMATIONMESSAGES", 1546, 1546, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // The last element sits at 1801, which is 1546 plus 255 from the preceding character
        // field, and it uses the same nested type as the send-step and step-details structures.
        descriptorSetElementProperties(descriptor, 9, "OPERATIONINFO", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Operationinfo", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_OperationinfoType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_OperationinfoType(), new java.lang.String[][]{}, "OPERATIONINFO", 1801, 1801, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_PropertygroupType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ApplyingsendstpdtlpropertygrouType getApplyingsendstpdtlpropertygrou() {
        // The cast matches the Class registered for index 0. getElementValue returns the stored
        // nested object itself, unlike the string getters below, which use
        // getElementValueAsString.
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ApplyingsendstpdtlpropertygrouType)baseTypeData().getElementValue(0);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ApplyingstpdtlpropertygroupType getApplyingstpdtlpropertygroup() {
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ApplyingstpdtlpropertygroupType)baseTypeData().getElementValue(1);
    }


    public java.lang.String getBufferedmessages() {
        // Index 2 is the first character field; indices 2 through 8 all read strings.
        return (java.lang.String)baseTypeData().getElementValueAsString(2);
    }


    public java.lang.String getContainerview() {
        return (java.lang.String)baseTypeData().getElementValueAsString(3);
    }


    public java.lang.String getCorrelationinstances() {
        return (java.lang.String)baseTypeData().getElementValueAsString(4);
    }


    public java.lang.String getMappingtraces() {
        return (java.lang.String)baseTypeData().getElementValueAsString(5);
    }


    public java.lang.String getParameters() {
        return (java.lang.String)baseTypeData().getElementValueAsString(6);
    }


    public java.lang.String getStephistory() {
        return (java.lang.String)baseTypeData().getElementValueAsString(7);
    }


    public java.lang.String getTransformationmessages() {
        // Index 8 is the last character field, at pair 1546.
        return (java.lang.String)baseTypeData().getElementValueAsString(8);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_OperationinfoType getOperationinfo() {
        // Index 9 is the final element, returned as the nested operation-info proxy object.
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_OperationinfoType)baseTypeData().getElementValue(9);
    }

}
