/*
 * Carries one record of the back-end structure SWF_XI_NWA_STEPDTL_APPLYINGSTPDTLPROPERTYGROUP as a
 * read-only Java object for a JCo connection. A static block builds one descriptor with sixteen
 * 255-wide character fields, one per kind of step detail (alert, container operation, deadline,
 * exception handling, fork, loop counter, switch, transformation, user decision and others),
 * packed into a 4080-wide record. Every instance passes that shared descriptor to AbstractType,
 * and each of the sixteen getters returns its field as a String by index. The indexes 0 to 15 in
 * the getters must match those in the static block exactly, since position alone decides which
 * field a getter returns.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

/**
 * Back-end structure SWF_XI_NWA_STEPDTL_APPLYINGSTPDTLPROPERTYGROUP (RFC proxy type).
 */
public class Swf_Xi_Nwa_Stepdtl_ApplyingstpdtlpropertygroupType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    /**
     * Shared by every instance and handed to AbstractType together with staticDescriptor.
     */
    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The element count 16 and the width 4080 go together: 16 fields times 255 each gives
        // 4080, so adding or dropping a field means updating both numbers and every later offset.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_STEPDTL_APPLYINGSTPDTLPROPERTYGROUP", 16, 0, com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ApplyingstpdtlpropertygroupType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_STEPDTL_APPLYINGSTPDTLPROPERTYGROUP", 4080, 4080, -1);
        // Each element starts at its index times 255, so ALERTDETAIL occupies 0 to 255 and the
        // sixteen fields fill the record end to end without gaps.
        descriptorSetElementProperties(descriptor, 0, "ALERTDETAIL", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Alertdetail", java.lang.String.class, null, new java.lang.String[][]{}, "ALERTDETAIL", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 1, "CONTAINEROPERATIONDETAIL", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Containeroperationdetail", java.lang.String.class, null, new java.lang.String[][]{}, "CONTAINEROPERATIONDETAIL", 255, 255, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 2, "DEADLINEDETAIL", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Deadlinedetail", java.lang.String.class, null, new java.lang.String[][]{}, "DEADLINEDETAIL", 510, 510, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 3, "EXCEPTIONHANDLINGDETAIL", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Exceptionhandlingdetail", java.lang.String.class, null, new java.lang.String[][]{}, "EXCEPTIONHANDLINGDETAIL", 765, 765, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 4, "FORKBRANCHDETAILS", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Forkbranchdetails", java.lang.String.class, null, new java.lang.String[][]{}, "FORKBRANCHDETAILS", 1020, 1020, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 5, "FORKDETAILS", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Forkdetails", java.lang.String.class, null, new java.lang.String[][]{}, "FORKDETAILS", 1275, 1275, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // LOOPCOUNTER is declared as a String with a character JCo type, so the count arrives as
        // text rather than an integer.
        descriptorSetElementProperties(descriptor, 6, "LOOPCOUNTER", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Loopcounter", java.lang.String.class, null, new java.lang.String[][]{}, "LOOPCOUNTER", 1530, 1530, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // Index 7 starts at 7 times 255, which is 1785, halfway through the sixteen fields.
        descriptorSetElementProperties(descriptor, 7, "NONTRANSACTIONALSTEPDETAIL", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Nontransactionalstepdetail", java.lang.String.class, null, new java.lang.String[][]{}, "NONTRANSACTIONALSTEPDETAIL", 1785, 1785, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 8, "PROCESSINSTANCEDETAIL", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Processinstancedetail", java.lang.String.class, null, new java.lang.String[][]{}, "PROCESSINSTANCEDETAIL", 2040, 2040, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 9, "RAISEEXCEPTIONDETAIL", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Raiseexceptiondetail", java.lang.String.class, null, new java.lang.String[][]{}, "RAISEEXCEPTIONDETAIL", 2295, 2295, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // Index 10 sits at 10 times 255, giving 2550; each offset is just the previous one plus
        // 255.
        descriptorSetElementProperties(descriptor, 10, "RECEIVERDETERMINATIONDETAIL", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Receiverdeterminationdetail", java.lang.String.class, null, new java.lang.String[][]{}, "RECEIVERDETERMINATIONDETAIL", 2550, 2550, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 11, "RECEIVESTEPDETAIL", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Receivestepdetail", java.lang.String.class, null, new java.lang.String[][]{}, "RECEIVESTEPDETAIL", 2805, 2805, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 12, "SWITCHDETAILS", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Switchdetails", java.lang.String.class, null, new java.lang.String[][]{}, "SWITCHDETAILS", 3060, 3060, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 13, "TRANSACTIONALDETAIL", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Transactionaldetail", java.lang.String.class, null, new java.lang.String[][]{}, "TRANSACTIONALDETAIL", 3315, 3315, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 14, "TRANSFORMATIONDETAIL", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Transformationdetail", java.lang.String.class, null, new java.lang.String[][]{}, "TRANSFORMATIONDETAIL", 3570, 3570, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // USERDECISIONDETAIL, index 15, starts at 15 times 255, which is 3825, and ends at 3825
        // plus 255, which is 4080, exactly the record width.
        descriptorSetElementProperties(descriptor, 15, "USERDECISIONDETAIL", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Userdecisiondetail", java.lang.String.class, null, new java.lang.String[][]{}, "USERDECISIONDETAIL", 3825, 3825, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // Published only after all sixteen elements are described; class loading completes this
        // block before any constructor can read the descriptor.
        staticDescriptor = descriptor;
    }

    public Swf_Xi_Nwa_Stepdtl_ApplyingstpdtlpropertygroupType() {
        // No layout work happens per instance; each object reuses the descriptor and generation
        // info built once for the class.
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public java.lang.String getAlertdetail() {
        // Position 0 maps to ALERTDETAIL; if the element order above changes without updating this
        // index, the getter silently returns another field.
        return (java.lang.String)baseTypeData().getElementValueAsString(0);
    }


    public java.lang.String getContaineroperationdetail() {
        // Position 1 maps to CONTAINEROPERATIONDETAIL at offset 255.
        return (java.lang.String)baseTypeData().getElementValueAsString(1);
    }


    public java.lang.String getDeadlinedetail() {
        // Position 2 maps to DEADLINEDETAIL at offset 510.
        return (java.lang.String)baseTypeData().getElementValueAsString(2);
    }


    public java.lang.String getExceptionhandlingdetail() {
        // Position 3 maps to EXCEPTIONHANDLINGDETAIL at offset 765.
        return (java.lang.String)baseTypeData().getElementValueAsString(3);
    }


    public java.lang.String getForkbranchdetails() {
        // Position 4 maps to FORKBRANCHDETAILS at offset 1020; the branch and fork fields are
        // separate elements read by separate indexes.
        return (java.lang.String)baseTypeData().getElementValueAsString(4);
    }


    public java.lang.String getForkdetails() {
        // Position 5 maps to FORKDETAILS at offset 1275.
        return (java.lang.String)baseTypeData().getElementValueAsString(5);
    }


    public java.lang.String getLoopcounter() {
        // Returns the loop counter as text from position 6; because the field is a character type,
        // a caller that needs a number must parse the String itself.
        return (java.lang.String)baseTypeData().getElementValueAsString(6);
    }


    public java.lang.String getNontransactionalstepdetail() {
        // Position 7 maps to NONTRANSACTIONALSTEPDETAIL, which sits beside TRANSACTIONALDETAIL at
        // position 13.
        return (java.lang.String)baseTypeData().getElementValueAsString(7);
    }


    public java.lang.String getProcessinstancedetail() {
        // Position 8 maps to PROCESSINSTANCEDETAIL at offset 2040.
        return (java.lang.String)baseTypeData().getElementValueAsString(8);
    }


    public java.lang.String getRaiseexceptiondetail() {
        // Position 9 maps to RAISEEXCEPTIONDETAIL at offset 2295, separate from the
        // exception-handling field at position 3.
        return (java.lang.String)baseTypeData().getElementValueAsString(9);
    }


    public java.lang.String getReceiverdeterminationdetail() {
        // Position 10 maps to RECEIVERDETERMINATIONDETAIL at offset 2550.
        return (java.lang.String)baseTypeData().getElementValueAsString(10);
    }


    public java.lang.String getReceivestepdetail() {
        // Position 11 maps to RECEIVESTEPDETAIL at offset 2805.
        return (java.lang.String)baseTypeData().getElementValueAsString(11);
    }


    public java.lang.String getSwitchdetails() {
        // Position 12 maps to SWITCHDETAILS at offset 3060.
        return (java.lang.String)baseTypeData().getElementValueAsString(12);
    }


    public java.lang.String getTransactionaldetail() {
        // Position 13 maps to TRANSACTIONALDETAIL at offset 3315.
        return (java.lang.String)baseTypeData().getElementValueAsString(13);
    }


    public java.lang.String getTransformationdetail() {
        // Position 14 maps to TRANSFORMATIONDETAIL at offset 3570.
        return (java.lang.String)baseTypeData().getElementValueAsString(14);
    }


    public java.lang.String getUserdecisiondetail() {
        // Position 15 is the last element, USERDECISIONDETAIL at offset 3825; any index above 15
        // has no matching element in the descriptor.
        return (java.lang.String)baseTypeData().getElementValueAsString(15);
    }

}
