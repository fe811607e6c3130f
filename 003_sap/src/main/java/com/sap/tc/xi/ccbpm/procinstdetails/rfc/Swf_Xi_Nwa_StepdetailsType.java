/*
 * Maps the back-end structure SWF_XI_NWA_STEPDETAILS onto a read-only Java object holding
 * seventeen nested structures. Sixteen of them are detail structures named after step kinds, such
 * as alerts, deadlines, forks, loops, switches and user decisions, and an operation-info structure
 * comes last. Each element is registered in the static block under an index from 0 to 16, and the
 * constructor passes the one shared descriptor to AbstractType. Each getter fetches the nested
 * proxy object at the matching index from baseTypeData() and casts it to the registered class. The
 * result is a tree: a caller obtains this object, then reads the nested detail type it needs
 * through that type's getters.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.rfc;

/**
 * Back-end structure SWF_XI_NWA_STEPDETAILS (RFC proxy type).
 */
public class Swf_Xi_Nwa_StepdetailsType extends com.sap.aii.proxy.framework.core.AbstractType {

    private static final long serialVersionUID = 1L;

    /**
     * Final and assigned only after all seventeen registrations, so instances created after class
     * initialization receive the full descriptor.
     */
    private static final com.sap.aii.proxy.framework.core.BaseTypeDescriptor staticDescriptor;

    /**
     * Same generation info values as the other types shown in this package; the constructor passes
     * it to AbstractType unchanged.
     */
    private static final com.sap.aii.proxy.framework.core.GenerationInfo staticGenerationInfo = new com.sap.aii.proxy.framework.core.GenerationInfo("2.0", 1246030184772L);

