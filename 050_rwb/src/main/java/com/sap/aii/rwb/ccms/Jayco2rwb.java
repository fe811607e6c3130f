package com.sap.aii.rwb.ccms;

import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.sld.AbapClientSystem;

public class Jayco2rwb extends JaycoConnection {
  
  public Jayco2rwb() {
    super();
  }
  
  public Jayco2rwb(String userForLogon, String pwdForLogon )
          throws ResourceException {
    // Passing null as target makes initialize() throw before connect(), so this constructor always
    // ends in a ResourceException.
    super(userForLogon, pwdForLogon, null);
    
    AbapClientSystem acs = getRwb().getAbapInstance();
    setTargetSystem(acs);
    
  }

}
