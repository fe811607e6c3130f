/*
 * Collects inbound adapter message details as strings through setters: message id, adapter type,
 * quality of service, queue name, adapter data and processing mode. getValue returns the field
 * named by a signature id, ignoring case, or null for an unknown id. Fields stay null until set.
 */
package com.sap.aii.af.service.pmi.impl;

import com.sap.pmi.Agent;

public class AdapterInboundAgent extends Agent {

   private com.sap.pmi.AgentSignature sig[] = super.getSignatures();

   private String AF_MID = null, AF_ATP = null, AF_QOS = null,
         AF_QUEUE = null, AF_DATA = null, AF_PM = null;


   public AdapterInboundAgent() {
      super("zHhvln0wqK{rsJGOYpViZG");
      AF_QOS   = null;
      AF_QUEUE = null;
      AF_PM    = null;
   }

   protected String getValue(String signatureId) {

      if (signatureId.equalsIgnoreCase("AF_MID")) return AF_MID;
      if (signatureId.equalsIgnoreCase("AF_ATP")) return AF_ATP;
      if (signatureId.equalsIgnoreCase("AF_QOS")) return AF_QOS;
      if (signatureId.equalsIgnoreCase("AF_QUEUE")) return AF_QUEUE;
      if (signatureId.equalsIgnoreCase("AF_DATA")) return AF_DATA;
      if (signatureId.equalsIgnoreCase("AF_PM")) return AF_PM;

      return null;
   }


   public void setMessageId(String messageId) {
      AF_MID = messageId;
   }

   public void setAdapterType(String adapterType) {
      AF_ATP = adapterType;
   }

   public void setQoS(String qos) {
      AF_QOS = qos;
   }

   public void setQueueName(String queueName) {
      AF_QUEUE = queueName;
   }

   public void setAdapterData(String adapterData) {
      AF_DATA = adapterData;
   }

   /**
    * A null mode is replaced by ProcessingMode.UNKNOWN before toString, so once this is called
    * AF_PM holds that constant's text rather than null.
    */
   public void setProcessingMode(com.sap.aii.af.service.pmi.ProcessingMode pm) {
      if (pm == null) pm = com.sap.aii.af.service.pmi.ProcessingMode.UNKNOWN;
      AF_PM = pm.toString();
   }

}
