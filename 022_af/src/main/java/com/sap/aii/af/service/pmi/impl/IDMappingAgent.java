/*
 * Records a pair of message ids, an old and a new one, each set by its own setter. getValue
 * returns AF_OMID or AF_NMID by case-insensitive id, and null for any other id or for a value not
 * yet set.
 */
package com.sap.aii.af.service.pmi.impl;

import com.sap.pmi.Agent;

public class IDMappingAgent extends Agent  {

   private com.sap.pmi.AgentSignature sig[] = super.getSignatures();

   private String AF_OMID = null, AF_NMID = null;


   public IDMappingAgent() {
      super("JQm6ax0pra63HKPdGSpi7W");
   }

   protected String getValue(String signatureId) {

      if (signatureId.equalsIgnoreCase("AF_OMID")) return AF_OMID;
      if (signatureId.equalsIgnoreCase("AF_NMID")) return AF_NMID;

      return null;
   }

   public void setOldMessageId(String oldMessageId) {
      AF_OMID = oldMessageId;
   }

   public void setNewMessageId(String newMessageId) {
      AF_NMID = newMessageId;
   }

}
