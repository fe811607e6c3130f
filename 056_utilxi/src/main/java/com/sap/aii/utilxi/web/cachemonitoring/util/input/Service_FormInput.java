package com.sap.aii.utilxi.web.cachemonitoring.util.input;

/**
 * Service form input container class.
 */
public class Service_FormInput extends AbapFormInput {
  /**
   * Convenience constructor.
   * @param aParty associated party
   * @param aService associated service
   */
  public Service_FormInput(String aParty, String aService) {
    // Channel stays null, so the inherited toMap sends only the limit, party and service.
    party = aParty;
    service = aService;
  }
}
