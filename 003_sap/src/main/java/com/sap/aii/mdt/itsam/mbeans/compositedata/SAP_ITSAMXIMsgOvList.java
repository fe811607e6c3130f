/*
 * Serializable wrapper that pairs one SAP_ITSAMXIMsgOvData with one SAP_ITSAMXIMsgOperationResult,
 * each set independently through its own setter, plus four descriptive strings that only the
 * four-argument constructor assigns. Both nested objects are held by reference, so changes made to
 * them after setting appear in this wrapper.
 */
package com.sap.aii.mdt.itsam.mbeans.compositedata;

/** The Message Overview data container and operation result.
  * MsgOvData Message Overview table and aggregated message count
  * data.
  * OpResult Result information about the restricted operation.
  */
public class SAP_ITSAMXIMsgOvList implements java.io.Serializable {

  /**
   * Both nested objects start as null and may stay null; nothing requires the data and the result
   * to be set together.
   */
  private SAP_ITSAMXIMsgOvData MsgOvData;
  private SAP_ITSAMXIMsgOperationResult OpResult;
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;

  public SAP_ITSAMXIMsgOvList() { }

  /**
   * Sets only the descriptive fields; MsgOvData and OpResult must be assigned afterwards.
   */
  public SAP_ITSAMXIMsgOvList(String MethodParametersId,
                              String Caption,
                              String Description,
                              String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }
  public SAP_ITSAMXIMsgOvData getMsgOvData() {
    return MsgOvData;
  }
  public void setMsgOvData(SAP_ITSAMXIMsgOvData MsgOvData) {
    this.MsgOvData = MsgOvData;
  }
  public SAP_ITSAMXIMsgOperationResult getOpResult() {
    return OpResult;
  }
  public void setOpResult(SAP_ITSAMXIMsgOperationResult OpResult) {
    this.OpResult = OpResult;
  }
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
