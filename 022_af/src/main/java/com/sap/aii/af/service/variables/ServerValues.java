package com.sap.aii.af.service.variables;

import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.util.MBeanServerProxy;

/**
 * This singleton object reads some basic Java System parameters, which otherwise would be
 * cumbersome to read from within the adapter specific code.
 * 
 * In addition it uses some factory methods from the library NetWeaver in order to get data
 * from its core.
 */
public class ServerValues
{
  public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/variables/ServerValues.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID); 

  /**
   * hostName is the logical hostname specified in the Internet server service.
   */
  private String hostName = "";

  /**
   * Port number of HTTP request
   */
  private String httpPort = "";
    
  /**
   * J2EE properties from java.lang.System.getProperties(). 
   * @see java.lang.System
   */
  private String j2eeInstanceName = "";
  private String j2eeHostName = "";
  private String j2eeSystemNumber = "";
  private String j2eeSystemName = "";
  
  /**
   * Flag indicating the initialization status of this object instance. 
   */
  private boolean initialized = false;

  private static ServerValues instance = null;
  
  private ServerValues()
  {
    final String SIGNATURE = "ServerValues()";
    TRACE.entering(SIGNATURE);
    
    try{
      // Each property defaults to "", so a missing system property yields an empty value rather
      // than null.
      j2eeInstanceName = System.getProperty("SAPMYNAME", "");
      j2eeHostName = System.getProperty("j2ee.dbhost", "");
      j2eeSystemNumber = System.getProperty("SAPSYSTEM", "");
      j2eeSystemName = System.getProperty("SAPSYSTEMNAME", "");
      // The MBean values may be null; they are mapped to "" below.
      hostName = MBeanServerProxy.getInstance().get("Host");
      httpPort = MBeanServerProxy.getInstance().get("HttpPort");
      
      // Ensure not null.
      j2eeInstanceName = (j2eeInstanceName == null) ? "" : j2eeInstanceName.toUpperCase();
      j2eeHostName = (j2eeHostName == null) ? "" : j2eeHostName.toUpperCase();
      j2eeSystemNumber = (j2eeSystemNumber == null) ? "" : j2eeSystemNumber.toUpperCase();
      j2eeSystemName = (j2eeSystemName == null) ? "" : j2eeSystemName.toUpperCase();
      hostName = (hostName == null) ? "" : hostName.toUpperCase();
      httpPort = (httpPort == null) ? "" : httpPort.toUpperCase();

      initialized = true;
    }catch (Exception e){
      TRACE.catching(SIGNATURE, e);
      // Any failure, including from the MBean lookup, leaves the object uninitialized, and
      // getInstance will build a new one on the next call.
      initialized = false;
    }
    TRACE.exiting(SIGNATURE);
  }
  
  /**
   * This method is supposed to be synchronized for multithreaded applications.
   * (not required, however)
   * 
   * @return Returns the one-time-only instance of this singleton.
   */ 
  public static synchronized ServerValues getInstance(){
    final String SIGNATURE = "getInstance()";
    TRACE.entering(SIGNATURE);
    // Lazily built under the class lock.
    if(instance == null)
    {
      instance = new ServerValues();
    }
    // An instance whose construction failed is replaced on each call, so a failed read is retried
    // every time; the retry may also fail and is still returned.
    if(!instance.initialized)
    {
      instance = new ServerValues();
    }
    TRACE.exiting(SIGNATURE, instance);
    return instance;
  }
  
  public void destroy(){
    final String SIGNATURE = "destroy()";
    TRACE.entering(SIGNATURE);
    // Clears the shared static reference, not just this object; the next getInstance rereads all
    // values. It is not synchronized with getInstance.
    instance = null;
    TRACE.exiting(SIGNATURE);
  }

  /**
   * @return Returns the hostName.
   */
  public String getHostName(){
    return hostName;
  }
  
  /**
 * @return Returns the httpPort.
 */
public String getHttpPort() {
    return httpPort;
}

  /**
   * @return Returns the j2eeHostName.
   */
  public String getJ2eeHostName(){
    return j2eeHostName;
  }
  
  /**
   * @return Returns the j2eeInstanceName.
   */
  public String getJ2eeInstanceName(){
    return j2eeInstanceName;
  }
  
  /**
   * @return Returns the j2eeSystemName.
   */
  public String getJ2eeSystemName(){
    return j2eeSystemName;
  }
  
  /**
   * @return Returns the j2eeSystemNumber.
   */
  public String getJ2eeSystemNumber(){
    return j2eeSystemNumber;
  }
  
}
