/*
 * Maps the back-end structure SWF_XI_NWA_SENDSTEPDTLS onto a read-only Java object. It groups four
 * send-step detail structures and a trailing operation-info structure. Every element is itself a
 * nested proxy type, so each getter returns another AbstractType whose fields are then read
 * through that type's own getters. The static block registers the five elements by index, the
 * constructor passes the shared descriptor to AbstractType, and the getters use the same indices.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

/**
 * Back-end structure SWF_XI_NWA_SENDSTEPDTLS (RFC proxy type).
 */
public class Swf_Xi_Nwa_SendstepdtlsType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    /**
     * Final and assigned only after all five registrations, so a constructor called after class
     * initialization receives the full descriptor.
     */
    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // All five elements are nested structures, so the pairs step by 8: 0, 8, 16, 24, 32. The
        // header figure 40 is 32 plus 8. Inserting an element shifts every later pair and the
        // header by 8.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_SENDSTEPDTLS", 5, 0, com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_SendstepdtlsType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_SENDSTEPDTLS", 40, 40, -1);
        // Constructing the nested instance here makes that class's static descriptor get built
        // before this descriptor is stored. The next four registrations do the same for their own
        // nested classes.
        descriptorSetElementProperties(descriptor, 0, "SENDACKNOWLEDGEMENTDETAILS", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Sendacknowledgementdetails", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_SendacknowledgementdetailsType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_SendacknowledgementdetailsType(), new java.lang.String[][]{}, "SENDACKNOWLEDGEMENTDETAILS", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        descriptorSetElementProperties(descriptor, 1, "SENDASYNCHRONOUSDETAILS", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Sendasynchronousdetails", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_SendasynchronousdetailsType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_SendasynchronousdetailsType(), new java.lang.String[][]{}, "SENDASYNCHRONOUSDETAILS", 8, 8, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        descriptorSetElementProperties(descriptor, 2, "SENDREPLYDETAILS", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Sendreplydetails", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_SendreplydetailsType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_SendreplydetailsType(), new java.lang.String[][]{}, "SENDREPLYDETAILS", 16, 16, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        descriptorSetElementProperties(descriptor, 3, "SENDSYNCHRONOUSDETAILS", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Sendsynchronousdetails", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_SendsynchronousdetailsType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_SendsynchronousdetailsType(), new java.lang.String[][]{}, "SENDSYNCHRONOUSDETAILS", 24, 24, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        // Reuses Swf_Xi_Nwa_OperationinfoType, the same class that ends the property-group and
        // step-details structures.
        descriptorSetElementProperties(descriptor, 4, "OPERATIONINFO", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Operationinfo", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_OperationinfoType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_OperationinfoType(), new java.lang.String[][]{}, "OPERATIONINFO", 32, 32, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        staticDescriptor = descriptor;
    }

    /**
     * Every instance shares staticDescriptor and staticGenerationInfo and uses the JCo connection
     * type; field values are read through baseTypeData().
     */
    public Swf_Xi_Nwa_SendstepdtlsType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_SendacknowledgementdetailsType getSendacknowledgementdetails() {
        // Returns the object stored at index 0, cast to the class registered there. The cast
        // throws ClassCastException at runtime if that slot holds an object of another type.
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_SendacknowledgementdetailsType)baseTypeData().getElementValue(0);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_SendasynchronousdetailsType getSendasynchronousdetails() {
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_SendasynchronousdetailsType)baseTypeData().getElementValue(1);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_SendreplydetailsType getSendreplydetails() {
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_SendreplydetailsType)baseTypeData().getElementValue(2);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_SendsynchronousdetailsType getSendsynchronousdetails() {
        // Index 3 is the synchronous-details structure at pair 24.
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_SendsynchronousdetailsType)baseTypeData().getElementValue(3);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_OperationinfoType getOperationinfo() {
        // Index 4 is the final element, at pair 32.
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_OperationinfoType)baseTypeData().getElementValue(4);
    }

}
