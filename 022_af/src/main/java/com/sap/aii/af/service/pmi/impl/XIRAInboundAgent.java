/*
 * Holds a single message id set through setMessageId. getValue returns it for the id "AF_MID" in
 * any letter case, and null for any other id.
 */
package com.sap.aii.af.service.pmi.impl;

import com.sap.pmi.Agent;

public class XIRAInboundAgent extends Agent {

   private com.sap.pmi.AgentSignature sig[] = super.getSignatures();

   private String AF_MID = null;


   public XIRAInboundAgent() {
      super("C4VJpoCNPaQBn3b{dmM9mm");
   }

   protected String getValue(String signatureId) {

      if (signatureId.equalsIgnoreCase("AF_MID")) return AF_MID;

      return null;
   }

   public void setMessageId(String messageId) {
      AF_MID = messageId;
   }

}
