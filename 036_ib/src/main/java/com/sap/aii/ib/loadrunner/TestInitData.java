/*
 * Holds the login and property-file settings for one test run. The constructor fills them once,
 * and they are read back through getters with no setters.
 */
package com.sap.aii.ib.loadrunner;

import java.io.File;

public class TestInitData {

  private String    appID;

  private File      aiiPropsFile = null;

  private File      logPropsFile = null;

  private String    user         = null;

  private String    pw           = null;

  private String    vuser        = null;


  /**
   * vuser must not be null, since equals is called on it. Passing "<vuser>" leaves the field null,
   * so getVUser then returns null.
   */
  public TestInitData(String appID, File aiiProps, File logProps, String user, String pw, String vuser) {
    this.appID = appID;
    this.aiiPropsFile = aiiProps;
    this.logPropsFile = logProps;
    this.user = user;
    this.pw = pw;
    // "<vuser>" is an unset placeholder
    if (!vuser.equals("<vuser>")) {
      this.vuser = vuser;
    }
  }


  public String getAppID() {
    return appID;
  }

  public File getAiiPropsFile() {
    return aiiPropsFile;
  }

  public File getLogPropsFile() {
    return logPropsFile;
  }

  public String getUser() {
    return user;
  }

  public String getPW() {
    return pw;
  }

  public String getVUser() {
    return vuser;
  }

}
