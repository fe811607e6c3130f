package com.sap.aii.rwb.ccms;

import com.sap.aii.rwb.core.BusinessSystem;
import com.sap.aii.rwb.core.XIComponent;
import com.sap.aii.rwb.core.XIIntegrationEngine;
import com.sap.aii.rwb.core.XIJavaRTCComponent;
import com.sap.aii.rwb.util.Utilities;

/**
 * Base class for maps of status values of XI components. Status values
 * are accessed via XIComponent objects or via component keys built from them.
 * Each map has a name to tell it apart from others.
 */

public abstract class StatusMap {

  private String name = null;

 
  /**
   * gives "<appId>.<dbHost>" in lower case if both passed in are not null,
   * else "undefined"
   * 
   * @param appId component id
   * @param dbHost host where running
   * @return string representation
   */
  protected static String constructKey(String appId, String dbHost) {
    // Example: "af" and "Host1" give "af.host1".
    if ( (appId == null) 
    || (dbHost == null) ) {
      return "undefined";
    }
    return Utilities.asLowerCaseString(appId + "." + dbHost);
  }

  /**
   * gives string passed in in lower case if this is not null else "undefined"
   * @param appId component id
   * @return string representation
   */
  protected static String constructKeyForUniqueInstance(String appId) {
    if ( (appId == null) ) {
      return "undefined";
    }
    return Utilities.asLowerCaseString(appId);
  }
    
  /**
   * build key for the status map based on the component type:
   * integration engines and business systems give "<SAP system name>_<client>",
   * adapter engines and adapter frameworks give "<appId>.<host>",
   * all other components give their type; the key is in lower case
   *
   * @param component the component
   * @return the key to be used 
   * @exception Exception if the key can not be built for the component passed in
   */
  public static String constructKey (
    XIComponent component) throws Exception {
      
    //return even if undefined
    if (component == null) {
      return "undefined";
    }
    
    String compType = component.getType();
    String key = compType;
      
    // Engine and business system keys share the form, e.g. system "ABC" and client "100" give
    // "ABC_100", lower-cased to "abc_100".
    if ("XIIntegrationEngine".equals(compType)
    ||  "XIServerEngine".equals(compType) ) {
      BusinessSystem bs = ((XIIntegrationEngine) component).getBusinessSystem();
      key = bs.getSAPSystemName() + "_" + bs.getClient();
      
    } else
    if ("BusinessSystem".equals(compType)) {
      BusinessSystem bs = (BusinessSystem) component;
      key = bs.getSAPSystemName() + "_" + bs.getClient();

    } else 
    if ("XIJ2SEAdapterEngine".equals(compType)
    ||  "XIAdapterFramework".equals(compType)) {
      // drops the middle part of the instance name:
      // "<appId>.<extension>.<host>" gives "<appId>.<host>"
      XIJavaRTCComponent xirtcComp = (XIJavaRTCComponent) component;
      String fullKey = xirtcComp.getSldInstanceName();
      
      // With no dot, inx is -1, so appIdDot is empty and the whole name stays; a null name throws
      // and callers fall back to 3.
      int inx = fullKey.indexOf(".");
      String appIdDot = fullKey.substring(0,inx+1);         // "<appId>."
      String rest = fullKey.substring(inx+1);               // "<extension>.<host>"
          
      inx = rest.indexOf(".");
      // Example: "AF.ext.Host1" gives "af.host1".
      String dbHost = rest.substring(inx+1);                // "<host>"
                  
      key = appIdDot + dbHost;
    } 
    
    return Utilities.asLowerCaseString(key);
  }


  /**
   * Based on the information stored in the status map
   * status of the component passed in is returned.
   * If the component is null or no key can be built for it, 3 is returned.
   *
   * @param component the component for which status has been searched
   * @return the status of the component
   */
  public int getStatus(XIComponent component) {
      
    if (component == null)
    {
      return 3;
    }

    String key = null;
    try {
      // Any exception while building the key, such as a failed cast, gives 3.
      key = constructKey(component);
      return getStatus(key);
            
    } catch (Exception e) {
      // if passed in component not proper, return 3
      return 3;
    }
  }

  /**
   * Based on the information stored in this map this method returns
   * status of the component with the key passed in.
   *
   * @param componentKey the key of the component for which status has been searched
   * @return the status of the component
   */
  protected abstract int getStatus(String componentKey);

  /**
   * Sets the status of a component in the map with the given name.
   * 
   * @param component the component
   * @param status the status
   * @param statusMapName the name of the map addressed
   */
  public abstract void setStatus(XIComponent component, int status, String statusMapName);
  
  
  /**
   * returns the name of the map
   * 
   * @return the name of the map which allowes to identify the map apart from others
   */
  public String getName() {
    return name;
  }

  /**
   * use this method to set the name of the map
   * 
   * @param aString the name of the map
   */
  public void setName(String aString) {
    name = aString;
  }
  
  public abstract void setStatus(String component, 
    int status, String statusMapName);

}
