/*
 * Wraps a record for a non-transactional step: a nested common details structure, start and
 * completion timestamps held as UTC strings, and a work item id. The static block describes the
 * four elements and publishes the descriptor, the constructor hands it to AbstractType, and each
 * getter reads one index. The timestamps are plain 255-wide character fields, so nothing here
 * parses them or checks that the start precedes the completion. The record mixes a structure
 * element with character fields, which is why its total is 773 rather than a multiple of 255.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

/**
 * Back-end structure SWF_XI_NWA_STEPDTL_NONTRANSACTIONALSTEPDETAILS (RFC proxy type).
 */
public class Swf_Xi_Nwa_Stepdtl_NontransactionalstepdetailsType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // Count 4 matches the element calls. The total 773 is the last start, 518, plus its width
        // of 255.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_STEPDTL_NONTRANSACTIONALSTEPDETAILS", 4, 0, com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_NontransactionalstepdetailsType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_STEPDTL_NONTRANSACTIONALSTEPDETAILS", 773, 773, -1);
        // The structure element sits first at 0 with -1 widths. Building the
        // Swf_Xi_Nwa_Stepdtl_CommontransdetailsType instance here runs that class's static
        // initialization first.
        descriptorSetElementProperties(descriptor, 0, "COMMONTRANSDETAILS", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Commontransdetails", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_CommontransdetailsType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_CommontransdetailsType(), new java.lang.String[][]{}, "COMMONTRANSDETAILS", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        // The first character field starts at 8, after the structure. The starts then run 8, 263,
        // 518, each 255 past the one before (8 + 255 = 263, 263 + 255 = 518).
        descriptorSetElementProperties(descriptor, 1, "COMPLETIONTIMESTAMPUTC", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Completiontimestamputc", java.lang.String.class, null, new java.lang.String[][]{}, "COMPLETIONTIMESTAMPUTC", 8, 8, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 2, "STARTTIMESTAMPUTC", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Starttimestamputc", java.lang.String.class, null, new java.lang.String[][]{}, "STARTTIMESTAMPUTC", 263, 263, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // WORKITEMID starts at 518 and ends at 773, the declared total.
        descriptorSetElementProperties(descriptor, 3, "WORKITEMID", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Workitemid", java.lang.String.class, null, new java.lang.String[][]{}, "WORKITEMID", 518, 518, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Stepdtl_NontransactionalstepdetailsType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_CommontransdetailsType getCommontransdetails() {
        // Index 0 is the nested structure. The cast must match the class registered for it.
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_CommontransdetailsType)baseTypeData().getElementValue(0);
    }


    public java.lang.String getCompletiontimestamputc() {
        // Index 1 is the completion timestamp and index 2 the start, the reverse of the order the
        // getter names might suggest. Swapping these indexes would silently exchange the two
        // times.
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }


    public java.lang.String getStarttimestamputc() {
        return (java.lang.String)baseTypeData().getElementValueAsString(2);
    }


    public java.lang.String getWorkitemid() {
        // Index 3 is the work item id, returned as a string.
        return (java.lang.String)baseTypeData().getElementValueAsString(3);
    }

}
