/*
 * Describes a query for looking up a message: an int selection, a message key, a message version,
 * a maximum payload size, a storage object and an archive flag, each with a getter and setter. The
 * class holds the criteria only; it runs no query and does not check that the criteria fit
 * together. Four descriptive fields come only from the four-argument constructor.
 */
package com.sap.aii.mdt.itsam.mbeans.payload.compositedata;

/** Class that represents the ReceiverMessageFinderQuery of type TransferMessageQuery
 */

public class SAP_ITSAMXITransferMessageQuery
{ 
  private int Selection = 0;
  private SAP_ITSAMXIMessageKey QueryMessageKey;
  private SAP_ITSAMXIMessageVersion QueryMessageVersion;
  /**
   * Defaults to 0 and accepts any int, including negative values, because no range is checked
   * here.
   */
  private int MaxPayloadSize = 0;
  private SAP_ITSAMXIStorage QueryStorage;
  private String MethodParametersId = null;
  private String Caption = null;
  private String Description = null;
  private String ElementName = null;
  /**
   * Starts false, so a query is not marked as an archive query unless setIsArchive(true) is
   * called.
   */
  private boolean IsArchive = false;

  public SAP_ITSAMXITransferMessageQuery() {};

  public SAP_ITSAMXITransferMessageQuery(String MethodParametersId,
    String Caption, String Description, String ElementName) {
    this.MethodParametersId = MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
  }

  public int getSelection() { return Selection; }
  public void setSelection(int Selection) { this.Selection = Selection; }

  public SAP_ITSAMXIMessageKey getQueryMessageKey() {
    return QueryMessageKey; }
  public void setQueryMessageKey(SAP_ITSAMXIMessageKey QueryMessageKey) {
    this.QueryMessageKey = QueryMessageKey; }

  public SAP_ITSAMXIMessageVersion getQueryMessageVersion() {
    return QueryMessageVersion; }
  public void setQueryMessageVersion(SAP_ITSAMXIMessageVersion QueryMessageVersion) {
    this.QueryMessageVersion = QueryMessageVersion; }

  public int getMaxPayloadSize() {
    return MaxPayloadSize; }
  public void setMaxPayloadSize(int MaxPayloadSize) {
    this.MaxPayloadSize = MaxPayloadSize; }

  public SAP_ITSAMXIStorage getQueryStorage() {
    return QueryStorage; }
  public void setQueryStorage(SAP_ITSAMXIStorage QueryStorage) {
    this.QueryStorage = QueryStorage; }

  public String getMethodParametersId() { return MethodParametersId; }

  public String getCaption() { return Caption; }

  public String getDescription() { return Description; }

  public String getElementName() { return ElementName; }

  public boolean getIsArchive() { return IsArchive; }
  public void setIsArchive(boolean IsArchive) { this.IsArchive = IsArchive; }
}
