/*
 * Describes one row of the back-end structure SWF_XI_NWA_TRNSPARLISTELEM for JCo calls, readable
 * from Java. A static initializer builds a single descriptor with five elements, and every
 * instance is bound to it through the constructor. Element 0 is a nested
 * Swf_Xi_Nwa_Stepdtl_AdapterparametervalueType structure, and elements 1 to 4 are character
 * fields. The class has getters and no setters, and each getter reads one element by its position
 * in that descriptor.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

/**
 * Back-end structure SWF_XI_NWA_TRNSPARLISTELEM (RFC proxy type).
 */
public class Swf_Xi_Nwa_TrnsparlistelemType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned exactly once, at the end of the static block, and shared by all instances, so the
     * element layout is built once per class load rather than per row.
     */
    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    /**
     * Passed together with the descriptor to every instance in the constructor.
     */
    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The count argument 5 equals the number of element declarations that follow, indexes 0 to
        // 4; adding or removing an element means changing both.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_TRNSPARLISTELEM", 5, 0, com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_TrnsparlistelemType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_TRNSPARLISTELEM", 1028, 1028, -1);
        // Element 0 is declared as a JCO.TYPE_STRUCTURE, with a fresh nested instance as its
        // prototype, so its value comes back as an object and not as text.
        descriptorSetElementProperties(descriptor, 0, "ADAPTERPARAMETERVALUE", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Adapterparametervalue", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_AdapterparametervalueType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_AdapterparametervalueType(), new java.lang.String[][]{}, "ADAPTERPARAMETERVALUE", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        // Elements 1 to 4 are declared as JCO.TYPE_CHAR mapped to xsd string, and each getter
        // below reads the index given in its declaration here.
        descriptorSetElementProperties(descriptor, 1, "PARAMETERDIRECTION", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Parameterdirection", java.lang.String.class, null, new java.lang.String[][]{}, "PARAMETERDIRECTION", 8, 8, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 2, "PARAMETERNAME", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Parametername", java.lang.String.class, null, new java.lang.String[][]{}, "PARAMETERNAME", 263, 263, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 3, "PARAMETERTYPE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Parametertype", java.lang.String.class, null, new java.lang.String[][]{}, "PARAMETERTYPE", 518, 518, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 4, "SIMPLEPARAMETERVALUE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Simpleparametervalue", java.lang.String.class, null, new java.lang.String[][]{}, "SIMPLEPARAMETERVALUE", 773, 773, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // Published only after all five elements are set, so no constructor call can see a partly
        // built descriptor.
        staticDescriptor = descriptor;
    }

    /**
     * Binds the new row to the shared descriptor, the generation info and the JCo connection type.
     */
    public Swf_Xi_Nwa_TrnsparlistelemType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    /**
     * Uses getElementValue rather than the string form because element 0 is a structure, and casts
     * to the nested type declared for index 0.
     */
    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_AdapterparametervalueType getAdapterparametervalue() {
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_AdapterparametervalueType)baseTypeData().getElementValue(0);
    }


    /**
     * The index must match the order of the descriptor declarations; swapping declarations without
     * changing these numbers would return a different field under this name.
     */
    public java.lang.String getParameterdirection() {
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }


    public java.lang.String getParametername() {
        return (java.lang.String)baseTypeData().getElementValueAsString(2);
    }


    public java.lang.String getParametertype() {
        return (java.lang.String)baseTypeData().getElementValueAsString(3);
    }


    /**
     * Reads index 4, the last element declared, so it relies on the count of 5 given to the
     * descriptor.
     */
    public java.lang.String getSimpleparametervalue() {
        return (java.lang.String)baseTypeData().getElementValueAsString(4);
    }

}
