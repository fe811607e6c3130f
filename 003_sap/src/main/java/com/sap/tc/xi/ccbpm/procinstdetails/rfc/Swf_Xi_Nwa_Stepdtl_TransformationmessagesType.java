/*
 * Read-only record combining operation information with a repeating list of transformation
 * messages. The descriptor defines slot 0 as a nested Swf_Xi_Nwa_OperationinfoType structure. Slot
 * 1 is a JCo table whose rows are Swf_Xi_Nwa_TransmsglstelemType, held through the list class in
 * the util package. getOperationinfo returns the structure directly, while
 * getTransformationmessagelist converts the stored list to an array.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

/**
 * Back-end structure SWF_XI_NWA_STEPDTL_TRANSFORMATIONMESSAGES (RFC proxy type).
 */
public class Swf_Xi_Nwa_Stepdtl_TransformationmessagesType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The total of 16 covers two elements of 8 each: the structure at 0 and the table at 8.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_STEPDTL_TRANSFORMATIONMESSAGES", 2, 0, com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_TransformationmessagesType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_STEPDTL_TRANSFORMATIONMESSAGES", 16, 16, -1);
        descriptorSetElementProperties(descriptor, 0, "OPERATIONINFO", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Operationinfo", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_OperationinfoType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_OperationinfoType(), new java.lang.String[][]{}, "OPERATIONINFO", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        // This element differs from every other element in these classes. It is TYPE_TABLE,
        // carries -1 where the single-valued elements carry 1, and names a list class as its Java
        // type while passing a row instance as its default.
        descriptorSetElementProperties(descriptor, 1, "TRANSFORMATIONMESSAGELIST", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Transformationmessagelist", com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_TransmsglstelemType_List.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_TransmsglstelemType(), new java.lang.String[][]{}, "TRANSFORMATIONMESSAGELIST", 8, 8, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Stepdtl_TransformationmessagesType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_OperationinfoType getOperationinfo() {
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_OperationinfoType)baseTypeData().getElementValue(0);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_TransmsglstelemType[] getTransformationmessagelist() {
        // The stored value is cast to the list wrapper, so slot 1 must hold that list class and
        // not an array.
        com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_TransmsglstelemType_List list$ = (com.sap.tc.xi.ccbpm.procinstdetails.rfc.util.Swf_Xi_Nwa_TransmsglstelemType_List)baseTypeData().getElementValue(1);
        // Returns null, not an empty array, when slot 1 holds no list, so callers must check for
        // null before iterating. Otherwise it returns the list's rows as an array.
        return list$ == null ? null : list$.toArraySwf_Xi_Nwa_TransmsglstelemType();
    }

}
