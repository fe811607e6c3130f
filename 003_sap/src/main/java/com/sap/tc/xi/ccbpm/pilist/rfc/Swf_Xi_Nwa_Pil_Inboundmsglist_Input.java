/*
 * Holds the two request values for the RFC function module SWF_XI_NWA_PIL_INBOUNDMSGLIST in a
 * JCo-backed proxy record: a process instance ID string and a decimal MAXROWCOUNT. A static
 * initializer builds one type descriptor that lists both elements with their JCo types and
 * positions. Every instance is built on that shared descriptor. The setters write into element
 * slots by index, so their indexes must follow the descriptor's element order.
 */
package com.sap.tc.xi.ccbpm.pilist.rfc;

/**
 * Input of the function module SWF_XI_NWA_PIL_INBOUNDMSGLIST.
 */
public class Swf_Xi_Nwa_Pil_Inboundmsglist_Input extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The two 271 values equal the MAXROWCOUNT start of 255 plus its width of 16, so they must
        // follow any change to either element's width or start.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_PIL_INBOUNDMSGLIST.Input", 2, 0, com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Inboundmsglist_Input.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_PIL_INBOUNDMSGLIST", 271, 271, -1);
        descriptorSetElementProperties(descriptor, 0, "PROCESSINSTANCEID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Processinstanceid", java.lang.String.class, null, new java.lang.String[][]{}, "PROCESSINSTANCEID", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 1, "MAXROWCOUNT", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Maxrowcount", java.math.BigDecimal.class, null, new java.lang.String[][]{}, "MAXROWCOUNT", 255, 255, -1, 16, 16, 0, com.sap.mw.jco.JCO.TYPE_BCD, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Pil_Inboundmsglist_Input() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public void setProcessinstanceid(java.lang.String Processinstanceid) {
        // Index 0 is the PROCESSINSTANCEID element, which the static block declares first.
        baseTypeData().setElementValue(0, Processinstanceid);
    }


    public void setMaxrowcount(java.math.BigDecimal Maxrowcount) {
        baseTypeData().setElementValue(1, Maxrowcount);
    }

}
