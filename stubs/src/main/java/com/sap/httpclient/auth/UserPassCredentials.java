// Part of the stand-in for the application server's HTTP client library (com.sap.httpclient): user and password (basic login).
package com.sap.httpclient.auth;

public class UserPassCredentials implements Credentials {

  private final String user;
  private final String password;

  public UserPassCredentials(String user, String password) {
    this.user = user;
    this.password = password;
  }

  public String getUserName() {
    return user;
  }

  public String getPassword() {
    return password;
  }
}
