package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * <p>Title: SAP_ITSAMSWFXINWAApplyngStpDtlPropGrp</p>
 * <p>Description: This Entity is representing the MethodParameterView: ApplyngStpDtlPropGrp for the step detail: ApplyingStepDetailPropertyGroup</p>
 */

public class SAP_ITSAMSWFXINWAApplyngStpDtlPropGrp {
  
  /**
   * The sixteen detail flags start as false and are independent; any combination, including all
   * false, can be stored.
   */
  private boolean NonTransactionalStepDetail = false;
  private boolean TransactionalDetail = false;
  private boolean ProcessInstanceDetail = false;
  private boolean ReceiveStepDetail = false;
  private boolean ReceiverDeterminationDetail = false;
  private boolean TransformationDetail = false;
  private boolean UserDecisionDetail = false;
  private boolean SwitchDetails = false;
  private boolean ContainerOperationDetail = false;
  private boolean RaiseExceptionDetail = false;
  private boolean AlertDetail = false;
  private boolean DeadlineDetail = false;
  private boolean ExceptionHandlingDetail = false;
  private boolean LoopCounter = false;
  private boolean ForkDetails = false;
  private boolean ForkBranchDetails = false;

  //start of common Property for MethodParameterView
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;
  //end of common Property  for MethodParameterView

  /**
   * Methods for NonTransactionalStepDetail
   * 
   * @return NonTransactionalStepDetail
   */
  public boolean getNonTransactionalStepDetail() {
      return NonTransactionalStepDetail;
  }

  /**
   * Methods for NonTransactionalStepDetail
   * 
   * @param NonTransactionalStepDetail
   */
  public void setNonTransactionalStepDetail(
      boolean NonTransactionalStepDetail) {
      // The parameter shadows the field, so the assignment only reaches the field through "this";
      // dropping the qualifier would assign the parameter to itself and leave the field unchanged.
      this.NonTransactionalStepDetail = NonTransactionalStepDetail;
  }
 /**
   * Methods for TransactionalDetail
   * 
   * @return TransactionalDetail
   */
  public boolean getTransactionalDetail() {
      return TransactionalDetail;
  }

  /**
   * Methods for TransactionalDetail
   * 
   * @param TransactionalDetail
   */
  public void setTransactionalDetail(
      boolean TransactionalDetail) {
      this.TransactionalDetail = TransactionalDetail;
  }
  /**
   * Methods for ProcessInstanceDetail
   * 
   * @return ProcessInstanceDetail
   */
  public boolean getProcessInstanceDetail() {
      return ProcessInstanceDetail;
  }

  /**
   * Methods for ProcessInstanceDetail
   * 
   * @param ProcessInstanceDetail
   */
  public void setProcessInstanceDetail(
      boolean ProcessInstanceDetail) {
      this.ProcessInstanceDetail = ProcessInstanceDetail;
  }
    /**
   * Methods for ReceiveStepDetail
   * 
   * @return ReceiveStepDetail
   */
  public boolean getReceiveStepDetail() {
      return ReceiveStepDetail;
  }

  /**
   * Methods for ReceiveStepDetail
   * 
   * @param ReceiveStepDetail
   */
  public void setReceiveStepDetail(
      boolean ReceiveStepDetail) {
      this.ReceiveStepDetail = ReceiveStepDetail;
  }
      /**
   * Methods for ReceiverDeterminationDetail
   * 
   * @return ReceiverDeterminationDetail
   */
  public boolean getReceiverDeterminationDetail() {
      return ReceiverDeterminationDetail;
  }

  /**
   * Methods for ReceiverDeterminationDetail
   * 
   * @param ReceiverDeterminationDetail
   */
  public void setReceiverDeterminationDetail(
      boolean ReceiverDeterminationDetail) {
      this.ReceiverDeterminationDetail = ReceiverDeterminationDetail;
  }
  /**
   * Methods for TransformationDetail
   * 
   * @return TransformationDetail
   */
  public boolean getTransformationDetail() {
      return TransformationDetail;
  }

  /**
   * Methods for TransformationDetail
   * 
   * @param TransformationDetail
   */
  public void setTransformationDetail(
      boolean TransformationDetail) {
      this.TransformationDetail = TransformationDetail;
  }
  /**
   * Methods for UserDecisionDetail
   * 
   * @return UserDecisionDetail
   */
  public boolean getUserDecisionDetail() {
      return UserDecisionDetail;
  }

  /**
   * Methods for UserDecisionDetail
   * 
   * @param UserDecisionDetail
   */
  public void setUserDecisionDetail(
      boolean UserDecisionDetail) {
      this.UserDecisionDetail = UserDecisionDetail;
  }
  /**
   * Methods for SwitchDetails
   * 
   * @return SwitchDetails
   */
  public boolean getSwitchDetails() {
      return SwitchDetails;
  }

