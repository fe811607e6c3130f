// Stand-in for the user management's user mapping (see UMFactory.getUserMapping).
package com.sap.security.api.umap;

import java.util.Properties;

/** The logon data of one user for one back-end system. */
public interface IUserMappingData {

  /** Adds the logon data to the connection properties of the back-end system. */
  void enrich(Properties props) throws NoLogonDataAvailableException;
}
