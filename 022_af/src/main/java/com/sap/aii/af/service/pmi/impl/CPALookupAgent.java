/*
 * Records the message id and the sender and receiver party, service and interface details of a
 * lookup, one setter per field. getValue returns the field whose id matches, ignoring case. Each
 * setter only overwrites its own field, so values not set in a later round keep their earlier
 * contents.
 */
package com.sap.aii.af.service.pmi.impl;

import com.sap.pmi.Agent;

public class CPALookupAgent extends Agent {

   private com.sap.pmi.AgentSignature sig[] = super.getSignatures();

   private String AF_MID = null, AF_FP = null, AF_FS = null,
      AF_TP = null, AF_TS = null, AF_IFN = null, AF_IFNS = null;


   public CPALookupAgent() {
      super("h7uczaj2zaEFhcinnm{4Dm");
   }
   
   

   /**
    * Ids are compared in order with equalsIgnoreCase; a null id throws NullPointerException, and
    * any unlisted id returns null.
    */
   protected String getValue(String signatureId) {

      if (signatureId.equalsIgnoreCase("AF_MID")) return AF_MID;
      if (signatureId.equalsIgnoreCase("AF_FP")) return AF_FP;
      if (signatureId.equalsIgnoreCase("AF_FS")) return AF_FS;
      if (signatureId.equalsIgnoreCase("AF_TP")) return AF_TP;
      if (signatureId.equalsIgnoreCase("AF_TS")) return AF_TS;
      if (signatureId.equalsIgnoreCase("AF_IFN")) return AF_IFN;
      if (signatureId.equalsIgnoreCase("AF_IFNS")) return AF_IFNS;

      return null;
   }


   public void setMessageId(String messageId) {
      AF_MID = messageId;
   }

   public void setFromParty(String fromParty) {
      AF_FP = fromParty;
   }

   public void setFromService(String fromService) {
      AF_FS = fromService;
   }

   public void setToParty(String toParty) {
      AF_TP = toParty;
   }

   public void setToService(String toService) {
      AF_TS = toService;
   }

   public void setInterfaceName(String interfaceName) {
      AF_IFN = interfaceName;
   }

   public void setInterfaceNamespace(String interfaceNamespace) {
      AF_IFNS = interfaceNamespace;
   }

}