    static {
        // The count 17 matches registrations 0 through 16. Every element is a nested structure, so
        // the pairs step by 8 from 0 to 128, and the header figure 136 is 128 plus 8. Inserting an
        // element in the middle shifts every later pair and the header by 8.
        com.sap.aii.proxy.framework.core.BaseTypeDescriptor descriptor = createNewBaseTypeDescriptor(com.sap.aii.proxy.framework.core.XsdlConstants.XSDL_COMPLEX_TYPE, "urn:sap-com:document:sap:rfc:functions", "SWF_XI_NWA_STEPDETAILS", 17, 0, com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_StepdetailsType.class, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO, "SWF_XI_NWA_STEPDETAILS", 136, 136, -1);
        // Passing a new Swf_Xi_Nwa_Stepdtl_AlertdetailsType here runs that class's static
        // initializer, so its descriptor exists before this one is stored. Each of the following
        // registrations does the same for its own nested class.
        descriptorSetElementProperties(descriptor, 0, "ALERTDETAILS", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Alertdetails", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_AlertdetailsType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_AlertdetailsType(), new java.lang.String[][]{}, "ALERTDETAILS", 0, 0, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        descriptorSetElementProperties(descriptor, 1, "CONTAINEROPERATIONDETAILS", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Containeroperationdetails", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ContaineroperationdetailsType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ContaineroperationdetailsType(), new java.lang.String[][]{}, "CONTAINEROPERATIONDETAILS", 8, 8, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        descriptorSetElementProperties(descriptor, 2, "DEADLINEDETAILS", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Deadlinedetails", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_DeadlinedetailsType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_DeadlinedetailsType(), new java.lang.String[][]{}, "DEADLINEDETAILS", 16, 16, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        descriptorSetElementProperties(descriptor, 3, "EXCEPTIONHANDLINGDETAILS", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Exceptionhandlingdetails", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ExceptionhandlingdetailsType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ExceptionhandlingdetailsType(), new java.lang.String[][]{}, "EXCEPTIONHANDLINGDETAILS", 24, 24, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        descriptorSetElementProperties(descriptor, 4, "FORKBRANCHDETAILS", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Forkbranchdetails", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ForkbranchdetailsType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ForkbranchdetailsType(), new java.lang.String[][]{}, "FORKBRANCHDETAILS", 32, 32, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        descriptorSetElementProperties(descriptor, 5, "FORKDETAILS", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Forkdetails", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ForkdetailsType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ForkdetailsType(), new java.lang.String[][]{}, "FORKDETAILS", 40, 40, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        // Index 6 sits at pair 48, which is 6 times 8. In this structure each element's pair
        // equals its index times 8, which is a quick check when editing.
        descriptorSetElementProperties(descriptor, 6, "LOOPCOUNTER", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Loopcounter", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_LoopcounterType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_LoopcounterType(), new java.lang.String[][]{}, "LOOPCOUNTER", 48, 48, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        descriptorSetElementProperties(descriptor, 7, "NONTRANSACTIONALSTEPDETAILS", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Nontransactionalstepdetails", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_NontransactionalstepdetailsType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_NontransactionalstepdetailsType(), new java.lang.String[][]{}, "NONTRANSACTIONALSTEPDETAILS", 56, 56, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        descriptorSetElementProperties(descriptor, 8, "PROCESSINSTANCEDETAILS", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Processinstancedetails", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ProcessinstancedetailsType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ProcessinstancedetailsType(), new java.lang.String[][]{}, "PROCESSINSTANCEDETAILS", 64, 64, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        descriptorSetElementProperties(descriptor, 9, "RAISEEXCEPTIONDETAILS", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Raiseexceptiondetails", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_RaiseexceptiondetailsType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_RaiseexceptiondetailsType(), new java.lang.String[][]{}, "RAISEEXCEPTIONDETAILS", 72, 72, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        descriptorSetElementProperties(descriptor, 10, "RECEIVERDETERMINATIONDETAILS", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Receiverdeterminationdetails", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ReceiverdeterminationdetailsType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ReceiverdeterminationdetailsType(), new java.lang.String[][]{}, "RECEIVERDETERMINATIONDETAILS", 80, 80, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        descriptorSetElementProperties(descriptor, 11, "RECEIVESTEPDETAILS", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Receivestepdetails", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ReceivestepdetailsType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ReceivestepdetailsType(), new java.lang.String[][]{}, "RECEIVESTEPDETAILS", 88, 88, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        // Index 12 sits at 96, 12 times 8, consistent with the rule above.
        descriptorSetElementProperties(descriptor, 12, "SWITCHDETAILS", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Switchdetails", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_SwitchdetailsType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_SwitchdetailsType(), new java.lang.String[][]{}, "SWITCHDETAILS", 96, 96, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        descriptorSetElementProperties(descriptor, 13, "TRANSACTIONALSTEPDETAILS", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Transactionalstepdetails", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_TransactionalstepdetailsType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_TransactionalstepdetailsType(), new java.lang.String[][]{}, "TRANSACTIONALSTEPDETAILS", 104, 104, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        descriptorSetElementProperties(descriptor, 14, "TRANSFORMATIONDETAILS", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Transformationdetails", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_TransformationdetailsType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_TransformationdetailsType(), new java.lang.String[][]{}, "TRANSFORMATIONDETAILS", 112, 112, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        descriptorSetElementProperties(descriptor, 15, "USERDECISIONDETAILS", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Userdecisiondetails", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_UserdecisiondetailsType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_UserdecisiondetailsType(), new java.lang.String[][]{}, "USERDECISIONDETAILS", 120, 120, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        // The trailing operation-info element uses the same class as the property-group and
        // send-step types, so a change to that class affects all three.
        descriptorSetElementProperties(descriptor, 16, "OPERATIONINFO", null, null, "unqualified", null, "urn:sap-com:document:sap:rfc:functions", false, 0, 1, false, null, "Operationinfo", com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_OperationinfoType.class, new com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_OperationinfoType(), new java.lang.String[][]{}, "OPERATIONINFO", 128, 128, -1, -1, -1, -1, com.sap.mw.jco.JCO.TYPE_STRUCTURE, 0);
        staticDescriptor = descriptor;
    }

    /**
     * Every instance shares staticDescriptor and staticGenerationInfo and uses the JCo connection
     * type; field values are read through baseTypeData().
     */
    public Swf_Xi_Nwa_StepdetailsType() {
        super(staticDescriptor, staticGenerationInfo, com.sap.aii.proxy.framework.core.FactoryConstants.CONNECTION_TYPE_JCO);
    }

    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_AlertdetailsType getAlertdetails() {
        // Returns the object stored at index 0, cast to the alert-details class. Because
        // getElementValue is used rather than getElementValueAsString, the nested proxy itself
        // comes back, not a text form of it.
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_AlertdetailsType)baseTypeData().getElementValue(0);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ContaineroperationdetailsType getContaineroperationdetails() {
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ContaineroperationdetailsType)baseTypeData().getElementValue(1);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_DeadlinedetailsType getDeadlinedetails() {
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_DeadlinedetailsType)baseTypeData().getElementValue(2);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ExceptionhandlingdetailsType getExceptionhandlingdetails() {
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ExceptionhandlingdetailsType)baseTypeData().getElementValue(3);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ForkbranchdetailsType getForkbranchdetails() {
        // Index 4 is the fork-branch structure; index 5, just below, is the separate fork
        // structure. The two are easy to swap by mistake.
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ForkbranchdetailsType)baseTypeData().getElementValue(4);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ForkdetailsType getForkdetails() {
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ForkdetailsType)baseTypeData().getElementValue(5);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_LoopcounterType getLoopcounter() {
        // Index 6 is the loop-counter element; it comes back as a nested proxy object, not as a
        // number.
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_LoopcounterType)baseTypeData().getElementValue(6);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_NontransactionalstepdetailsType getNontransactionalstepdetails() {
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_NontransactionalstepdetailsType)baseTypeData().getElementValue(7);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ProcessinstancedetailsType getProcessinstancedetails() {
        // Index 8 holds the process-instance details as another nested proxy object.
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ProcessinstancedetailsType)baseTypeData().getElementValue(8);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_RaiseexceptiondetailsType getRaiseexceptiondetails() {
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_RaiseexceptiondetailsType)baseTypeData().getElementValue(9);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ReceiverdeterminationdetailsType getReceiverdeterminationdetails() {
        // Index 10 is the receiver-determination structure, registered at pair 80.
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ReceiverdeterminationdetailsType)baseTypeData().getElementValue(10);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ReceivestepdetailsType getReceivestepdetails() {
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_ReceivestepdetailsType)baseTypeData().getElementValue(11);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_SwitchdetailsType getSwitchdetails() {
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_SwitchdetailsType)baseTypeData().getElementValue(12);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_TransactionalstepdetailsType getTransactionalstepdetails() {
        // Index 13 is the transactional-step structure; the non-transactional one is index 7.
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_TransactionalstepdetailsType)baseTypeData().getElementValue(13);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_TransformationdetailsType getTransformationdetails() {
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_TransformationdetailsType)baseTypeData().getElementValue(14);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_UserdecisiondetailsType getUserdecisiondetails() {
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_UserdecisiondetailsType)baseTypeData().getElementValue(15);
    }


    public com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_OperationinfoType getOperationinfo() {
        // Index 16 is the last element. The getters run 0 to 16 in declaration order, so adding an
        // element before it means renumbering this getter as well as the descriptor registration.
        return (com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_OperationinfoType)baseTypeData().getElementValue(16);
    }

}
