/*
 * Builds a sixteen-element RFC structure of character fields, each holding one group of
 * step-detail properties such as alert, deadline, fork, loop counter, switch and transformation
 * details. Every field is declared in one static descriptor shared by all instances. Callers
 * create an instance and fill it through the setters, each of which writes its argument at the
 * fixed index the static block registered for that field. The class declares setters only, so the
 * index inside each setter is the sole link between a Java method and its back-end field.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

/**
 * Back-end structure SWF_XI_NWA_STPDTLPROPGRP (RFC proxy type).
 */
public class Swf_Xi_Nwa_StpdtlpropgrpType extends com.sap.aii.proxy.framework.core.AbstractType {

    /**
     * An explicit serial version keeps the serialization stream identifier stable when this class
     * is recompiled.
     */
    private static final long serialVersionUID = 1L;

    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    /**
     * Handed to the superclass constructor with the descriptor; the same instance serves every
     * object of this class.
     */
    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // With 16 elements stepping 255 from 0, the last sits at 3825 and 3825 + 255 = 4080, the
        // header figure; adding or removing a field changes both this total and the 16.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_STPDTLPROPGRP", 16, 0, com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_StpdtlpropgrpType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_STPDTLPROPGRP", 4080, 4080, -1);
        // All sixteen elements share one shape: String class, JCO.TYPE_CHAR, 255 in the two slots
        // after -1, and null in the prototype slot, unlike the structure and table elements of the
        // sibling classes.
        descriptorSetElementProperties(descriptor, 0, "ALERTDETAIL", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Alertdetail", java.lang.String.class, null, new java.lang.String[][]{}, "ALERTDETAIL", 0, 0, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 1, "CONTAINEROPERATIONDETAIL", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Containeroperationdetail", java.lang.String.class, null, new java.lang.String[][]{}, "CONTAINEROPERATIONDETAIL", 255, 255, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 2, "DEADLINEDETAIL", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Deadlinedetail", java.lang.String.class, null, new java.lang.String[][]{}, "DEADLINEDETAIL", 510, 510, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 3, "EXCEPTIONHANDLINGDETAIL", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Exceptionhandlingdetail", java.lang.String.class, null, new java.lang.String[][]{}, "EXCEPTIONHANDLINGDETAIL", 765, 765, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 4, "FORKBRANCHDETAILS", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Forkbranchdetails", java.lang.String.class, null, new java.lang.String[][]{}, "FORKBRANCHDETAILS", 1020, 1020, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 5, "FORKDETAILS", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Forkdetails", java.lang.String.class, null, new java.lang.String[][]{}, "FORKDETAILS", 1275, 1275, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // LOOPCOUNTER is registered as a character field like the rest, so a loop count is passed
        // in as a string, not as a number.
        descriptorSetElementProperties(descriptor, 6, "LOOPCOUNTER", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Loopcounter", java.lang.String.class, null, new java.lang.String[][]{}, "LOOPCOUNTER", 1530, 1530, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 7, "NONTRANSACTIONALSTEPDETAIL", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Nontransactionalstepdetail", java.lang.String.class, null, new java.lang.String[][]{}, "NONTRANSACTIONALSTEPDETAIL", 1785, 1785, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 8, "PROCESSINSTANCEDETAIL", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Processinstancedetail", java.lang.String.class, null, new java.lang.String[][]{}, "PROCESSINSTANCEDETAIL", 2040, 2040, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 9, "RAISEEXCEPTIONDETAIL", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Raiseexceptiondetail", java.lang.String.class, null, new java.lang.String[][]{}, "RAISEEXCEPTIONDETAIL", 2295, 2295, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 10, "RECEIVERDETERMINATIONDETAIL", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Receiverdeterminationdetail", java.lang.String.class, null, new java.lang.String[][]{}, "RECEIVERDETERMINATIONDETAIL", 2550, 2550, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 11, "RECEIVESTEPDETAIL", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Receivestepdetail", java.lang.String.class, null, new java.lang.String[][]{}, "RECEIVESTEPDETAIL", 2805, 2805, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 12, "SWITCHDETAILS", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Switchdetails", java.lang.String.class, null, new java.lang.String[][]{}, "SWITCHDETAILS", 3060, 3060, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 13, "TRANSACTIONALDETAIL", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Transactionaldetail", java.lang.String.class, null, new java.lang.String[][]{}, "TRANSACTIONALDETAIL", 3315, 3315, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        descriptorSetElementProperties(descriptor, 14, "TRANSFORMATIONDETAIL", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Transformationdetail", java.lang.String.class, null, new java.lang.String[][]{}, "TRANSFORMATIONDETAIL", 3570, 3570, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        // Index 15 is the last element; the local descriptor is published to the final field only
        // after every element has been set.
        descriptorSetElementProperties(descriptor, 15, "USERDECISIONDETAIL", null, null, "unqualified", "http://www.w3.org/2001/XMLSchema:string", "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Userdecisiondetail", java.lang.String.class, null, new java.lang.String[][]{}, "USERDECISIONDETAIL", 3825, 3825, -1, 255, 255, -1, com.sap.mw.jco.JCO.TYPE_CHAR, 0);
        staticDescriptor = descriptor;
    }

    /**
     * Every instance starts from the shared descriptor and the JCo connection type; no field is
     * given a value here.
     */
    public Swf_Xi_Nwa_StpdtlpropgrpType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    /**
     * Writes element 0; this method does no checking of its own, so null or text longer than the
     * registered 255 is left to setElementValue.
     */
    public void setAlertdetail(java.lang.String Alertdetail) {
        baseTypeData().setElementValue(0, Alertdetail);
    }


    /**
     * Index 1 ties this setter to CONTAINEROPERATIONDETAIL; renaming the method keeps the mapping,
     * changing the index does not.
     */
    public void setContaineroperationdetail(java.lang.String Containeroperationdetail) {
        baseTypeData().setElementValue(1, Containeroperationdetail);
    }


    /**
     * Writes element 2, DEADLINEDETAIL, at 510 in the step sequence.
     */
    public void setDeadlinedetail(java.lang.String Deadlinedetail) {
        baseTypeData().setElementValue(2, Deadlinedetail);
    }


    public void setExceptionhandlingdetail(java.lang.String Exceptionhandlingdetail) {
        baseTypeData().setElementValue(3, Exceptionhandlingdetail);
    }


    /**
     * FORKBRANCHDETAILS (4) and FORKDETAILS (5) are separate fields; text passed to the wrong one
     * is stored under the other back-end name.
     */
    public void setForkbranchdetails(java.lang.String Forkbranchdetails) {
        baseTypeData().setElementValue(4, Forkbranchdetails);
    }


    public void setForkdetails(java.lang.String Forkdetails) {
        baseTypeData().setElementValue(5, Forkdetails);
    }


    public void setLoopcounter(java.lang.String Loopcounter) {
        // The loop count must already be formatted as text by the caller, since element 6 is a
        // character field.
        baseTypeData().setElementValue(6, Loopcounter);
    }


    public void setNontransactionalstepdetail(java.lang.String Nontransactionalstepdetail) {
        baseTypeData().setElementValue(7, Nontransactionalstepdetail);
    }


    /**
     * Writes element 8, PROCESSINSTANCEDETAIL.
     */
    public void setProcessinstancedetail(java.lang.String Processinstancedetail) {
        baseTypeData().setElementValue(8, Processinstancedetail);
    }


    public void setRaiseexceptiondetail(java.lang.String Raiseexceptiondetail) {
        baseTypeData().setElementValue(9, Raiseexceptiondetail);
    }


    /**
     * Writes element 10, RECEIVERDETERMINATIONDETAIL, which is distinct from RECEIVESTEPDETAIL at
     * index 11.
     */
    public void setReceiverdeterminationdetail(java.lang.String Receiverdeterminationdetail) {
        baseTypeData().setElementValue(10, Receiverdeterminationdetail);
    }


    public void setReceivestepdetail(java.lang.String Receivestepdetail) {
        baseTypeData().setElementValue(11, Receivestepdetail);
    }


    /**
     * Writes element 12, SWITCHDETAILS.
     */
    public void setSwitchdetails(java.lang.String Switchdetails) {
        baseTypeData().setElementValue(12, Switchdetails);
    }


    public void setTransactionaldetail(java.lang.String Transactionaldetail) {
        baseTypeData().setElementValue(13, Transactionaldetail);
    }


    /**
     * Writes element 14, TRANSFORMATIONDETAIL.
     */
    public void setTransformationdetail(java.lang.String Transformationdetail) {
        baseTypeData().setElementValue(14, Transformationdetail);
    }


    public void setUserdecisiondetail(java.lang.String Userdecisiondetail) {
        // Index 15 is the last registered; a new field would take index 16 and need the 16 and the
        // 4080 in the static block raised.
        baseTypeData().setElementValue(15, Userdecisiondetail);
    }

}
