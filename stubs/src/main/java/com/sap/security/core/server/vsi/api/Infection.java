// Stand-in for the server's virus-scan interface: one infection found.
package com.sap.security.core.server.vsi.api;

public class Infection {

  private final String virusName;

  public Infection(String virusName) {
    this.virusName = virusName;
  }

  public String getVirusName() {
    return virusName;
  }
}
