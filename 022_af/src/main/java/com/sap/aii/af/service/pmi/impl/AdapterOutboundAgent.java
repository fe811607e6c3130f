/*
 * Collects outbound adapter message details as strings through setters: message id, adapter type,
 * adapter data and processing mode. getValue returns the one named by a case-insensitive signature
 * id, or null for an unknown id or an unset field.
 */
package com.sap.aii.af.service.pmi.impl;

import com.sap.pmi.Agent;

public class AdapterOutboundAgent extends Agent {

   private com.sap.pmi.AgentSignature sig[] = super.getSignatures();

   private String AF_MID = null, AF_ATP = null,
         AF_DATA = null, AF_PM = null;


   public AdapterOutboundAgent() {
      super("05rDgEBI4agVaobw2DXvIG");
   }

   protected String getValue(String signatureId) {

      if (signatureId.equalsIgnoreCase("AF_MID")) return AF_MID;
      if (signatureId.equalsIgnoreCase("AF_ATP")) return AF_ATP;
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

   public void setAdapterData(String adapterData) {
      AF_DATA = adapterData;
   }

   /**
    * A null mode becomes ProcessingMode.UNKNOWN, so after this call AF_PM is never null.
    */
   public void setProcessingMode(com.sap.aii.af.service.pmi.ProcessingMode pm) {
      if (pm == null) pm = com.sap.aii.af.service.pmi.ProcessingMode.UNKNOWN;
      AF_PM = pm.toString();
   }

}
