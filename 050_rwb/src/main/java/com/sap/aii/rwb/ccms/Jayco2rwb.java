/*
 * A JaycoConnection whose two-argument constructor targets the runtime management server's own
 * ABAP instance and connects at once.
 */
package com.sap.aii.rwb.ccms;

import com.sap.aii.utilxi.misc.api.ResourceException;

public class Jayco2rwb extends JaycoConnection {
  
  public Jayco2rwb() {
    super();
  }
  
  public Jayco2rwb(String userForLogon, String pwdForLogon )
          throws ResourceException {
    super();
    initialize(userForLogon, pwdForLogon, getRwb().getAbapInstance());
    connect();
  }

}
