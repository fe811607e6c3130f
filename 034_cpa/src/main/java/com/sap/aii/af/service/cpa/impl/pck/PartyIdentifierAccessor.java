/*
 * Stores the identifier string of a PartyIdentifier object through CPAObjectAccessor, with entry
 * and exit tracing. A CPAException from the write is traced as fatal and swallowed, so the caller
 * always gets a normal return.
 */
package com.sap.aii.af.service.cpa.impl.pck;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.PartyIdentifier;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectAccessor;

public abstract class PartyIdentifierAccessor {

  //////////////////////////////////////////////////////////////////////////////
  // Static 
  //////////////////////////////////////////////////////////////////////////////
  
  /** Class version indentifier */
  private static final String VERSION_ID = 
    "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/pck/PartyIdentifierAccessor.java#1 $";

 /**
  * Standard tracing facility.
  */
  private static final Trace TRACE = 
    new Trace(VERSION_ID);
  
  //////////////////////////////////////////////////////////////////////////////
  // Constructor
  //////////////////////////////////////////////////////////////////////////////

  private PartyIdentifierAccessor() { }
  
  /**
   * The first parameter is the object being updated and the second is the string stored in it;
   * both appear in the entry trace.
   */
  public static void setPartyIdentifier(PartyIdentifier partyIdObj, String partyIdentifier) {
  	final String SIGNATURE = "setPartyIdentifier(PartyIdentifier, String)";
    TRACE.entering(SIGNATURE,new Object[]{partyIdObj, partyIdentifier});  
    try {
      // Written under the key "PartyIdentifier", which matches the type's own name.
      CPAObjectAccessor.setValueAsString(partyIdObj,"PartyIdentifier",partyIdentifier);
    }
    catch (CPAException coe) {
      TRACE.catching(SIGNATURE,coe);
      TRACE.fatalT(SIGNATURE,"Could not set PartyIdentifier. Reason: {0}",new Object[]{coe});
    }
    TRACE.exiting(SIGNATURE);
  }
}
