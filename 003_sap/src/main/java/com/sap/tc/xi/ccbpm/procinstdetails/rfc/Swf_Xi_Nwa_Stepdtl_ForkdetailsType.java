/*
 * Wraps a record of three decimal counts about a fork step: expected, minimum and received
 * branches. All three are JCo BCD fields read back as BigDecimal. The static block describes them
 * in order and publishes the descriptor, the constructor passes it to AbstractType, and the
 * getters read indexes 0, 1 and 2. Nothing here compares the counts or checks that they are
 * consistent with one another.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

/**
 * Back-end structure SWF_XI_NWA_STEPDTL_FORKDETAILS (RFC proxy type).
 */
public class Swf_Xi_Nwa_Stepdtl_ForkdetailsType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // Count 3 matches the three element calls. The total 48 is three 16-wide decimal fields (3
        // × 16 = 48).
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_STEPDTL_FORKDETAILS", 3, 0, com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ForkdetailsType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_STEPDTL_FORKDETAILS", 48, 48, -1);
        // The start values run 0, 16, 32 down the three calls, each field 16 wide. Inserting a
        // field means renumbering later indexes, moving later starts and raising the total.
        descriptorSetElementProperties(descriptor, 0, "EXPECTEDNOOFBRANCHES", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Expectednoofbranches", java.math.BigDecimal.class, null, new java.lang.String[][]{}, "EXPECTEDNOOFBRANCHES", 0, 0, -1, 16, 16, 0, com.sap.mw.jco.JCO.TYPE_BCD, 0);
        descriptorSetElementProperties(descriptor, 1, "MINIMUMNOOFBRANCHES", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Minimumnoofbranches", java.math.BigDecimal.class, null, new java.lang.String[][]{}, "MINIMUMNOOFBRANCHES", 16, 16, -1, 16, 16, 0, com.sap.mw.jco.JCO.TYPE_BCD, 0);
        // This last field starts at 32 and ends at 48, the total declared in the descriptor.
        descriptorSetElementProperties(descriptor, 2, "RECEIVEDNOOFBRANCHES", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:decimal", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Receivednoofbranches", java.math.BigDecimal.class, null, new java.lang.String[][]{}, "RECEIVEDNOOFBRANCHES", 32, 32, -1, 16, 16, 0, com.sap.mw.jco.JCO.TYPE_BCD, 0);
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Stepdtl_ForkdetailsType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public java.math.BigDecimal getExpectednoofbranches() {
        // Each getter's index must match the index its field was given above: 0 expected, 1
        // minimum, 2 received.
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(0);
    }


    public java.math.BigDecimal getMinimumnoofbranches() {
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(1);
    }


    public java.math.BigDecimal getReceivednoofbranches() {
        return (java.math.BigDecimal)baseTypeData().getElementValueAsBigDecimal(2);
    }

}
