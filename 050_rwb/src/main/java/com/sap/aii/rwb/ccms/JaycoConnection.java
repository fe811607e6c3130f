package com.sap.aii.rwb.ccms;

import com.sap.aii.rwb.util.RWBApplication;
import com.sap.aii.rwb.util.Utilities;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.sld.AbapClientSystem;
import com.sap.aii.utilxi.sld.XIRuntimeManagementServer;
import com.sap.mw.jco.JCO;

/**
 * Instances of JaycoConnection hold one JCo connection to an ABAP system. 
 */
public class JaycoConnection {
  private JCO.Repository repository = null;
  private JCO.Client jaycoClient = null;
  private XIRuntimeManagementServer rwb = null; 
  private String userForLogon = null;
  private String pwdForLogon = null;
  private AbapClientSystem targetSystem = null;
  /**
   * Logon language used by both client variants in connect().
   */
  private String language = "EN";

  /**
   * Creates an unconnected instance; initialize() has to be called before connect().
   */
  public JaycoConnection() {
    super();
    // Reads the runtime management server once; later changes need setRwb().
    rwb = RWBApplication.instance().getRwb(); //requires all further init calls
  }
 
  /**
   * Initializes the logon data and target system and connects right away.
   */ 
  public JaycoConnection(String userForLogon, String pwdForLogon, 
    AbapClientSystem targetSystem )
            throws ResourceException {
    super();
    rwb = RWBApplication.instance().getRwb();

    // Throws when the target system is null, after the logon data and target have already been
    // stored.
    initialize(userForLogon,pwdForLogon, targetSystem);
    connect();
  }

  public void initialize(String userForLogon, String pwdForLogon, 
    AbapClientSystem targetSystem ) throws ResourceException {

    setLogonData(userForLogon, pwdForLogon);
    
    setTargetSystem(targetSystem);
    
    if (targetSystem == null){
      BabelMessage msg = new BabelMessage("com.sap.aii.rwb.ccms.rb_infoKeys.undefAbapSystem", new Object[0]);
      throw new ResourceException(msg);
    }
  }

  /**
   * Reuses an existing client and repository; connect() is called on the client every time.
   */
  public void connect() throws ResourceException {
    // Checks only that both values are non-null; empty strings pass.
    if ((userForLogon == null) || (pwdForLogon == null)){
      BabelMessage msg = new BabelMessage("com.sap.aii.rwb.ccms.rb_infoKeys.undefLogonData", new Object[0]);
      throw new ResourceException(msg);
    }
  	
    if ( jaycoClient == null ) {
      // a message server host means logon via message server and logon group
  	  boolean isHA = !(Utilities.isEmpty(targetSystem.getMsgServerHost()));
      if (isHA) {
        jaycoClient = JCO.createClient(
          targetSystem.getClientNumber(),
          userForLogon,
          pwdForLogon,
          getLanguage(),
          targetSystem.getMsgServerHost(),
          targetSystem.getSystemName(),
          targetSystem.getLogonGroup() );
      } else  {
        //Non HA server system
        jaycoClient = 
          JCO.createClient( 
            targetSystem.getClientNumber(),
                              userForLogon, 
                              pwdForLogon, 
                              getLanguage(), // Language 
                              (String)( (targetSystem.getAppServerHosts()).toArray()[0] ),        // ashost
                              targetSystem.getSystemNumber()                            // sysnr
                            );                                                                        
      }
    }
  	  
    if ( repository == null ){
      // Kept across disconnect(), so it stays bound to the first client even after that client is
      // dropped and replaced.
      repository = new JCO.Repository( "cw", jaycoClient );       
    }
    if (jaycoClient != null){
      jaycoClient.connect();		
    }
  }
  
  /**
   * Disconnects the current JCo client and drops it.
   */
  public void disconnect() {
    if (jaycoClient != null) {
      jaycoClient.disconnect();
      jaycoClient = null;
    }
   }

  /** 
   * @return the current JCO client
   */
  public JCO.Client getJaycoClient() {
    return jaycoClient;
  }

  /**
   * @return the password
   */
  public String getPwdForLogon() {
    return pwdForLogon;
  }

  /**
   * @return the user
   */
  public String getUserForLogon() {
    return userForLogon;
  }
  /**
   * set password
   */
  public void setPwdForLogon(String pwdForLogon) {
    this.pwdForLogon = pwdForLogon;
  }

  /**
   * set user
   */
  public void setUserForLogon(String userForLogon) {
    this.userForLogon = userForLogon;
  }
  
  /**
   * @param userForLogon the user
   * @param pwdForLogon the password
   */
  public void setLogonData(String userForLogon, String pwdForLogon) {
    this.userForLogon = userForLogon;
    this.pwdForLogon  = pwdForLogon;
  }

  /**
   * @return the language
   */
  public String getLanguage() {
    return language;
  }

  /**
   * @param language the language to set
   */
  public void setLanguage(String language) {
    this.language = language;
  }

  /**
   * @return the target ABAP system
   */
  public AbapClientSystem getTargetSystem() {
    return targetSystem;
  }

  public void setTargetSystem(AbapClientSystem system) {
    targetSystem = system;
  }
    
  /**
   * @return the internal reference 
   */
  public XIRuntimeManagementServer getRwb() {
    return rwb;
  }

  /**
   * @param rwb the runtime management server to set
   */
  public void setRwb(XIRuntimeManagementServer rwb) {
    this.rwb = rwb;
  }
  

}
