package com.sap.aii.ib.client.session;

import com.sap.aii.ib.core.session.BasicSessionInformation;
import com.sap.aii.utilxi.core.strings.Language;

/**
 * This class represents a session of a logged in user.
 *
 */
public class ClientSessionInformation extends BasicSessionInformation implements IClientSessionInformation {

  /** The magic number. */
  private static final long serialVersionUID = 42L;

  /**
   * Kept only in this object and handed out through getTicket.
   */
  private String ticket;

  private String authHash;

  /**
   * Ticket and hash are stored unchanged, including null.
   */
  public ClientSessionInformation(String userName, Language userLanguage, Language preferredContentLanguage, String ticket, String authHash) {
    super(userName, userLanguage, preferredContentLanguage);
    this.ticket = ticket;
    this.authHash = authHash;

  }

  /**
   * Returns the authentication hash.
   *
   * @return the authHash
   */
  public String getAuthHash() {
    return authHash;
  }

  /**
   * @see com.sap.aii.ib.client.session.IClientSessionInformation#getTicket()
   */
  public String getTicket() {
    return ticket;
  }

  /**
   * Replaces the inherited user name in place; the language fields stay as set at construction.
   */
  public void setUserName(String userName) {
    this.userName = userName;
  }

}
