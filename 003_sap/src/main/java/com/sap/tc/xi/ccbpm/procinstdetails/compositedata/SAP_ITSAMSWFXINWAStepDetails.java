/*
 * Gathers the details a process step can carry into one holder, with a separate field for each
 * step kind (fork, deadline, switch, transformation, user decision, alert and others), plus a loop
 * counter, operation info and four descriptive strings. The step-kind fields are independent:
 * nothing here requires that only one is set or that a given one matches the step, so a reader
 * must check each field it uses for null. The descriptive strings are fixed at construction, while
 * every object-valued field is filled later through its setter.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

public class SAP_ITSAMSWFXINWAStepDetails {

    /**
     * Every step-kind field starts as null, so code that picks a branch by which field is non-null
     * finds none set on a newly built instance.
     */
    private SAP_ITSAMSWFXINWABasicNonTrnscnlStpDetails NonTransactionalStepDetails;
    private SAP_ITSAMSWFXINWAForkBranchDetails ForkBranchDetails;
    private SAP_ITSAMSWFXINWADeadlineDetails DeadlineDetails;
    private SAP_ITSAMSWFXINWAExceptionHandlingDetails ExceptionHandlingDetails;
    private SAP_ITSAMSWFXINWARaiseExceptionDetails RaiseExceptionDetails;
    private SAP_ITSAMSWFXINWAContainerOperationDetails ContainerOperationDetails;
    private SAP_ITSAMSWFXINWABasicTrnscnlStpDetails TransactionalStepDetails;
    private SAP_ITSAMSWFXINWAProcessInstDetails ProcessInstanceDetails;
    private SAP_ITSAMSWFXINWAReceiveStepDetail ReceiveStepDetails;
    private SAP_ITSAMSWFXINWAReceiverDeterminationDetails ReceiverDeterminationDetails;
    private SAP_ITSAMSWFXINWATransformationDetails TransformationDetails;
    private SAP_ITSAMSWFXINWAUserDecisionDetails UserDecisionDetails;
    private SAP_ITSAMSWFXINWASwitchDetails SwitchDetails;
    private SAP_ITSAMSWFXINWAAlertDetails AlertDetails;
    /**
     * The loop counter sits beside the step-kind fields, so a repeated step can carry both its own
     * details and its counter at once.
     */
    private SAP_ITSAMSWFXINWALoopCounterForRepetitiveSteps LoopCounter;
    private SAP_ITSAMSWFXINWAOperationInfo OperationInfo;
    /**
     * These four strings have getters but no setters, so the four-argument constructor is the only
     * way to give them values, and afterwards this class offers no way to change them.
     */
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;
    /**
     * ForkDetails is declared after the strings but handled like the other step-kind fields, with
     * its getter and setter placed next to those for the fork branch details.
     */
    private SAP_ITSAMSWFXINWAForkDetails ForkDetails;

    /**
     * Leaves the four descriptive strings null for the life of the object, because nothing else
     * here assigns them.
     */
    public SAP_ITSAMSWFXINWAStepDetails() {
        super();
    }

    /**
     * Arguments are stored in the order identifier, caption, description, element name. All four
     * are strings, so swapping two at a call site compiles and silently mislabels the step.
     */
    public SAP_ITSAMSWFXINWAStepDetails(String MethodParametersId, String Caption, String Description,
            String ElementName) {
        super();

        // The parameter names shadow the fields, so the this prefix is what makes these lines
        // write to the fields rather than back to the parameters.
        this.MethodParametersId = MethodParametersId;
        this.Caption = Caption;
        this.Description = Description;
        this.ElementName = ElementName;
    }

    public SAP_ITSAMSWFXINWABasicNonTrnscnlStpDetails getNonTransactionalStepDetails() {
        return NonTransactionalStepDetails;
    }

    /**
     * Setters take the reference as given without copying it, so later changes to the passed
     * object show through the matching getter.
     */
    public void setNonTransactionalStepDetails(SAP_ITSAMSWFXINWABasicNonTrnscnlStpDetails nonTransactionalStepDetails) {
        NonTransactionalStepDetails = nonTransactionalStepDetails;
    }

    public SAP_ITSAMSWFXINWAForkDetails getForkDetails() {
        return ForkDetails;
    }

    public void setForkDetails(SAP_ITSAMSWFXINWAForkDetails forkDetails) {
        ForkDetails = forkDetails;
    }

    public SAP_ITSAMSWFXINWAForkBranchDetails getForkBranchDetails() {
        return ForkBranchDetails;
    }

    public void setForkBranchDetails(SAP_ITSAMSWFXINWAForkBranchDetails forkBranchDetails) {
        ForkBranchDetails = forkBranchDetails;
    }

    public SAP_ITSAMSWFXINWADeadlineDetails getDeadlineDetails() {
        return DeadlineDetails;
    }

    public void setDeadlineDetails(SAP_ITSAMSWFXINWADeadlineDetails deadlineDetails) {
        DeadlineDetails = deadlineDetails;
    }

    public SAP_ITSAMSWFXINWAExceptionHandlingDetails getExceptionHandlingDetails() {
        return ExceptionHandlingDetails;
    }

    public void setExceptionHandlingDetails(SAP_ITSAMSWFXINWAExceptionHandlingDetails exceptionHandlingDetails) {
        ExceptionHandlingDetails = exceptionHandlingDetails;
    }

    public SAP_ITSAMSWFXINWARaiseExceptionDetails getRaiseExceptionDetails() {
        return RaiseExceptionDetails;
    }

    public void setRaiseExceptionDetails(SAP_ITSAMSWFXINWARaiseExceptionDetails raiseExceptionDetails) {
        RaiseExceptionDetails = raiseExceptionDetails;
    }

    public SAP_ITSAMSWFXINWAContainerOperationDetails getContainerOperationDetails() {
        return ContainerOperationDetails;
    }

    public void setContainerOperationDetails(SAP_ITSAMSWFXINWAContainerOperationDetails containerOperationDetails) {
        ContainerOperationDetails = containerOperationDetails;
    }

    public SAP_ITSAMSWFXINWABasicTrnscnlStpDetails getTransactionalStepDetails() {
        return TransactionalStepDetails;
    }

    public void setTransactionalStepDetails(SAP_ITSAMSWFXINWABasicTrnscnlStpDetails transactionalStepDetails) {
        TransactionalStepDetails = transactionalStepDetails;
    }

    public SAP_ITSAMSWFXINWAProcessInstDetails getProcessInstanceDetails() {
        return ProcessInstanceDetails;
    }

    public void setProcessInstanceDetails(SAP_ITSAMSWFXINWAProcessInstDetails processInstanceDetails) {
        ProcessInstanceDetails = processInstanceDetails;
    }

    public SAP_ITSAMSWFXINWAReceiveStepDetail getReceiveStepDetails() {
        return ReceiveStepDetails;
    }

    public void setReceiveStepDetails(SAP_ITSAMSWFXINWAReceiveStepDetail receiveStepDetails) {
        ReceiveStepDetails = receiveStepDetails;
    }

    public SAP_ITSAMSWFXINWAReceiverDeterminationDetails getReceiverDeterminationDetails() {
        return ReceiverDeterminationDetails;
    }

    public void setReceiverDeterminationDetails(SAP_ITSAMSWFXINWAReceiverDeterminationDetails receiverDeterminationDetails) {
        ReceiverDeterminationDetails = receiverDeterminationDetails;
    }

    public SAP_ITSAMSWFXINWATransformationDetails getTransformationDetails() {
        return TransformationDetails;
    }

    public void setTransformationDetails(SAP_ITSAMSWFXINWATransformationDetails transformationDetails) {
        TransformationDetails = transformationDetails;
    }

    public SAP_ITSAMSWFXINWAUserDecisionDetails getUserDecisionDetails() {
        return UserDecisionDetails;
    }

    public void setUserDecisionDetails(SAP_ITSAMSWFXINWAUserDecisionDetails userDecisionDetails) {
        UserDecisionDetails = userDecisionDetails;
    }

    public SAP_ITSAMSWFXINWASwitchDetails getSwitchDetails() {
        return SwitchDetails;
    }

    public void setSwitchDetails(SAP_ITSAMSWFXINWASwitchDetails switchDetails) {
        SwitchDetails = switchDetails;
    }

    public SAP_ITSAMSWFXINWAAlertDetails getAlertDetails() {
        return AlertDetails;
    }

    public void setAlertDetails(SAP_ITSAMSWFXINWAAlertDetails alertDetails) {
        AlertDetails = alertDetails;
    }

    public SAP_ITSAMSWFXINWALoopCounterForRepetitiveSteps getLoopCounter() {
        return LoopCounter;
    }

    public void setLoopCounter(SAP_ITSAMSWFXINWALoopCounterForRepetitiveSteps loopCounter) {
        LoopCounter = loopCounter;
    }

    public SAP_ITSAMSWFXINWAOperationInfo getOperationInfo() {
        return OperationInfo;
    }

    /**
     * The history, trace and transformation list holders also carry operation info, each with its
     * own field and accessors of the same shape.
     */
    public void setOperationInfo(SAP_ITSAMSWFXINWAOperationInfo operationInfo) {
        OperationInfo = operationInfo;
    }

    /**
     * Returns null when the object was built with the no-argument constructor.
     */
    public String getMethodParametersId() {
        return MethodParametersId;
    }

    public String getCaption() {
        return Caption;
    }

    public String getDescription() {
        return Description;
    }

    public String getElementName() {
        return ElementName;
    }

}
