package com.sap.aii.ib.client.session;

import com.sap.aii.ib.core.session.ISessionInformation;

/**
 * Interface that provides information about current session of user in client.
 *
 */
public interface IClientSessionInformation extends ISessionInformation {

  /**
   * Ticket in case of SAP-logon. Handle with care
   *
   * @return the string
   */
  public String getTicket();

  /**
   * Returns the authentication hash.
   *
   * @return the authentication hash
   */
  public String getAuthHash();

  /**
   * Lets the user name of an existing session change without a new login.
   */
  public void setUserName(String userName);

}
