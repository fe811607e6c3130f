/*
 * Exposes the reply of SWF_XI_NWA_PIL_RESTARTPROCINST: a table element, PIDOPERATIONINFOMAP, whose
 * rows are Swf_Xi_Nwa_PidoprninfomapType records. The descriptor built once in the static
 * initializer declares that table with its list class. The getter unwraps the stored list into an
 * array for callers.
 */
package com.sap.tc.xi.ccbpm.pilist.rfc;

/**
 * Output of the function module SWF_XI_NWA_PIL_RESTARTPROCINST.
 */
public class Swf_Xi_Nwa_Pil_Restartprocinst_Output extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.WSDL_MESSAGE_FOR_JCO, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_PIL_RESTARTPROCINST.Output", 1, 0, com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Restartprocinst_Output.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_PIL_RESTARTPROCINST", 8, 8, -1);
        // Unlike the other replies, the single element here is a JCo table rather than a
        // structure. Its value class is therefore the list type, and its occurrence bounds are 0
        // and -1.
        descriptorSetElementProperties(descriptor, 0, "PIDOPERATIONINFOMAP", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, -1, false, null, "Pidoperationinfomap", com.sap.tc.xi.ccbpm.pilist.rfc.util.Swf_Xi_Nwa_PidoprninfomapType_List.class, new com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_PidoprninfomapType(), new java.lang.String[][]{}, "PIDOPERATIONINFOMAP", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_TABLE, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Pil_Restartprocinst_Output() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_PidoprninfomapType[] getPidoperationinfomap() {
        com.sap.tc.xi.ccbpm.pilist.rfc.util.Swf_Xi_Nwa_PidoprninfomapType_List list$ = (com.sap.tc.xi.ccbpm.pilist.rfc.util.Swf_Xi_Nwa_PidoprninfomapType_List)baseTypeData().getElementValue(0);
        // A missing list yields null rather than an empty array, so callers must check for null
        // before looping.
        return list$ == null ? null : list$.toArraySwf_Xi_Nwa_PidoprninfomapType();
    }

}
