/*
 * Reads the exchange profile from a remote ABAP system. Each constructor opens a JCo client
 * through AbapConnect, wraps it in a DBProfileFactory and passes that to init. close disconnects
 * the client and clears it, and finalize calls close as a last resort.
 */
package com.sap.aii.utilxi.prop.rprof;

import com.sap.mw.jco.JCO;
import com.sap.rprof.dbprofiles.AbapConnect;
import com.sap.rprof.dbprofiles.DBException;
import com.sap.rprof.dbprofiles.DBProfileFactory;
import com.sap.rprof.dbprofiles.IProfileFactory;

import java.util.Properties;

/**
 * Read properties from a remote abap profile.
 * 
 * @see ExchangeProfilePropertySource
 * 
 */
public class ExchangeProfileR3PropertySource extends ExchangeProfilePropertySource {

  public static final String PARAMETER_CLIENT = "client";
  public static final String PARAMETER_USER = "user";
  public static final String PARAMETER_PASSWORD = "password";
  public static final String PARAMETER_LANGUAGE = "language";
  public static final String PARAMETER_HOSTNAME = "hostname";
  public static final String PARAMETER_SYSNR = "systemNumber";

  public JCO.Client jcoClient = null;

  /**
   * Constructor.
   * @param sections section names to be exported; null = default section
   */
  public ExchangeProfileR3PropertySource(String[] sections) throws DBException {
    // Uses the default connection setup.
    AbapConnect abapConnect = new AbapConnect();
    abapConnect.setupDefaultJcoCommunication();
    jcoClient = abapConnect.createJcoClientInstance();
    IProfileFactory factory = new DBProfileFactory(jcoClient);
    init(factory, sections);
  }

  /**
   * Constructor.
   * @throws DBException if profile not found or not readable
   */
  public ExchangeProfileR3PropertySource(Properties parameters) throws DBException {
    AbapConnect abapConnect = new AbapConnect();
    // Explicit connection data is used only when a hostname parameter is present; the language
    // defaults to "EN". Otherwise the default setup applies.
    if(parameters != null && parameters.containsKey(PARAMETER_HOSTNAME)) {
      abapConnect.setupJcoCommunication(
          parameters.getProperty(PARAMETER_CLIENT)
          , parameters.getProperty(PARAMETER_USER)
          , parameters.getProperty(PARAMETER_PASSWORD)
          , parameters.getProperty(PARAMETER_LANGUAGE, "EN")
          , parameters.getProperty(PARAMETER_HOSTNAME)
          , parameters.getProperty(PARAMETER_SYSNR)
        );
    } else {
      abapConnect.setupDefaultJcoCommunication();
    }
    jcoClient = abapConnect.createJcoClientInstance();
    IProfileFactory factory = new DBProfileFactory(jcoClient);
    // Sections are null here, so init takes them from the "sections" parameter, or uses
    // {"default"} when that parameter is absent.
    init(factory, null, parameters);
  }

  /**
   * Clearing the field makes a second call do nothing.
   */
  public synchronized void close() {
    if(jcoClient != null) {
      jcoClient.disconnect();
      jcoClient = null;
    }
  }

  protected void finalize() throws Throwable {
    close();
    super.finalize();
  }

  public String getName() {
    if ( name == null ) {
      // The application server host is read once and cached with the name.
      name = "ExchangeProfileR3PropertySource("+jcoClient.getASHost()+", \""+getSectionsString()+"\")";
    }
    return name;
  }

}
