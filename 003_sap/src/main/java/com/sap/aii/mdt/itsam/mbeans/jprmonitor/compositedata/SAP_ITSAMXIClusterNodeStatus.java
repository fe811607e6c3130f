/*
 * The top level of a status tree for one cluster node. It holds the node's name, an array of
 * SAP_ITSAMXIClientStatus (each with its own adapter status entries), and one
 * SAP_ITSAMXIAdapterOperationResult. All three can be set after construction, while the four
 * descriptive fields come only from the constructor.
 */
package com.sap.aii.mdt.itsam.mbeans.jprmonitor.compositedata;

public class SAP_ITSAMXIClusterNodeStatus {
   private String NodeName = null;

   /**
    * This is null until set, and the setter stores the caller's array reference directly.
    */
   private SAP_ITSAMXIClientStatus[] ClientStatus;

   /**
    * One result object per node, replaced as a whole by setAdapterOperationResult.
    */
   private SAP_ITSAMXIAdapterOperationResult AdapterOperationResult;

   private String MethodParametersId = null;
   private String Caption = null;
   private String Description = null;
   private String ElementName = null;

   public SAP_ITSAMXIClusterNodeStatus() {

   }

   /**
    * The only place the read-only descriptive fields can be given values.
    */
   public SAP_ITSAMXIClusterNodeStatus(String MethodParametersId, String Caption, String Description, String ElementName) {
      this.MethodParametersId = MethodParametersId;
      this.Caption = Caption;
      this.Description = Description;
      this.ElementName = ElementName;
   }

   public String getNodeName() {
      return this.NodeName;
   }

   public void setNodeName(String NodeName) {
      this.NodeName = NodeName;
   }

   public SAP_ITSAMXIClientStatus[] getClientStatus() {
      return this.ClientStatus;
   }

   public void setClientStatus(SAP_ITSAMXIClientStatus[] ClientStatus) {
      this.ClientStatus = ClientStatus;
   }

   public SAP_ITSAMXIAdapterOperationResult getAdapterOperationResult() {
      return this.AdapterOperationResult;
   }

   public void setAdapterOperationResult(SAP_ITSAMXIAdapterOperationResult AdapterOperationResult) {
      this.AdapterOperationResult = AdapterOperationResult;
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
