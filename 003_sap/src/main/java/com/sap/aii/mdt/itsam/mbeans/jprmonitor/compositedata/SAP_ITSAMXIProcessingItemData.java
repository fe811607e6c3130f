/*
 * One processing item at the bottom of the adapter process tree. It holds status, message,
 * timestamp, cluster ID, message ID and message direction, all as strings.
 * SAP_ITSAMXIClusterProcessData holds an array of these items. Every data field has a getter and a
 * setter and starts as null. The four descriptive fields can be given only through the
 * constructor.
 */
package com.sap.aii.mdt.itsam.mbeans.jprmonitor.compositedata;

public class SAP_ITSAMXIProcessingItemData {
   private String Status = null;

   private String Message = null;

   /**
    * The timestamp is kept as text, so no date format is parsed or checked here.
    */
   private String Timestamp = null;

   /**
    * This is separate from the ClusterID of the enclosing SAP_ITSAMXIClusterProcessData, and
    * nothing in these classes keeps the two equal.
    */
   private String ClusterId = null;

   private String MessageId = null;

   /**
    * The direction is stored as plain text, with no check against a fixed set of values.
    */
   private String MessageDir = null;

   private String MethodParametersId = null;
   private String Caption = null;
   private String Description = null;
   private String ElementName = null;

   public SAP_ITSAMXIProcessingItemData() {

   }

   /**
    * Fills the four descriptive fields, which have no setters; the no-argument constructor leaves
    * them null.
    */
   public SAP_ITSAMXIProcessingItemData(String MethodParametersId, String Caption, String Description, String ElementName) {
      this.MethodParametersId = MethodParametersId;
      this.Caption = Caption;
      this.Description = Description;
      this.ElementName = ElementName;
   }

   public String getStatus() {
      return this.Status;
   }

   public void setStatus(String Status) {
      this.Status = Status;
   }

   public String getMessage() {
      return this.Message;
   }

   public void setMessage(String Message) {
      this.Message = Message;
   }

   public String getTimestamp() {
      return this.Timestamp;
   }

   public void setTimestamp(String Timestamp) {
      this.Timestamp = Timestamp;
   }

   public String getClusterId() {
      return this.ClusterId;
   }

   public void setClusterId(String ClusterId) {
      this.ClusterId = ClusterId;
   }

   public String getMessageId() {
      return this.MessageId;
   }

   public void setMessageId(String MessageId) {
      this.MessageId = MessageId;
   }

   public String getMessageDir() {
      return this.MessageDir;
   }

   public void setMessageDir(String MessageDir) {
      this.MessageDir = MessageDir;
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
