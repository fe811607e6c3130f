// Stand-in for the server's virus-scan interface: one scanner instance.
package com.sap.security.core.server.vsi.api;

import com.sap.security.core.server.vsi.api.exception.VirusInfectionException;

public interface Instance {

  /** @return true if the bytes were scanned clean; throws if they carry an infection */
  boolean scanBytes(byte[] bytes) throws VirusInfectionException;
}
