/*
 * Request message for SWF_XI_NWA_PISTEPLIST_MSGFILT, holding a Swf_Xi_Nwa_MessagefilterType
 * structure and two character parameters, all write-only. The static block registers the three
 * elements once per class load, and the constructor binds every instance to that one descriptor.
 * The setters write by the indices the descriptor assigned, so the registration order and the
 * setter indices must stay aligned.
 */
package com.sap.tc.xi.ccbpm.steplist.rfc;

/**
 * Input of the function module SWF_XI_NWA_PISTEPLIST_MSGFILT.
 */
public class Swf_Xi_Nwa_Pisteplist_Msgfilt_Input extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The running values follow the pattern of the other step-list inputs. The structure slot
        // takes 8, and the character fields start at 8 and 263 with 255 each, which totals 518.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_PISTEPLIST_MSGFILT.Input", 3, 0, com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_Pisteplist_Msgfilt_Input.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_PISTEPLIST_MSGFILT", 518, 518, -1);
        // The message filter slot gets a new default filter instance in the position where
        // character slots pass null.
        descriptorSetElementProperties(descriptor, 0, "MESSAGEFILTER", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Messagefilter", com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_MessagefilterType.class, new com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_MessagefilterType(), new java.lang.String[][]{}, "MESSAGEFILTER", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        descriptorSetElementProperties(descriptor, 1, "PROCESSINSTANCEID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Processinstanceid", java.lang.String.class, null, new java.lang.String[][]{}, "PROCESSINSTANCEID", 8, 8, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 2, "USERLANGUAGE", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Userlanguage", java.lang.String.class, null, new java.lang.String[][]{}, "USERLANGUAGE", 263, 263, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Pisteplist_Msgfilt_Input() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public void setMessagefilter(com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_MessagefilterType Messagefilter) {
        // Stores the filter at index 0, MESSAGEFILTER; the argument type must match the class
        // registered for that slot.
        baseTypeData().setElementValue(0, Messagefilter);
    }


    public void setProcessinstanceid(java.lang.String Processinstanceid) {
        // Index 1, PROCESSINSTANCEID.
        baseTypeData().setElementValue(1, Processinstanceid);
    }


    public void setUserlanguage(java.lang.String Userlanguage) {
        // Index 2, USERLANGUAGE.
        baseTypeData().setElementValue(2, Userlanguage);
    }

}
