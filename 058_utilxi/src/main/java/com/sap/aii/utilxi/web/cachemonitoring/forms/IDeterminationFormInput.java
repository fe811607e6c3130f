/*
 * Collects the interface-determination search form: the inherited setInput reads the sender,
 * receiver, interface and namespace fields from the page, and getInput wraps their normalized
 * values in an InterfaceDeterminationFormInput.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.util.input.InterfaceDeterminationFormInput;
import com.sap.guid.GUIDFormatException;
import com.sapportals.htmlb.page.DynPage;

public class IDeterminationFormInput extends RD_ID_SA_RA_CommonPart_FormInput{

  public IDeterminationFormInput(IDeterminationSessionData sessionData) {
    super(sessionData);
    this.setResultMessage(sessionData.not_Found_Message);
  }
  
  public Object getInput(DynPage dynPage) throws GUIDFormatException {
     setInput (dynPage);
     // Argument order is sender party, sender service, receiver party, receiver service,
     // interface, namespace.
     return new InterfaceDeterminationFormInput
                       (normalizeInput(sparty),
                        normalizeInput(sservice),
                        normalizeInput(rparty),
                        normalizeInput(rservice),
                        normalizeInput(intefc),
                        normalizeInput(ns)); 
  }
}
