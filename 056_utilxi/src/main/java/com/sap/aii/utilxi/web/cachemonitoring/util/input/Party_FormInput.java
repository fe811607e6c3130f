package com.sap.aii.utilxi.web.cachemonitoring.util.input;

/**
 * Party form input container class.
 */
public class Party_FormInput extends AbapFormInput{
  
/** 
 * Sets the party for this form input.
 * @param party the party
 */ 
  public Party_FormInput(String party){
    // Only party is set; service and channel stay null, so toMap sends just "UPTO" and "party".
    this.party = party;
  }
}
