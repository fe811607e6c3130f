/*
 * Wraps one string element, Text at index 0, in a proxy-framework data object. Unlike the JCo
 * message classes beside it, it is described as an XML complex type, and its instances use the XML
 * connection type.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco;

/** Fault structure of the back end's function SXMS_PF_LEVEL3_RAWDATA: the fault text its callers report. */
public class Sxms_Pf_Level3_Rawdata_Fault extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 0L);

    static {
        // The 1 passed here equals the single element defined on the next line, and null is given
        // where the other classes pass XML property text.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SXMS_PF_LEVEL3_RAWDATA.Exception", 1, 0, Sxms_Pf_Level3_Rawdata_Fault.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_XML, "SXMS_PF_LEVEL3_RAWDATA", 0, 0, 0, null);
        descriptorSetElementProperties(descriptor, 0, "Text", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Text", java.lang.String.class, null, new java.lang.String[][]{}, null, 0, 0, 0, -1, -1, -1, -1, 0, null);
        staticDescriptor = descriptor;
    }

    public Sxms_Pf_Level3_Rawdata_Fault() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_XML);
    }

    /**
     * Reads element 0 as a string, so it returns whatever setText last stored there.
     */
    public java.lang.String getText() {
        return (java.lang.String) baseTypeData().getElementValueAsString(0);
    }

    /**
     * Stores the text as element 0, replacing any earlier value.
     */
    public void setText(java.lang.String Text) {
        baseTypeData().setElementValue(0, Text);
    }
}
