// Stand-in for the server's virus-scan interface (bound in JNDI as "tc~sec~vsi~service").
package com.sap.security.core.server.vsi.api;

public interface VSIService {

  /** @return a scanner instance for the profile, or null if no scanner serves it */
  Instance getInstance(String profileName);

  void releaseInstance(Instance instance);
}
