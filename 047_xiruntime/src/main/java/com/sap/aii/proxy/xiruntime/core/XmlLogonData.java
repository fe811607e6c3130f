/*
 * Holds the four logon values for transport-level security as a serializable bean. They are set
 * only through the four-argument constructor and read through getters; the no-argument constructor
 * leaves all four null.
 */
package com.sap.aii.proxy.xiruntime.core;

import java.io.Serializable;

/**
 * Logon data in case of transport level security is required. <br/>
 */
public class XmlLogonData implements Serializable {
  /**
   * A fixed serial version keeps serialized instances compatible as long as this value is
   * unchanged.
   */
  private static final long serialVersionUID = 2002092002L;
  private String username = null;
  private String password = null;
  private String language = null;
  private String clientId = null;

  public XmlLogonData() {
  }

  public XmlLogonData( String username, String password, String language, String clientId ) {
    this.username = username;
    this.password = password;
    this.language = language;
    this.clientId = clientId;
  }

  public String getUsername() {
    return username;
  }

  public String getPassword() {
    return password;
  }

  public String getLanguage() {
    return language;
  }

  public String getClientId() {
    return clientId;
  }

} // class XmlLogonData
