/*
 * Holds a pair of UTC bound strings for a filter, both null until set; values are stored as given,
 * without parsing or checks.
 */
package com.sap.tc.xi.ccbpm.pilist.compositedata;

public class SAP_ITSAMSWFXINWAProcessInstanceBaseFilter {
  private String FromUTC = null;
  private String UntilUTC = null;

  public String getFromUTC() {
    return FromUTC;
  }

  public void setFromUTC(String FromUTC) {
    this.FromUTC = FromUTC;
  }

  public String getUntilUTC() {
    return UntilUTC;
  }

  public void setUntilUTC(String UntilUTC) {
    this.UntilUTC = UntilUTC;
  }
}