  /**
   * Methods for SwitchDetails
   * 
   * @param SwitchDetails
   */
  public void setSwitchDetails(
      boolean SwitchDetails) {
      this.SwitchDetails = SwitchDetails;
  }

  /**
   * Methods for ContainerOperationDetail
   * 
   * @return ContainerOperationDetail
   */
  public boolean getContainerOperationDetail() {
      return ContainerOperationDetail;
  }

  /**
   * Methods for ContainerOperationDetail
   * 
   * @param ContainerOperationDetail
   */
  public void setContainerOperationDetail(
      boolean ContainerOperationDetail) {
      this.ContainerOperationDetail = ContainerOperationDetail;
  }
  /**
   * Methods for RaiseExceptionDetail
   * 
   * @return RaiseExceptionDetail
   */
  public boolean getRaiseExceptionDetail() {
      return RaiseExceptionDetail;
  }

  /**
   * Methods for RaiseExceptionDetail
   * 
   * @param RaiseExceptionDetail
   */
  public void setRaiseExceptionDetail(
      boolean RaiseExceptionDetail) {
      this.RaiseExceptionDetail = RaiseExceptionDetail;
  }
  /**
   * Methods for AlertDetail
   * 
   * @return AlertDetail
   */
  public boolean getAlertDetail() {
      return AlertDetail;
  }

  /**
   * Methods for AlertDetail
   * 
   * @param AlertDetail
   */
  public void setAlertDetail(
      boolean AlertDetail) {
      this.AlertDetail = AlertDetail;
  }
  /**
   * Methods for DeadlineDetail
   * 
   * @return DeadlineDetail
   */
  public boolean getDeadlineDetail() {
      return DeadlineDetail;
  }

  /**
   * Methods for DeadlineDetail
   * 
   * @param DeadlineDetail
   */
  public void setDeadlineDetail(
      boolean DeadlineDetail) {
      this.DeadlineDetail = DeadlineDetail;
  }
  /**
   * Methods for ExceptionHandlingDetail
   * 
   * @return ExceptionHandlingDetail
   */
  public boolean getExceptionHandlingDetail() {
      return ExceptionHandlingDetail;
  }

  /**
   * Methods for ExceptionHandlingDetail
   * 
   * @param ExceptionHandlingDetail
   */
  public void setExceptionHandlingDetail(
      boolean ExceptionHandlingDetail) {
      this.ExceptionHandlingDetail = ExceptionHandlingDetail;
  }
  /**
   * Methods for LoopCounter
   * 
   * @return LoopCounter
   */
  public boolean getLoopCounter() {
      return LoopCounter;
  }

  /**
   * Methods for LoopCounter
   * 
   * @param LoopCounter
   */
  public void setLoopCounter(
      boolean LoopCounter) {
      this.LoopCounter = LoopCounter;
  }
  /**
   * Methods for ForkDetails
   * 
   * @return ForkDetails
   */
  public boolean getForkDetails() {
      return ForkDetails;
  }

  /**
   * Methods for ForkDetails
   * 
   * @param ForkDetails
   */
  public void setForkDetails(
      boolean ForkDetails) {
      this.ForkDetails = ForkDetails;
  }
  /**
   * Methods for ForkBranchDetails
   * 
   * @return ForkBranchDetails
   */
  public boolean getForkBranchDetails() {
      return ForkBranchDetails;
  }

  /**
   * Methods for ForkBranchDetails
   * 
   * @param ForkBranchDetails
   */
  public void setForkBranchDetails(
      boolean ForkBranchDetails) {
      this.ForkBranchDetails = ForkBranchDetails;
  }

  /**
   * Leaves every flag false and the common view properties null for good, since they have no
   * setters.
   */
  public SAP_ITSAMSWFXINWAApplyngStpDtlPropGrp () {
    //Default Constructor
  }
  //Constructor for common MethodParameterView attributes
  public SAP_ITSAMSWFXINWAApplyngStpDtlPropGrp (String MethodParametersId, String Caption, String Description, String ElementName) {
    // All four arguments are strings in a fixed order, so a call site that swaps them still
    // compiles; none is checked for null.
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }
  /**
   * Methods for MethodParametersId
   * 
   * @return MethodParametersId
   */
  public String getMethodParametersId() {
      return MethodParametersId;
  }
  /**
   * Methods for Caption
   * 
   * @return Caption
   */
  public String getCaption() {
      return Caption;
  }
  /**
   * Methods for Description
   * 
   * @return Description
   */
  public String getDescription() {
      return Description;
  }
  /**
   * Methods for ElementName
   * 
   * @return ElementName
   */
  public String getElementName() {
      return ElementName;
  }
} //SAP_ITSAMSWFXINWAApplyngStpDtlPropGrp
