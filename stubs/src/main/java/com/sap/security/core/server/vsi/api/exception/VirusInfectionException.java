// Stand-in for the server's virus-scan interface: thrown when a scan finds infections.
package com.sap.security.core.server.vsi.api.exception;

import com.sap.security.core.server.vsi.api.Infection;

public class VirusInfectionException extends Exception {
  private static final long serialVersionUID = 1L;

  private final Infection[] infections;

  public VirusInfectionException(String message, Infection[] infections) {
    super(message);
    this.infections = infections;
  }

  public Infection[] getInfections() {
    return infections;
  }
}
