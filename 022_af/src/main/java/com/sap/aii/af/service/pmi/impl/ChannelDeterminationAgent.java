/*
 * Records a message id together with a channel id, channel name and adapter type, each through its
 * own setter. getValue returns the value for a case-insensitive signature id.
 */
package com.sap.aii.af.service.pmi.impl;

import com.sap.pmi.Agent;

public class ChannelDeterminationAgent extends Agent {

   private com.sap.pmi.AgentSignature sig[] = super.getSignatures();

   private String AF_MID = null, AF_CID = null,
         AF_CNAM = null, AF_ATP = null;

   public ChannelDeterminationAgent() {
      super("VIYerMLblKsNgx9tUTK{pm");
   }
   
   /**
    * Returns null for an id outside these four, or for a field not yet set.
    */
   protected String getValue(String signatureId) {

      if (signatureId.equalsIgnoreCase("AF_MID")) return AF_MID;
      if (signatureId.equalsIgnoreCase("AF_CID")) return AF_CID;
      if (signatureId.equalsIgnoreCase("AF_CNAM")) return AF_CNAM;
      if (signatureId.equalsIgnoreCase("AF_ATP")) return AF_ATP;

      return null;
   }

   public void setMessageId(String messageId) {
      AF_MID = messageId;
   }

   public void setChannelId(String channelId) {
      AF_CID = channelId;
   }

   public void setChannelName(String channelName) {
      AF_CNAM = channelName;
   }
   
   public void setAdapterType(String adapterType) {
      AF_ATP = adapterType;
   }
   
}
