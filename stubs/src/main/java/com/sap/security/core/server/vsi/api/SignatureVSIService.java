// Stand-in for the server's virus-scan service: a plain scanner that finds the anti-virus test
// signature (the EICAR test file's marker) in the scanned bytes, for every profile.
package com.sap.security.core.server.vsi.api;

import com.sap.security.core.server.vsi.api.exception.VirusInfectionException;

import java.nio.charset.StandardCharsets;

public class SignatureVSIService implements VSIService {

  static final String TEST_SIGNATURE = "EICAR-STANDARD-ANTIVIRUS-TEST-FILE";

  private static final Instance SCANNER = new Instance() {
    public boolean scanBytes(byte[] bytes) throws VirusInfectionException {
      if (bytes != null && new String(bytes, StandardCharsets.ISO_8859_1).contains(TEST_SIGNATURE)) {
        throw new VirusInfectionException("Infection found: " + TEST_SIGNATURE,
            new Infection[] {new Infection("EICAR-Test-File")});
      }
      return true;
    }
  };

  public Instance getInstance(String profileName) {
    return SCANNER;
  }

  public void releaseInstance(Instance instance) {
  }
}
